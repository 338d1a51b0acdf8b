/*
 * Runs a set of Executive workers and decides when each one runs. start() launches a background
 * loop that every minute handles pending repair requests and runs any executive whose cache has
 * expired. manualExecute, pushExecute and the retry timer instead run every executive at once
 * through forceExecute. A broadcast is sent after a pass that has no errors. All access to the
 * executive collection is serialized on mExecutiveLock, and atomic flags record whether the
 * manager is running, whether it is online, whether a pass is in progress and whether a retry is
 * owed. Build the manager, call initialize and then start; finish stops the loop, cancels the
 * timer and shuts down and drops the executives.
 */
package jp.co.telvezo.bizagent.main;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.telvezo.bizagent.controller.LocalLockController;
import jp.co.telvezo.bizagent.executive.AgentStatusExecutive;
import jp.co.telvezo.bizagent.executive.Executive;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.provider.AgentPrefsProviderUtil;
import jp.co.telvezo.bizagent.provider.AgentPropertyProvider;
import jp.co.telvezo.bizagent.provider.directboot.DirectBootAgentLogProvider;
import jp.co.telvezo.bizagent.util.ContextInitializer;
import jp.co.telvezo.bizagent.webapi.AgentSetting;
import jp.co.telvezo.optimallib.android.net.NetworkStateObserver;

/**
 * 遂行層の管理クラス
 */
public class ExecutiveManager implements NetworkStateObserver {
    private static final String TAG = ExecutiveManager.class.getSimpleName();

    private Context mContext;
    /**
     * Set once by the constructor and nulled by releaseExecutives, so every pass checks it for
     * null under the lock.
     */
    private Executives mExecutives = null;
    /**
     * Controls the lifetime of the loop thread: start sets it and finish clears it, and each pass
     * breaks at its next executive once it is false.
     */
    private AtomicBoolean mRunning = new AtomicBoolean();
    /**
     * Written only by the network callbacks and passed to each checkPrecondition call.
     */
    private AtomicBoolean mOnline = new AtomicBoolean();
    /**
     * A zero-length array used only as the monitor that serializes every pass and the release of
     * the executives.
     */
    private final Object[] mExecutiveLock = new Object[0];
    /**
     * True while a pass is in progress; periodicRun and manualExecute check it and skip their own
     * pass when it is set.
     */
    private AtomicBoolean mExecuting = new AtomicBoolean();
    /**
     * Holds the error outcome of the last pass that ran; the retry timer reruns only when it is
     * true.
     */
    private AtomicBoolean mNeedRetry = new AtomicBoolean();
    /**
     * Replaced on every reconnect; only the most recent timer can be cancelled.
     */
    private RetryTimer mRetryTimer = null;

    /**
     * コンストラクタ
     *
     * @param context Context
     * @param propertySetting AgentSetting
     * @param executives 遂行層クラスのコレクション
     */
    public ExecutiveManager(Context context, AgentSetting propertySetting,
            Executives executives) {
        mContext = context;
        // A new instance starts with mRunning false, so this block runs and prepares the shared
        // context and log providers before the executives are stored.
        if (!isRunning()) {
            ContextInitializer.createInstance(mContext);
            AgentLogProvider.checkCondition(mContext);
            DirectBootAgentLogProvider.checkCondition(mContext);
            synchronized (mExecutiveLock) {
                if (mExecutives == null) {
                    // Property storage is loaded with the given setting before any executive can
                    // run against it.
                    Executive.initPropertyStorage(mContext, propertySetting);
                    mExecutives = executives;
                }
            }
        }
    }

    /**
     * 遂行層の初期化処理
     */
    public void initialize() {
        synchronized (mExecutiveLock) {
            if (mExecutives != null) {
                for (final Executive executive : mExecutives.getAll()) {
                    executive.initialize();
                }
            }
        }
    }

