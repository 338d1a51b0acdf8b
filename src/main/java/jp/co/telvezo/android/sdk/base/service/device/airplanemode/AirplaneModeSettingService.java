/*
 * Changes the device's airplane mode setting and then reports asynchronously whether the new value
 * took effect. enable or disable requires the service to be STARTED. Each writes AIRPLANE_MODE_ON
 * to system settings, broadcasts ACTION_AIRPLANE_MODE_CHANGED, and posts a polling message.
 * onServiceMessage re-reads the setting every DEFAULT_POLLING_INTERVAL ms until it equals the
 * requested value (DONE) or DEFAULT_POLLING_TIMEOUT ms have passed (TIMEOUT), and tells the
 * registered listener. onServiceStop removes any queued polling message. The public methods and
 * onServiceMessage synchronize on the instance, so they share the listener field under one lock.
 */
package jp.co.telvezo.android.sdk.base.service.device.airplanemode;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.provider.Settings;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.android.sdk.base.service.Service;
import jp.co.telvezo.android.sdk.base.service.exception.InvalidServiceStateException;

/**
 * 機内モード設定変更サービスを提供するクラスです。<br>
 */
public class AirplaneModeSettingService extends Service {

    /**
     * 機能（処理）完了時に発行されるイベントを通知するインターフェース。
     */
    public interface AirplaneModeChangedEventListener {
        /**
         * 要求された機内モードへの切り替えが完了した時に呼び出されます。<br>
         * 注意）アプリケーションの画面操作を停止するようなことはせず、ユーザーの操作によって不都合が
         * 起きないように配慮するようにしてください。<br>
         * 
         * @param status 機内モードの設定結果
         */
        void onComplete(AirplaneModeSettingStatus status);
    }

    /**
     * 機内モード切り替え完了の通知
     */
    public enum AirplaneModeSettingStatus {
        /**
         * DONE is reported once the setting reads the requested value. TIMEOUT is reported when
         * more than DEFAULT_POLLING_TIMEOUT ms pass after polling began without that happening.
         */
        DONE, // 成功
        TIMEOUT // タイムアウト
    }

    /** クラス名 */
    private static final String TAG = AirplaneModeSettingService.class.getName();

    /** OFF状態 */
    private static final int OFF = 0;

    /** ON状態 */
    private static final int ON = 1;

    /** 機内モードの状態を意図に付与する時の項目名 */
    private static final String AIRPLANE_MODE_EXTRA_NAME = "state";

    /** Android システムで規定されたサービスを利用するために必要 */
    private Context mContext;

    /** Android システムで規定されたサービスを利用するために必要 */
    private ContentResolver mContentResolver;

    /** イベントリスナー */
    private AirplaneModeChangedEventListener mAirplaneModeChangedEventListener;
    
    /**
     * 起動時のポーリング契機となるイベントID
     */
    private static final int POLLING_EVENT_ID = 1;

    /**
     * ポーリングの間隔
     */
    private static final int DEFAULT_POLLING_INTERVAL = 500;

    /**
     * ポーリングを諦めるまでの時間 現在は10秒
     */
    private static final int DEFAULT_POLLING_TIMEOUT = 10 * 1000;

    /**
     * コンストラクタ
     * 
     * @param context Android システムで規定されたサービスを利用するために必要
     * @param contentResolver Android システムで規定されたサービスを利用するために必要
     */
    public AirplaneModeSettingService(Context context, ContentResolver contentResolver) {
        super("jp.co.telvezo.android.sdk.base.service.device.wipe");
        mContext = context;
        mContentResolver = contentResolver;
    }

    /**
     * 起動処理
     */
    @Override
    protected boolean onServiceStart() {
        // Nothing is prepared at start; polling begins only from enable or disable.
        SdkLog.i(TAG, "ENTER onServiceStart");

        // 特に行うことなし

        return true;
    }

