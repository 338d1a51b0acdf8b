/*
 * Turns start commands into in-process local broadcasts: a command whose action is
 * update_app_details or update_setting_details is re-sent through LocalBroadcastManager with the
 * same action, so receivers registered in this process are told to refresh. actOnCreate must run
 * before actOnStartCommand, because sendLocalBroadcast uses the manager stored there, and
 * actOnDestroy clears it again. A command carrying the STOP_REQ extra stops the service instead of
 * broadcasting.
 */
package jp.co.telvezo.bizagent.securesetting.service;

import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import jp.co.telvezo.bizagent.service.SubProcessService;

/**
 * Android service for secure app
 */
public final class OptimalSecureSettingService extends SubProcessService {

    private static final String TAG = OptimalSecureSettingService.class.getSimpleName();


    /** ローカルブロードキャスト. アプリ詳細更新 */
    public static final String LOCAL_ACTION_UPDATE_APP_DETAILS = "update_app_details";
    /** ローカルブロードキャスト. 設定詳細更新 */
    public static final String LOCAL_ACTION_UPDATE_SETTING_DETAILS = "update_setting_details";
    /** 開始を表す値 */
    public static final String SETTING_STATE_START = "start";
    /** 終了を表す値 */
    public static final String SETTING_STATE_FINISH = "finish";
    /** 設定状態を表すパラメータ名 */
    public static final String EXTRA_SETTING_STATE = "setting_state";

    /** ローカルブロードキャスター */
    private LocalBroadcastManager mBroadcastManager;

    /**
     * Returns null, so the service cannot be bound and is used only through start commands.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind()");
        return null;
    }

    /**
     * チェインで呼ばれるonCreateの処理.
     * */
    @Override
    public void actOnCreate() {
        mBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
    }

    /**
     * チェインで呼ばれるonStartCommandの処理.
     * */
    @Override
    public int actOnStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY service can be restarted by the system with a null intent; that case
        // skips all handling and just stays running.
        if (intent != null) {
            // Only the presence of STOP_REQ is tested, not its value, and it takes precedence over
            // any action on the same intent; START_NOT_STICKY keeps the system from recreating the
            // service after it stops.
            if (intent.hasExtra("STOP_REQ")) {
                stopMySelf();
                return START_NOT_STICKY;
            }

            final String action = intent.getAction();
            // アプリ更新要求
            if (LOCAL_ACTION_UPDATE_APP_DETAILS.equals(action)) {
                sendLocalBroadcast(intent.getAction());
            }

            // 設定更新要求
            if (LOCAL_ACTION_UPDATE_SETTING_DETAILS.equals(action)) {
                sendLocalBroadcast(intent.getAction());
            }
        }
        // Every command that is not a stop request, including ones with an unknown or missing
        // action, keeps the service sticky.
        return START_STICKY;
    }

    /**
     * チェインで呼ばれるonDestroyの処理.
     * */
    @Override
    public void actOnDestroy() {
        mBroadcastManager = null;
    }

    /**
     * ローカルブロードキャスト発行.
     *
     * @param action
     */
    private void sendLocalBroadcast(String action) {
        // The outgoing broadcast carries only the action string; extras on the start command are
        // not copied.
        Intent broadcast = new Intent(action);
        mBroadcastManager.sendBroadcast(broadcast);
    }

    @Override
    protected Class<?> getServiceClass() {
        return OptimalSecureSettingService.class;
    }

    @Override
    protected boolean isRestart() {
        return false;
    }
}