    /**
     * 開始
     */
    public void start() {
        // 起動中ではない場合（実行中でない場合）のみ
        if (!isRunning()) {
            // 起動開始
            setRunning(true);
            // Clears a retry request left over from a previous run, so the timer does not force a
            // pass before the loop has made its first one.
            mNeedRetry.set(false);

            /*
             * 定期実行ループ
             * 遂行層のキャッシュが期限切れかをチェックし、期限切れの場合に遂行処理を行う
             */
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 終了指示を受けるまで実行を繰り返す
                    while (isRunning()) {
                        // プロパティデータの不整合・復旧要求チェック
                        consistencyRequestCheck();
                        recoveryRequestCheck();

                        // 定期実行処理
                        periodicRun();

                        // 1分 Sleep
                        if (isRunning()) {
                            try {
                                Thread.sleep(1 * 60 * 1000);
                            } catch (final InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * 終了
     */
    public void finish() {
        // Clearing the flag first makes any running pass break at its next executive and ends the
        // loop thread.
        setRunning(false);

        // リトライタイマーのキャンセル
        if (mRetryTimer != null) {
            mRetryTimer.cancel();
        }

        // Executiveクラスクリーンナップ処理
        releaseExecutives();
    }

    /**
     * マニュアル同期を行う
     */
    public void manualExecute() {
        if (isRunning()) {
            // The flag is read before the lock is taken. A manual request made while a pass is
            // running is dropped, not queued.
            boolean executing = mExecuting.get();
            synchronized (mExecutiveLock) {
                if (!executing) {
                    forceExecute(true);
                }
            }
        }
    }

    /**
     * グループポリシー強制再取得開始処理
     *
     * @param propertySetting API接続情報を含むプロパティ設定情報
     */
    public void setupForceDownload(AgentSetting propertySetting) {
        if (isRunning()) {
            synchronized (mExecutiveLock) {
                // 強制取得
                if(propertySetting != null){
                    Executive.initPropertyStorage(mContext,propertySetting);
                }
                // Agentに対しグループポリシーの強制取得を指示
                AgentPropertyProvider.deleteAllData(mContext);
                // 全てApplyResultを削除できたかを判断に
                int count = AgentPropertyProvider.queryNumEntries(mContext,AgentPropertyProvider.APPLY_RESULT_URI(mContext));
                if (count != 0) Log.w(TAG,"Failed to clear property apply result.");
            }
        }
    }

    /**
     * プッシュ同期要求に基づく設定情報取得開始時に実行
     */
    public void pushExecute() {
        if (isRunning()) {
            forceExecute();
        }
    }

    private void forceExecute() {
        forceExecute(false);
    }

    /**
     * Runs every executive whether or not it has expired. READY runs execute, and an executive
     * that is still unsynced afterwards marks the pass incomplete. NEED_SKIP only skips. Any other
     * result skips and counts as an error. For example, with three executives where one returns
     * NEED_SKIP, expirations are not refreshed, no broadcast is sent and mNeedRetry becomes false.
     */
    private void forceExecute(boolean isManualExecute) {
        // 各遂行層実行中であることを設定
        mExecuting.set(true);
        synchronized (mExecutiveLock) {
            // プロパティデータの不整合・復旧要求チェック
            consistencyRequestCheck();
            recoveryRequestCheck();
            if (mExecutives != null) {
                boolean allCompleted = true;
                boolean hasError = false;
                for (final Executive executive : mExecutives.getAll()) {
                    // 終了指示が出ていれば、処理を中断する
                    if (!isRunning()) {
                        break;
                    }
                    Executive.PreconditionResult precondition = executive.checkPrecondition(isOnline());
                    switch (precondition) {
                        case READY:
                            // Only the executive with this key is told whether the pass is manual;
                            // the cast relies on that key belonging to an AgentStatusExecutive.
                            if (executive.getKey() == "{465F8ECD-51C3-4C9A-BD0D-698E3385E0F4}") {
                                AgentStatusExecutive agentStatusExecutive = (AgentStatusExecutive) executive;
                                agentStatusExecutive.setAgentSyncType(isManualExecute);
                            }
                            executive.execute();
                            if (!executive.isSynced()) {
                                // すべての遂行層の実行完了判定用
                                allCompleted = false;
                            }
                            break;
                        case NEED_SKIP:
                            executive.skipExecute();
                            allCompleted = false;
                            break;
                        // Any other precondition result counts as an error, so the retry timer
                        // reruns the whole pass after the next reconnect.
                        default:
                            allCompleted = false;
                            hasError = true;
                            executive.skipExecute();
                    }
                }
                // Expirations are refreshed only when every executive finished synced. Otherwise
                // they stay expired and the minute loop picks them up again.
                if (allCompleted) {
                    // 全ての処理が完了したとき
                    for (final Executive executive : mExecutives.getAll()) {
                        executive.setExpiration();
                    }
                    sendBroadcast();
                }
                // Overwritten after every pass, including one that was cut short by finish.
                mNeedRetry.set(hasError);
            }
            // 各遂行層実行中であることを解除
            mExecuting.set(false);
        }
    }

    private boolean isRunning() {
        return mRunning.get();
    }

    private void setRunning(boolean running) {
        mRunning.set(running);
    }

    private boolean isOnline() {
        return mOnline.get();
    }

    /**
     * Handles only expired executives. Unlike forceExecute, a skipped executive gets a fresh
     * expiration here, so it is not retried every minute. Broadcasts when at least one expired
     * executive was handled and none reported an error. Example: two expired, one READY and one
     * NEED_SKIP, gives a broadcast and mNeedRetry false.
     */
    private void periodicRun() {
        // 各遂行層実行中でなければ、実行
        if (!mExecuting.get()) {
            synchronized (mExecutiveLock) {
                if (mExecutives != null) {
                    boolean hasExecuted = false;
                    boolean needRetry = false;
                    for (final Executive executive : mExecutives.getAll()) {
                        // 終了指示が出ていれば、処理を中断する
                        if (!isRunning()) {
                            break;
                        }
                        // 期限切れなら処理実行
                        if (executive.isExpired()) {
                            // The executing flag is raised only once the first expired executive
                            // is found, so a minute in which nothing expired leaves the shared
                            // state untouched.
                            if (!hasExecuted) {
                                // 各遂行層実行中であることを設定
                                mExecuting.set(true);
                                hasExecuted = true;
                            }
                            Executive.PreconditionResult precondition = executive.checkPrecondition(isOnline());
                            switch (precondition) {
                                case READY:
                                    executive.periodicExecute();
                                    break;
                                case NEED_SKIP:
                                    // 有効期限をセットしてスキップする
                                    executive.setExpiration();
                                    executive.skipExecute();
                                    break;
                                default:
                                    // 有効期限をセットしてスキップし、リトライを要求する
                                    executive.setExpiration();
                                    executive.skipExecute();
                                    needRetry  = true;
                            }
                        }
                    }
                    // If nothing was expired, both the retry flag and the broadcast are left
                    // alone.
                    if (hasExecuted) {
                        mNeedRetry.set(needRetry);
                        if (!needRetry) {
                            sendBroadcast();
                        }
                    }
                }
                // 各遂行層実行中であることを解除
                mExecuting.set(false);
            }
        }
    }

    /**
     * Shuts down each executive, then empties and drops the collection, so any later pass or
     * release finds null and does nothing.
     */
    private void releaseExecutives() {
        synchronized (mExecutiveLock) {
            if (mExecutives != null) {
                for (Executive mExecutive : mExecutives.getAll()) {
                    mExecutive.shutdown();
                }
                mExecutives.clear();
                mExecutives = null;
            }
        }
    }

    @Override
    public void onNetworkConnected() {
        Log.d(TAG, "onNetworkConnected()");
        // Set before the timer starts, so the forced pass ten seconds later checks preconditions
        // as online.
        mOnline.set(true);
        if (isRunning()) {
            // Starts a retry check ten seconds after the connection comes up; it runs only if the
            // last pass asked for a retry.
            mRetryTimer = new RetryTimer();
            mRetryTimer.start();
        }
    }

    @Override
    public void onNetworkDisconnected() {
        Log.d(TAG, "onNetworkDisconnected()");
        mOnline.set(false);
        if (mRetryTimer != null) {
            mRetryTimer.cancel();
        }
    }

    /**
     * Announces a completed sync pass to receivers of this action.
     */
    private void sendBroadcast() {
        Intent broadcast = new Intent("jp.co.telvezo.bizagent.action.SYNC_AGENT");
        mContext.sendBroadcast(broadcast);
    }

    /**
     * プロパティデータの不整合チェック要求チェック
     */
    private void consistencyRequestCheck(){
        // Each request is a boolean preference, false by default. It is removed after handling, so
        // a request is processed at most once.
        boolean check = AgentPrefsProviderUtil.readPrefsProviderBoolean(
                mContext, "local_lock_consistency_check_request", false);
        if (check) {
            LocalLockController localLockController = new LocalLockController(mContext);
            localLockController.consistencyCheck();
            AgentPrefsProviderUtil.removePrefsProvider(mContext, "local_lock_consistency_check_request");
        }
    }

    /**
     * プロパティデータの復旧要求チェック
     */
    private void recoveryRequestCheck(){
        boolean check = AgentPrefsProviderUtil.readPrefsProviderBoolean(
                mContext, "local_lock_recovery_request", false);
        if (check) {
            LocalLockController localLockController = new LocalLockController(mContext);
            localLockController.unsuspendOrShowAppRecovery();
            AgentPrefsProviderUtil.removePrefsProvider(mContext, "local_lock_recovery_request");
        }
    }

    /**
     * A one-shot ten-second countdown. Total time and interval are equal, so onTick does nothing
     * and only onFinish matters.
     */
    private class RetryTimer extends CountDownTimer {
        private static final long DELAY_TIME = 10L * 1000L; // 10秒

        /**
         * コンストラクタ
         */
        public RetryTimer() {
            super(DELAY_TIME, DELAY_TIME);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // The work runs on a new thread, so the lock and the executive calls stay off the
            // thread that delivers the timer callbacks.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (mExecutiveLock) {
                        // Checked under the lock, so a finish or an error-free pass during the
                        // wait cancels the retry. forceExecute locks again, which Java monitors
                        // allow.
                        if (isRunning() && mNeedRetry.get()) {
                            forceExecute();
                        }
                    }
                }
            }).start();
        }
    }

}