    /**
     * 停止処理
     */
    @Override
    protected boolean onServiceStop() {
        SdkLog.i(TAG, "ENTER onServiceStop");

        // ポーリングを中断する
        if (hasMessages(POLLING_EVENT_ID)) {
            // Dropping the queued polling message means no DONE or TIMEOUT callback is delivered
            // for a check that had not run yet.
            removeMessages(POLLING_EVENT_ID);
        } else {
            SdkLog.d(TAG, "No polling events exist.");
        }

        return true;
    }

    /**
     * タイムアウトが発生しているか否かを判断します。
     * @param startTime ポーリング開始時の時間
     * @return タイムアウトが発生しているか否か
     */
    private boolean isPollingTimeout(long startTime) {
        long now = System.currentTimeMillis();
        // The comparison is strict. With exact 500 ms spacing, the check at 10,000 ms elapsed
        // still polls, and the check at 10,500 ms reports TIMEOUT.
        if (now - startTime > DEFAULT_POLLING_TIMEOUT) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 機内モードの設定状態を確認する。
     */
    @Override
    protected synchronized void onServiceMessage(Message msg) {
        // タイムアウトチェック
        if (isPollingTimeout((Long) msg.obj)) {
            // The timeout is checked before reading the setting, so a late message reports TIMEOUT
            // even if the mode has switched by then.
            SdkLog.w(TAG, "airplane mode polling process timeout.");
            if (mAirplaneModeChangedEventListener != null) {
                mAirplaneModeChangedEventListener.onComplete(AirplaneModeSettingStatus.TIMEOUT);
            } else {
                // リスナー未設定の場合は無視する
                SdkLog.i(TAG, "Event listener is not set. ignored.");
            }
            // Returning without reposting ends this polling run, so TIMEOUT is sent at most once
            // per run.
            return;
        }

        // ポーリング開始
        try {
            // arg1 holds the target set by startPolling: 1 after enable, 0 after disable. The raw
            // setting integer is compared to it directly.
            boolean isEnabled = (Settings.System.getInt(mContentResolver, Settings.System.AIRPLANE_MODE_ON) == msg.arg1);
            // When the values differ, the same message is reposted with a delay. Its obj keeps the
            // original start time, so the timeout counts from the first post and not from each
            // retry.
            if (isEnabled) {
                // 設定完了している場合はイベントをあげる
                if (mAirplaneModeChangedEventListener != null) {
                    mAirplaneModeChangedEventListener.onComplete(AirplaneModeSettingStatus.DONE);
                } else {
                    // リスナー未設定の場合は無視する
                    SdkLog.i(TAG, "Event listener is not set. ignored.");
                }

            } else {
                // 規定時間後にもう一度チェックする
                postMessage(msg, DEFAULT_POLLING_INTERVAL);
            }
        } catch (Settings.SettingNotFoundException e) {
            SdkLog.e(TAG, "checkEnabled failed.");
            // A missing setting is turned into an OperationException thrown out of message
            // handling. No repost happens, so polling stops without a listener callback.
            throw new OperationException("checkEnabled failed.");
        }

    }

    /**
     * 機内モードの設定状態を取得します。
     * 
     * @return 有効・無効の状態。（有効・・・true、無効・・・false）
     */
    public synchronized boolean isEnabled() {
        try {
            int value = Settings.System.getInt(mContentResolver, Settings.System.AIRPLANE_MODE_ON);
            // Only the value 1 counts as enabled; 0 or any other stored value returns false.
            return (value == ON);
        } catch (Settings.SettingNotFoundException e) {
            SdkLog.e(TAG, "isEnabled failed.");
            throw new OperationException("isEnabled failed.");
        }
    }

    /**
     * ポーリングを開始する。
     */
    private void startPolling(int value) {
        // 即座にチェック
        long now = System.currentTimeMillis();

        // One message carries the whole polling state. what is the ID that onServiceStop removes,
        // arg1 is the target value, and obj is the start time that onServiceMessage reads back as
        // a Long.
        Message message = Message.obtain();
        message.what = POLLING_EVENT_ID;
        message.arg1 = value;
        message.obj = new Long(now); //開始時刻を常に保持
        // Posted without a delay, so the first check runs as soon as the message is handled.
        this.postMessage(message);
    }

    /**
     * システムに対して変更要求をブロードキャストします。
     */
    private void startChangeAirplaneMode(int value) {

        // 意図を使ってブロードキャストを送信。基本的にフレームワークへの通知。
        Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        // The "state" extra is a boolean: true when asking for ON, false for OFF.
        intent.putExtra(AIRPLANE_MODE_EXTRA_NAME, (value == ON));
        // The broadcast goes out only after the settings write has succeeded.
        mContext.sendBroadcast(intent);
    }

    /**
     * エアプレーンモードを有効にします。
     */
    private boolean doEnable() {
        // 対象のモードを有効にする
        if (!Settings.System.putInt(mContentResolver, Settings.System.AIRPLANE_MODE_ON, ON)) {
            // A failed write throws, so doEnable either returns true or throws.
            throw new OperationException("enable failed.");
        }

        // システムに対して変更要求を送信
        startChangeAirplaneMode(ON);
        
        return true;
    }

    /**
     * エアプレーンモードを無効にします。
     */
    private boolean doDisable() {
        // 対象のモードを無効にする
        if (!Settings.System.putInt(mContentResolver, Settings.System.AIRPLANE_MODE_ON, OFF)) {
            throw new OperationException("enable failed.");
        }

        // システムに対して変更要求を送信
        startChangeAirplaneMode(OFF);
        
        return true;
    }

    /**
     * 機内モードに設定します。<br>
     * リスナーで指定したイベントを発行します。<br>
     * 
     * @return 設定に成功すればtrue、失敗すればfalse(falseは実行しても意味がないということ)
     */
    public synchronized boolean enable() {
        SdkLog.i(TAG, "ENTER enable");
        // Calling before the service is STARTED throws InvalidServiceStateException. Nothing is
        // written and no polling starts.
        if (getServiceState() != Service.ServiceState.STARTED) {
            SdkLog.e(TAG, "AirplaneModeSettingService is not started");
            throw new InvalidServiceStateException("AirplaneModeSettingService is not started");
        }

        // The order is write setting, broadcast, then poll. The outcome arrives later through the
        // listener, not through this return value.
        if (doEnable()) {
            // 成功時ポーリングを開始する
            startPolling(ON);
            return true;
        } else {
            // 実行対象なし
            return false;
        }
    }

    /**
     * 機内モードを解除します。<br>
     * リスナーで指定したイベントを発行します。<br>
     * 
     * @return 設定に成功すればtrue、失敗すればfalse(falseは実行しても意味がないということ)
     */
    public synchronized boolean disable() {
        SdkLog.i(TAG, "ENTER disable");
        if (getServiceState() != Service.ServiceState.STARTED) {
            SdkLog.e(TAG, "AirplaneModeSettingService is not started");
            throw new InvalidServiceStateException("AirplaneModeSettingService is not started");
        }

        // Same sequence as enable, with target value 0 and the OFF write in doDisable.
        if (doDisable()) {
            // 成功時ポーリングを開始する
            startPolling(OFF);
            return true;
        } else {
            // 実行対象なし
            return false;
        }
    }

    /**
     * イベントリスナを設定します。<br>
     * 本リスナでアプリケーションに通知されるイベントを受信します。<br>
     * 
     * @param listener イベントリスナー
     */
    public synchronized void setEventListener(AirplaneModeChangedEventListener listener) {
        SdkLog.i(TAG, "ENTER setEventListener");
        // Null is accepted. Completed or timed-out polls are then only logged.
        mAirplaneModeChangedEventListener = listener;
    }

}
