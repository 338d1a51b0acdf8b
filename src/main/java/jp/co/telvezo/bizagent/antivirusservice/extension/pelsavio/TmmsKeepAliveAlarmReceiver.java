/*
 * Reacts to a heartbeat alarm by taking a partial wake lock that times out, then sending a
 * broadcast with ACTION_HEARTBEAT_ALARM_EXPIRATION scoped to the application's own package.
 */
package jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.bizagent.OptimalAgentApplication;

public class TmmsKeepAliveAlarmReceiver extends BroadcastReceiver {
    /**
     * Package-private so other code in this package can match the same action string.
     */
    static final String ACTION_HEARTBEAT_ALARM_EXPIRATION = "ACTION.HEARTBEAT.ALARM.EXPIRATION";
    /**
     * Ten seconds in milliseconds. The timed acquire releases the lock by itself, since nothing
     * here calls release.
     */
    private static final int WAKELOCK_TIMEOUT = 10 * 1000;
    private static final String TAG = TmmsKeepAliveAlarmReceiver.class.getSimpleName();

    private void startHeartbeat(Context context) {
        Intent intent = new Intent();
        // Setting the package limits delivery to receivers inside this application.
        intent.setPackage(OptimalAgentApplication.PACKAGE_NAME());
        intent.setAction(ACTION_HEARTBEAT_ALARM_EXPIRATION);

        context.sendBroadcast(intent);
    }

    private void aquireWakeLock(Context context) {
        SdkLog.i(TAG, "aquire a wake-lock. the wake-lock will be released in " + WAKELOCK_TIMEOUT + " ms.");
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        wakeLock.acquire(WAKELOCK_TIMEOUT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SdkLog.i(TAG, "heartbeat alarm expired.");
        // The wake lock is taken before the broadcast, so the CPU can stay awake for up to ten
        // seconds while it is delivered.
        aquireWakeLock(context);
        startHeartbeat(context);
    }
}
