/*
 * Handles the heartbeat alarm: on each delivery it takes a partial wake lock that expires after 10
 * seconds, then sends a broadcast with ACTION_HEARTBEAT_ALARM_EXPIRATION so whoever listens for
 * that action can send the ping.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * ハートビートのアラーム満了を受け取り、ハートビートの開始を通知する<br>
 * Broadcast Receiverです。<br>
 *
 * @hide
 *
 */
public class TmmsKeepAliveAlarmReceiver extends BroadcastReceiver {

    /** このクラスのログ出力.ログ出力用のタグです。 */
    private static final String TAG = TmmsKeepAliveAlarmReceiver.class.getSimpleName();
    
    /** アラーム */
    static final String ACTION_HEARTBEAT_ALARM_EXPIRATION
        = "ACTION.HEARTBEAT.ALARM.EXPIRATION";
    
    /** WakeLockのタイムアウト時間[ミリ秒] */
    private static final int WAKELOCK_TIMEOUT = 10000;
    
    /**
     * Pingを送信させます。<br>
     * 
     * @param context Context
     */
    private void startHeartbeat(final Context context) {
        // start heartbeat service
        final Intent intent = new Intent();
        // The intent carries only an action, with no component or extras, so it is delivered as an
        // implicit broadcast to every receiver registered for that action.
        intent.setAction(TmmsKeepAliveAlarmReceiver.ACTION_HEARTBEAT_ALARM_EXPIRATION);
        context.sendBroadcast(intent);
    }

    /**
     * 端末のスリープを許可しないようにするためのWakeLockを確保します。<br>
     * WakeLockは一定時間(WAKELOCK_TIMEOUT)経過後に解除されます。<br>
     */
    private void aquireWakeLock(final Context context) {
        // PowerManager#WakeLockの生成
        SdkLog.i(TAG,
                "aquire a wake-lock. the wake-lock will be released in "
                + WAKELOCK_TIMEOUT + " ms.");
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen may stay off; the timed
        // acquire releases it after WAKELOCK_TIMEOUT (10000 ms), so no release call is needed.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);

        // WAKELOCK_TIMEOUTの間だけリソースを保持する
        wl.acquire(WAKELOCK_TIMEOUT);
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The wake lock is taken before the broadcast so the device does not sleep before the
        // heartbeat receivers get to run.
        SdkLog.i(TAG, "heartbeat alarm expired.");
        
        // ハートビートに先立って、端末のスリープを一時的に無効にする。
        aquireWakeLock(context);
        
        // ピングの送信を開始する。
        startHeartbeat(context);
    }
}
