/*
 * Runs the keep-alive timer as a repeating ELAPSED_REALTIME_WAKEUP alarm whose PendingIntent
 * targets TmmsKeepAliveAlarmReceiver. onStart registers a non-exported runtime receiver for the
 * heartbeat expiration action and schedules the alarm from getHeartbeatInterval. Each broadcast
 * the receiver handles sends one heartbeat under a partial wake lock. A TTL change cancels and
 * reschedules the alarm, and onStop unregisters the receiver and cancels the alarm.
 * mIsHeartbeatEnabled records whether the receiver is registered, so repeated register or
 * unregister calls are ignored.
 */
package jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.bizagent.util.BuildInfomation;

/**
 * 本クラスでは、Keep-Aliveタイマーとしてアラーム方式を採用しています。<br>
 * S(Android12) 以上ではPendingIntentにFLAG_IMMUTABLEを指定します。<br>
 * <br>
 */
class TmmsKeepAliveManagerAlarmImpl extends TmmsKeepAliveManager {
    private static final String TAG = TmmsKeepAliveManagerAlarmImpl.class.getSimpleName();

    /**
     * コンテキスト
     */
    private Context mContext;

    /**
     * Keep-Alive有効フラグ
     */
    private boolean mIsHeartbeatEnabled;

    /**
     * HeartbeatのPending Intentを作成します。<br>
     * <br>
     *
     * @return 作成された{@link PendingIntent}インスタンス。
     */
    private PendingIntent createPendingIntent() {
        // An explicit Intent with no extras or action, so every call builds an equivalent Intent.
        Intent i = new Intent(mContext, TmmsKeepAliveAlarmReceiver.class);
        PendingIntent pendingIntent;
        // Android 12 and later require an explicit mutability flag on PendingIntents, so
        // FLAG_IMMUTABLE is added only there.
        if (BuildInfomation.isSupportedSApi()) {
            // Request code 0 and an equivalent Intent yield a PendingIntent that matches the one
            // already scheduled, which is what lets doStopHeartbeat cancel the alarm with a
            // freshly built instance.
            pendingIntent = PendingIntent.getBroadcast(mContext, 0, i,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(mContext, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pendingIntent;
    }

    /**
     * Keep-Aliveタイマーを開始します。<br>
     * <br>
     */
    private boolean doStartHeartbeat() {
        SdkLog.i(TAG, "start heartbeat");

        // Looked up on every call rather than cached; the context is fixed at construction.
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        // NOTE:ここで取得しているTTLに基づいてKeep-Alive間隔が設定される。
        long interval = getHeartbeatInterval();
        SdkLog.i(TAG, "heartbeat interval=" + interval);
        // The first trigger is "now" and later ones follow at the interval; e.g. TTL 10 min gives
        // an alarm every 300,000 ms. Scheduling with a matching PendingIntent replaces any earlier
        // alarm.
        if (interval > 0) {
            am.setRepeating(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime(),
                    interval,
                    createPendingIntent());
            return true;
        } else if (interval == 0) {
            SdkLog.i(TAG, "Heartbeat timer is disabled.");
            doStopHeartbeat();
            return true;
        } else {
            // Only the -1 returned for a negative TTL reaches here; no alarm is changed.
            SdkLog.e(TAG, "invalid heartbeat interval=" + interval);
            return false;
        }
    }

    /**
     * Keep-Aliveタイマーを停止します。<br>
     * <br>
     */
    private void doStopHeartbeat() {
        SdkLog.i(TAG, "stop heartbeat");

        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // Cancels by PendingIntent match, so it works even when no alarm is scheduled.
        am.cancel(createPendingIntent());
    }

    /**
     * Heartbeatアラームの通知を購読します。<br>
     * <br>
     */
    private void doRegisterHeartbeatReceiver() {
        // The flag guards against registering the same receiver twice.
        if (!mIsHeartbeatEnabled) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("ACTION.HEARTBEAT.ALARM.EXPIRATION");
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
            ContextCompat.registerReceiver(mContext, mHeartbeatAlarmReceiver,
                    filter, ContextCompat.RECEIVER_NOT_EXPORTED);
            mIsHeartbeatEnabled = true;
        } else {
            SdkLog.i(TAG, "heartbeat receiver is already registered. registration ignored.");
        }
    }

    /**
     * Heartbeatアラームの通知の購読を解除します。<br>
     * <br>
     */
    private void doUnregisterHeartbeatReceiver() {
        if (mIsHeartbeatEnabled) {
            // unregisterReceiver throws for a receiver that is not registered, which the flag
            // check prevents.
            mContext.unregisterReceiver(mHeartbeatAlarmReceiver);
            mIsHeartbeatEnabled = false;
        } else {
            SdkLog.i(TAG, "heartbeat receiver is already unregistered. unregistration ignored.");
        }
    }

    /**
     * Heartbeatアラームの通知を受信するレシーバ。<br>
     * <br>
     */
    private final BroadcastReceiver mHeartbeatAlarmReceiver = new BroadcastReceiver() {

        /**
         * WakeLockでCPUを起床させておく
         * @param context コンテキスト
         * @return 取得したWakeLock
         */
        private PowerManager.WakeLock aquireWakeLock(Context context) {
            SdkLog.i(TAG, "wake-lock aquired.");
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps only the CPU running while the heartbeat is sent; TAG
            // serves as the lock's tag.
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
            wl.acquire();
            return wl;
        }

        /**
         * WakeLockを解除する
         * @param wl 解除するWakeLock
         */
        private void releaseWakeLock(PowerManager.WakeLock wl) {
            SdkLog.i(TAG, "wake-lock released.");
            wl.release();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            SdkLog.i(TAG, "Heartbeat timer expired.");

            // Uses the same monitor as the base class's start(), stop() and TTL listener, so
            // stop() cannot clear the facade while a heartbeat is in progress.
            synchronized (TmmsKeepAliveManagerAlarmImpl.this) {
                // CPUスタンバイ禁止のWakeLockを開始する
                PowerManager.WakeLock wl = aquireWakeLock(context);

                // Heartbeatを実行する
                if (!doHeartbeat()) {
                    // The alarm is cancelled before notifying, so no further ticks fire; the
                    // receiver stays registered until onStop.
                    SdkLog.e(TAG, "failed to doHeartbeat");

                    //エラー発生時にはタイマーを停止し、上位処理へ通知する
                    doStopHeartbeat();
                    doNotifyFatalException();
                }

                // Released only after the heartbeat and any error handling have finished.
                releaseWakeLock(wl);
            }
        }
    };

    /**
     * コンストラクタ。<br>
     * <br>
     *
     * @param context     アプリケーションコンテキスト
     * @param prefManager TMMS設定値マネージャ
     */
    public TmmsKeepAliveManagerAlarmImpl(Context context, TmmsPrefManager prefManager) {
        super(prefManager);

        // super() has already run, so a null prefManager is reported before a null context.
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }

        mContext = context;
        // No receiver is registered yet.
        mIsHeartbeatEnabled = false;
    }

    /**
     * 本クラスで要求される開始処理を行います。<br>
     * 開始処理としてハートビート送信の開始処理を行います。<br>
     *
     * @return 開始処理の成否
     */
    @Override
    protected boolean onStart() {
        // Keep-Alive確認要求開始
        doRegisterHeartbeatReceiver();
        // The receiver is registered before the alarm is scheduled, because the alarm's first
        // trigger is immediate.
        return doStartHeartbeat();
    }

    /**
     * 本クラスで要求される停止処理を行います。<br>
     * 停止処理としてハートビートの停止処理を行います。<br>
     *
     */
    @Override
    protected void onStop() {
        // Keep-Alive確認要求停止
        doUnregisterHeartbeatReceiver();
        // The receiver is unregistered first, then the alarm is cancelled.
        doStopHeartbeat();
    }

    /**
     * Keep-Aliveの間隔変更が行われた場合に呼び出されるフックメソッドです。<br>
     * ハートビート送信を再開します。<br>
     *
     */
    @Override
    protected void onKeepAliveIntervalChanged() {
        // タイマーを停止して再設定を行う
        doStopHeartbeat();
        // Runs inside the base class's locked TTL listener; on failure (a negative TTL) the alarm
        // stays cancelled by the previous line and a fatal event is posted.
        if (!doStartHeartbeat()) {
            // タイマーの再設定に失敗した場合のみ機能ダウンする。今後はKeep-Alive要求は送信されなくなる
            SdkLog.w(TAG, "failed to execute heartbeat.");
            doNotifyFatalException();
        }
    }
}
