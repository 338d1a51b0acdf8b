package jp.co.telvezo.bizagent.service;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import jp.co.telvezo.bizagent.display.DisplayManager;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.util.AgentTaskManager;
import jp.co.telvezo.bizagent.util.BuildInfomation;

/**
 * While display is required, a background task redisplays every 500 ms unless a permitted activity
 * is on top. Registered commands are carried across restarts through getRestartExtras.
 */
public class DisplayService extends SubProcessService {
    private static final String TAG = "DisplayService";
    /**
     * Static, so one lock is shared by every instance guarding mService.
     */
    private static final Object[] sServiceLock = new Object[0];

    public static final String EXTRA_COMMAND_IS_CLOSED = "is_closed";
    public static final String EXTRA_COMMAND_NAME = "command_name";
    public static final String EXTRA_COMMAND_INTENT = "command_intent";
    public static final String EXTRA_COMMAND_REQUEST = "request";
    public static final String EXTRA_COMMAND_REQUEST_TYPE_REGISTER = "register";
    public static final String EXTRA_COMMAND_REQUEST_TYPE_UNREGISTER = "unregister";
    public static final String EXTRA_COMMAND_REQUEST_TYPE_STOP = "stop";

    private DisplayManager mManager;
    private ScheduledExecutorService mService = null;
    private AgentTaskManager mTaskManager;

    private Context mContext;
    private DisplayManager.OnChangeListener mListener = new DisplayManager.OnChangeListener() {
        @Override
        public void onRequiredStartDisplay() {
            startServiceThread();
        }

        @Override
        public void onRequiredChangeDisplay() {
            // Passes false here, while the periodic task passes true.
            mManager.display(false);
        }

        @Override
        public void onRequiredStopDisplay() {
            // The thread is stopped first so the periodic task cannot display again after stopAll.
            stopServiceThread();
            mManager.stopAll();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void actOnCreate() {
        mContext = getApplicationContext();
        mManager = new DisplayManager(mContext, mListener);
        mTaskManager = new AgentTaskManager(mContext);
    }

    @Override
    public void actOnStart(Intent intent, int startId) {
        // Checked before anything else, so while polling is off even STOP_REQ or RESTART_COMMAND
        // intents only stop the service.
        if (!AgentUtil.readPreferencesBoolean(this, "polling", false)) {
            stopMySelf();
            return;
        }

        if (intent != null && intent.hasExtra("STOP_REQ")) {
            Log.d(TAG, "STOP_REQ");
            stopMySelf();
            return;
        }

        // After re-registering every command with the same command intent, dispatchRequest still
        // handles any request extra in this intent.
        if (intent != null && intent.hasExtra("RESTART_COMMAND")) {
            //再起動時にコマンドの再登録を行う
            Log.d(TAG, "RESTART_COMMAND");
            String[] commandList = intent.getStringArrayExtra("RESTART_COMMAND");
            mManager.registerCommand(commandList, getComamndIntent(intent));
        }

        dispatchRequest(intent);
    }

    @Override
    public void actOnDestroy() {
        Log.d(TAG, "onDestroy");
        stopServiceThread();
        mManager.stopAll();
        mContext = null;
    }

    @Override
    protected Class<?> getServiceClass() {
        return DisplayService.class;
    }

    @Override
    protected boolean isRestart() {
        return true;
    }

    private void dispatchRequest(Intent intent) {
        if (intent == null) {
            return;
        }

        String request = intent.getStringExtra(EXTRA_COMMAND_REQUEST);
        String commandName = intent.getStringExtra(EXTRA_COMMAND_NAME);

        if (request == null) {
            return;
        }

        // Unknown request values are ignored. commandName may be null here.
        if (request.equals(EXTRA_COMMAND_REQUEST_TYPE_REGISTER)) {
            mManager.registerCommand(commandName, getComamndIntent(intent));
        } else if (request.equals(EXTRA_COMMAND_REQUEST_TYPE_UNREGISTER)) {
            boolean isClosed = intent.getBooleanExtra(EXTRA_COMMAND_IS_CLOSED, false);
            mManager.unregisterCommand(commandName, isClosed);
        } else if (request.equals(EXTRA_COMMAND_REQUEST_TYPE_STOP)) {
            stopMySelf();
        }
    }

    /**
     * A second call while the executor exists does nothing. The task runs at once, then every 500
     * ms.
     */
    private void startServiceThread() {
        synchronized (sServiceLock) {
            if (mService == null) {
                mService = Executors.newSingleThreadScheduledExecutor();
                mService.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        if (!isPermittedTopActivity()) {
                            mManager.display(true);
                        }
                    }
                }, 0L, 500L, TimeUnit.MILLISECONDS);
            }
        }
    }

    private void stopServiceThread() {
        synchronized (sServiceLock) {
            if (mService == null) {
                return;
            }
            if (!mService.isShutdown()) {
                // shutdownNow also interrupts a display task that is currently running.
                mService.shutdownNow();
            }
            // Clearing the field lets a later startServiceThread create a new executor.
            mService = null;
        }
    }

    /**
     * ActivityがtopActivityかを判定する。
     *
     * @return {@link boolean} 判定結果、trueで許可されたAvtivityである,falseで許可されてないActivityである.
     */
    private boolean isPermittedTopActivity() {
        // 緊急通話中は再表示しない
        if (AgentUtil.isEmergencyCalling(mContext)) {
            return true;
        }

        // ForceDisplayActivityは再表示しない
        if (mTaskManager.isShowedForceDisplayActivity()) {
            return true;
        }
        return false;
    }

    /**
     * intentから{@link DisplayService#EXTRA_COMMAND_INTENT}を取得する
     *
     * @param commandIntentKet EXTRA_COMMAND_INTENT
     * @return Intent
     */
    private Intent getComamndIntent(Intent commandIntentKet) {
        Intent commandIntent;

        // Android 13 (Tiramisu) adds the typed getParcelableExtra and deprecates the untyped one.
        if (BuildInfomation.isSupportedTiramisuApi()) {
            commandIntent = commandIntentKet.getParcelableExtra(EXTRA_COMMAND_INTENT, Intent.class);
        } else {
            commandIntent = commandIntentKet.getParcelableExtra(EXTRA_COMMAND_INTENT);
        }

        if (commandIntent != null) {
            // Uses this class's loader so the extras of the nested intent can be unparcelled.
            commandIntent.setExtrasClassLoader(DisplayService.class.getClassLoader());
        }
        return commandIntent;
    }

    /**
     * 自身を再起動するために、実行中のコマンドを取得する
     * @return 再起動パラメータ
     */
    @Override
    protected Intent getRestartExtras() {
        // Returns null when no commands are registered, so the restart intent carries no
        // RESTART_COMMAND.
        Intent restartIntent = null;
        String[] commandList = mManager.getRegisteredCommandNames();
        if (commandList != null) {
            restartIntent = new Intent();
            restartIntent.putExtra("RESTART_COMMAND", commandList);
        }
        return restartIntent;
    }
}
