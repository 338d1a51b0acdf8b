/*
 * Drives the keep-alive heartbeat with AlarmManager. onStart registers a receiver for the
 * heartbeat action, which runs doHeartbeat under a partial wake lock, and arms a repeating
 * ELAPSED_REALTIME_WAKEUP alarm that broadcasts to TmmsKeepAliveAlarmReceiver. onStop unregisters
 * the receiver and cancels the alarm, and an interval change cancels and re-arms it. A heartbeat
 * failure cancels the alarm and reports through the base class's fatal notification.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.SystemClock;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class TmmsKeepAliveManagerAlarmImpl extends TmmsKeepAliveManager {

    private static final String TAG = TmmsKeepAliveManagerAlarmImpl.class.getSimpleName();

    private Context mContext;
    /**
     * Tracks whether mHeartbeatAlarmReceiver is registered, because unregisterReceiver throws for
     * a receiver that is not registered.
     */
    private boolean mIsHeartbeatEnabled;

    public TmmsKeepAliveManagerAlarmImpl(Context context, TmmsPrefManager pref) {
        super(pref);

        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }

        mContext = context;
        mIsHeartbeatEnabled = false;
    }

    /**
     * Uses the same request code, target and flags on every call, so the PendingIntent returned
     * here matches the one already held by AlarmManager and can cancel or replace that alarm.
     */
    private PendingIntent createPendingIntent() {
        int requestCode = 0;
        Intent intent = new Intent(mContext, TmmsKeepAliveAlarmReceiver.class);
        return PendingIntent.getBroadcast(mContext, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

    }

    /**
     * The first trigger is the current elapsed time, so a heartbeat fires at once and then every
     * interval ms; an interval of 0 cancels any alarm and still counts as success, while -1
     * returns false.
     */
    private boolean doStartHeartbeat() {
        SdkLog.i(TAG, "start heartbeat");
        AlarmManager am = (AlarmManager) mContext
                .getSystemService(Context.ALARM_SERVICE);
        long interval = getHeartbeatInterval();

        SdkLog.i(TAG, "heartbeat interval=" + interval);
        if (interval > 0) {
            int wakeupType = AlarmManager.ELAPSED_REALTIME_WAKEUP;
            long triggerAtMillis = SystemClock.elapsedRealtime();
            PendingIntent operation = createPendingIntent();
            am.setRepeating(wakeupType, triggerAtMillis, interval, operation);
            return true;
        }

        if (interval == 0) {
            SdkLog.i(TAG, "Heartbeat timer is disabled.");
            doStopHeartbeat();
            return true;
        }

        SdkLog.e(TAG, "invalid heartbeat interval=" + interval);
        return false;
    }

    private void doStopHeartbeat() {
        SdkLog.i(TAG, "stop heartbeat");
        AlarmManager am = (AlarmManager) mContext
                .getSystemService(Context.ALARM_SERVICE);
        am.cancel(createPendingIntent());
    }

    /**
     * Called from onStart under the base class lock; the flag makes a repeated start harmless.
     */
    private void doRegisterHeartbeatReceiver() {
        if (mIsHeartbeatEnabled == false) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("ACTION.HEARTBEAT.ALARM.EXPIRATION");
            mContext.registerReceiver(mHeartbeatAlarmReceiver, intentFilter);
            mIsHeartbeatEnabled = true;
        } else {
            SdkLog.i(TAG, "heartbeat receiver is already registered. registration ignored.");
        }
    }

    private void doUnregisterHeartbeatReceiver() {
        if (mIsHeartbeatEnabled) {
            mContext.unregisterReceiver(mHeartbeatAlarmReceiver);
            mIsHeartbeatEnabled = false;
        } else {
            SdkLog.i(TAG, "heartbeat receiver is already unregistered. unregistration ignored.");
        }
    }

    @Override
    protected boolean onStart() {
        doRegisterHeartbeatReceiver();
        return doStartHeartbeat();
    }

    @Override
    protected void onStop() {
        doUnregisterHeartbeatReceiver();
        doStopHeartbeat();
    }

    /**
     * Cancelling first means that an invalid new interval leaves no alarm running with the old
     * period.
     */
    @Override
    protected void onKeepAliveIntervalChanged() {
        doStopHeartbeat();
        if (doStartHeartbeat() == false) {
            SdkLog.w(TAG, "failed to execute heartbeat.");
            doNotifyFatalException();
        }
    }

    /**
     * Registered without a Handler, so onReceive runs on the main thread; it locks the manager so
     * a heartbeat cannot overlap start, stop or a TTL change.
     */
    private final BroadcastReceiver mHeartbeatAlarmReceiver = new BroadcastReceiver() {

        private WakeLock aquireWakeLock(Context context) {
            SdkLog.i(TAG, "wake-lock aquired.");
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // PARTIAL_WAKE_LOCK keeps the CPU running while the screen may stay off; a new lock
            // object is created for each broadcast and released at the end of onReceive.
            WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
            wakeLock.acquire();
            return wakeLock;
        }

        private void releaseWakeLock(WakeLock wakeLock) {
            SdkLog.i(TAG, "wake-lock released.");
            wakeLock.release();
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            SdkLog.i(TAG, "Heartbeat timer expired.");
            synchronized (TmmsKeepAliveManagerAlarmImpl.this) {
                WakeLock wakeLock = aquireWakeLock(context);
                // On failure the alarm is cancelled before notifying, so no further heartbeats
                // fire until the interval is scheduled again.
                if (doHeartbeat() == false) {
                    SdkLog.e(TAG, "failed to doHeartbeat");
                    doStopHeartbeat();
                    doNotifyFatalException();
                }
                releaseWakeLock(wakeLock);
            }
        }
    };
}
