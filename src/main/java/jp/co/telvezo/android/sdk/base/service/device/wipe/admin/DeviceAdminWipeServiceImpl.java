package jp.co.telvezo.android.sdk.base.service.device.wipe.admin;

import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.os.SystemClock;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import jp.co.telvezo.android.sdk.base.function.device.storage.ExternalStoragePathFetcherFactory;
import jp.co.telvezo.android.sdk.base.function.device.storage.InternalStoragePathFetcherFactory;
import jp.co.telvezo.android.sdk.base.function.device.storage.StoragePath;
import jp.co.telvezo.android.sdk.base.function.device.storage.StorageStateFetcher;
import jp.co.telvezo.android.sdk.base.function.device.storage.StorageStateFetcherFactory;
import jp.co.telvezo.android.sdk.base.function.device.storage.StorageStatus;
import jp.co.telvezo.android.sdk.base.function.exception.InvalidStateException;
import jp.co.telvezo.android.sdk.base.function.util.ExecutorServiceUtils;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * サービスクラス。<br>
 * 端末のWipeを行うサービスの実装。<br>
 * Androidバージョン4.1以下(API LEVEL 16以下)に対応。<br>
 *
 */
/* package */class DeviceAdminWipeServiceImpl extends DeviceAdminWipeService {
    private static final String TAG = DeviceAdminWipeServiceImpl.class.getSimpleName();

    /**
     * With zero delay the task runs as soon as the timer thread picks it up.
     */
    private static final int WAIT_ZERO = 0;

    private FormatWithUnmountTask mFormatWithUnmountTask;

    private Timer mTimer = null;

    private Context mContext;

    /**
     * コンストラクタ。
     *
     * @param context Context.
     */
    public DeviceAdminWipeServiceImpl(Context context) {
        mContext = context;
        mFormatWithUnmountTask = new FormatWithUnmountTask();
    }

    /**
     * 端末の全データの削除を開始する。
     * 行う内容は以下の通り。
     * <ul>
     * <li>内部ストレージの削除。
     * <li>外部ストレージの削除。
     * <li>リセット保護データの削除。
     * <li>端末初期化。
     * </ul>
     *
     * @param isTargetExternal 対象ストレージが外部ストレージも含む場合はtrueを指定する。<br>
     *            trueを指定すると外部ストレージを含む全ストレージの削除が行われる。
     * @return 開始可能な場合はtrue。
     */
    @Override
    public boolean startWipe(boolean isTargetExternal) {
        return startWipe(isTargetExternal, false);
    }

    /**
     * 端末の全データの削除を開始する。
     * 行う内容は以下の通り。
     * <ul>
     * <li>内部ストレージの削除。
     * <li>外部ストレージの削除。
     * <li>リセット保護データの削除。
     * <li>端末初期化。
     * </ul>
     *
     * @param isTargetExternal 対象ストレージが外部ストレージも含む場合はtrueを指定する。<br>
     *            trueを指定すると外部ストレージを含む全ストレージの削除が行われる。
     * @param isTargetReset 対象がリセット保護データを含む場合はtrueを指定する。<br>
     *            trueを指定するとリセット保護データの削除が行われる。
     * @return 開始可能な場合はtrue。
     */
    @Override
    public boolean startWipe(boolean isTargetExternal, boolean isTargetReset) {
        // Only STARTED is accepted. mTimer exists only after onServiceStart, so scheduling below
        // depends on the started state.
        if (getState() == State.STOPPED) {
            throw new InvalidStateException("Wipe is stopped");
        }
        if (getState() == State.EXECUTING) {
            throw new InvalidStateException("Wipe is executing");
        }

        // 実行開始状態に遷移する。
        SdkLog.i(TAG, "wipeTask started.");
        // The state becomes EXECUTING before scheduling, so a second call made while the task runs
        // is rejected.
        setState(State.EXECUTING);

        // ワイプサービス処理実行。
        WipeTask wipeTask = new WipeTask(isTargetExternal, isTargetReset);
        // The wipe runs on the timer thread. Returning true only means it was scheduled, not that
        // it succeeded.
        mTimer.schedule(wipeTask, WAIT_ZERO);

        return true;
    }

    /**
     * ワイプ処理。<br>
     * 内部ストレージ(指定時は外部ストレージも)をアンマウント・フォーマットした後、
     * 内部ストレージの削除とAndroidの初期化を行う。
     */
    private class WipeTask extends TimerTask {
        private boolean mWipeExternalStorage;
        private boolean mWipeResetProtectionData;
        private List<StoragePath> mInternals;
        private List<StoragePath> mExternals;

        /**
         * Paths are fetched when the task is created, on the caller's thread. If a fetch fails,
         * that list stays null and wipeStorage skips it.
         */
        public WipeTask(boolean isTargetExternal, boolean isTargetReset) {
            mWipeExternalStorage = isTargetExternal;
            mWipeResetProtectionData = isTargetReset;
            try {
                mInternals = new InternalStoragePathFetcherFactory().create().fetchAll();
            } catch (Exception e) {
                // 取得できない場合はnullのままとする。
            }
            try {
                mExternals = new ExternalStoragePathFetcherFactory().create().fetchAll();
            } catch (Exception e) {
                // 取得できない場合はnullのままとする。
            }
        }

        @Override
        public void run() {
            wipe();
        }

        /**
         * Storages are unmounted and formatted first. The system wipe comes last because it resets
         * the device.
         */
        private void wipe() {
            // 0. 内部ストレージを処理。
            wipeStorage(mInternals, getInternalRelatives());

            // 1. 外部ストレージを処理。
            if (mWipeExternalStorage) {
                wipeStorage(mExternals, getExternalRelatives());
            }

            // 2. リセット保護データを含む内部ストレージの削除とAndroidの初期化。
            wipeInternalMemory();
        }

        /**
         * データを含む内部ストレージの削除とAndroidの初期化。
         */
        private final void wipeInternalMemory() {
            WipeCommand command = new WipeCommand(mContext);
            if (mWipeResetProtectionData) {
                command.wipeInternalMemoryAndResetProtectionData();
            } else {
                command.wipeInternalMemory();
            }
        }

        /**
         * 指定されたストレージに対する削除を行う。
         *
         * @param pathes 対象のストレージ
         * @param relatives 関連ストレージ
         */
        private final void wipeStorage(List<StoragePath> pathes, List<StoragePath> relatives) {
            if (pathes != null) {
                for (StoragePath path : pathes) {
                    wipeStorage(path, relatives);
                }
            }
        }

        /**
         * 指定されたストレージに対する削除を行う。
         *
         * @param path 対象のストレージ
         * @param relatives 関連ストレージ
         */
        private final void wipeStorage(StoragePath path, List<StoragePath> relatives) {
            // Storages that do not report format support are skipped. A failure on one storage is
            // swallowed, so the remaining storages and the final system wipe still run.
            if (path != null && path.isAvailableFormat()) {
                try {
                    mFormatWithUnmountTask.startWipe(mContext, path, relatives);
                } catch (Exception e) {
                    // 失敗しても次のストレージの処理を続ける。
                }
            }
        }

        /**
         * 内部ストレージ削除に付随して削除が必要な関連ストレージを取得。
         *
         * @return 関連ストレージ
         */
        private final List<StoragePath> getInternalRelatives() {
            // SH-02Eの場合は外部ストレージを関連ストレージとする。
            if ("SH-02E".equals(Build.MODEL)) {
                return mExternals;
            }
            return null;
        }

        /**
         * 外部ストレージ削除に付随して削除が必要な関連ストレージを取得。
         *
         * @return 関連ストレージ
         */
        private final List<StoragePath> getExternalRelatives() {
            // External storages have no relatives, so they are formatted without unmounting
            // anything else first.
            return null;
        }
    }

    /**
     * フォーマット実行(アンマウント + フォーマット)。
     */
    private static class FormatWithUnmountTask {
        /**
         * One minute, applied separately to each unmount wait and each format wait.
         */
        private static final int WAIT_TIME = 1000 * 60;

        private StorageStateFetcher mStateFetcher;
        private ExecutorService mExecutor;

        public FormatWithUnmountTask() {
            mStateFetcher = new StorageStateFetcherFactory().create();
            // A single thread, so unmount and format tasks run strictly in the order they are
            // submitted.
            mExecutor = Executors.newSingleThreadExecutor();
        }

        /**
         * フォーマット実行。<br>
         *
         * @param context Context.
         * @param path フォーマット対象ストレージ。
         * @param relatives 関連ストレージ(フォーマット前にアンマウントするストレージ)。
         */
        public synchronized void startWipe(Context context, StoragePath path, List<StoragePath> relatives) {
            // 1. 関連ストレージをアンマウント。
            if (relatives != null) {
                // Every mounted relative must unmount successfully. One failure, or a state not
                // listed here, returns without formatting the target.
                for (StoragePath relative : relatives) {
                    StorageStatus storageState = mStateFetcher.fetch(relative);
                    switch (storageState) {
                        case UNMOUNT:
                        case BAD_REMOVAL:
                        case NOFS:
                        case REMOVED:
                        case SHARED:
                        case UNMOUNTABLE: {
                            // 処理なし。
                            break;
                        }
                        case MOUNT:
                        case MOUNTED_READ_ONLY: {
                            // アンマウント。
                            boolean result = unmount(context, relative);
                            if (result == false) {
                                // 以降の処理を中断する。
                                return;
                            }
                            break;
                        }
                        default: {
                            SdkLog.w(TAG, "storageState is " + storageState.toString());
                            return;
                        }
                    }
                }
            }
            // 2. フォーマット実行。
            startWipe(context, path);
        }

        /**
         * フォーマット実行。<br>
         * アンマウント + フォーマット。
         *
         * @param context Context.
         * @param path フォーマット対象ストレージ。
         */
        public synchronized void startWipe(Context context, StoragePath path) {
            // 1. アンマウント。
            StorageStatus storageState = mStateFetcher.fetch(path);
            // Unmounted, no-filesystem and unmountable storages are formatted directly. Mounted
            // storages are unmounted first and formatted only if that succeeds. Other states, such
            // as REMOVED or SHARED, are logged and left untouched.
            switch (storageState) {
                case UNMOUNT:
                case NOFS:
                case UNMOUNTABLE: {
                    // 2. フォーマット実行。
                    format(path);
                    break;
                }
                case MOUNT:
                case MOUNTED_READ_ONLY: {
                    // アンマウント。
                    boolean result = unmount(context, path);
                    if (result == true) {
                        // 2. フォーマット実行。
                        format(path);
                    }
                    break;
                }
                default: {
                    SdkLog.w(TAG, "storageState is " + storageState.toString());
                    break;
                }
            }

            // 3. Executorを終了する。
            ExecutorServiceUtils.shutdown(mExecutor);
        }

        /**
         * アンマウント実行。<br>
         *
         * @param context Context。
         * @param path UnmountCallableで使用するStoragePathインスタンス。
         * @return 成功した場合はtrue。
         */
        private synchronized boolean unmount(Context context, StoragePath path) {
            boolean result = false;
            try {
                Callable<UnmountTask.UnmountResult> task = new UnmountCallable(context, path);
                Future<UnmountTask.UnmountResult> future = mExecutor.submit(task);
                // Blocks the calling thread for up to WAIT_TIME. An interrupt, an exception in the
                // task or a timeout is logged and counted as failure.
                UnmountTask.UnmountResult unmountResult = future.get(WAIT_TIME, TimeUnit.MILLISECONDS);
                // Only DONE counts as success. Any other result is treated as failure.
                if (unmountResult == UnmountTask.UnmountResult.DONE) {
                    result = true;
                }
            } catch (InterruptedException | ExecutionException | TimeoutException e) {
                SdkLog.w(TAG, "unmount failed: " + path.getStoragePath());
            }
            return result;
        }

        /**
         * フォーマット実行。<br>
         *
         * @param path フォーマット対象ストレージ。
         * @return 成功した場合はtrue。
         */
        private synchronized boolean format(StoragePath path) {
            boolean result = false;
            try {
                Callable<FormatTask.FormatResult> task = new FormatCallable(path);
                Future<FormatTask.FormatResult> future = mExecutor.submit(task);
                FormatTask.FormatResult formatResult = future.get(WAIT_TIME, TimeUnit.MILLISECONDS);
                if (formatResult == FormatTask.FormatResult.DONE) {
                    result = true;
                }
            } catch (InterruptedException | ExecutionException | TimeoutException e) {
                SdkLog.w(TAG, "format failed: " + path.getStoragePath());
            }
            return result;
        }

        /**
         * アンマウントタスク実行用のCallableクラス。
         */
        private static class UnmountCallable implements Callable<UnmountTask.UnmountResult> {
            private Context mContext;
            private StoragePath mPath;

            /**
             * Each callable owns its own Timer, so the unmount runs on a thread separate from the
             * executor thread that waits for it.
             */
            private Timer mTimer;

            private volatile boolean mRunning;
            private UnmountTask.UnmountResult mResult;

            public UnmountCallable(Context context, StoragePath path) {
                mContext = context;
                mPath = path;

                // Timerの生成。
                mTimer = new Timer();
            }

            @Override
            public UnmountTask.UnmountResult call() throws Exception {
                return unmount();
            }

            private synchronized UnmountTask.UnmountResult unmount() {
                // mRunning is set before scheduling, so the wait loop below cannot end before
                // onFinished clears it.
                mRunning = true;

                mResult = UnmountTask.UnmountResult.FAILURE;
                UnmountTask unmountTask = new UnmountTask(mContext, mPath, new UnmountTask.UnmountEvent() {
                    @Override
                    public void onStarted() {
                        // 処理なし。
                    }

                    @Override
                    public void onFinished(UnmountTask.UnmountResult unmountResult) {
                        // アンマウント完了待ち解除。
                        mResult = unmountResult;
                        mRunning = false;
                    }
                });

                // アンマウント実行。
                mTimer.schedule(unmountTask, WAIT_ZERO);

                // Polls every millisecond until onFinished clears mRunning. The caller's
                // future.get stops waiting after WAIT_TIME.
                while (mRunning) {
                    SystemClock.sleep(1);
                }
                mTimer.cancel();

                return mResult;
            }
        }

        /**
         * フォーマットタスク実行用のCallableクラス。
         */
        private static class FormatCallable implements Callable<FormatTask.FormatResult> {
            private StoragePath mPath;

            private Timer mTimer;

            private volatile boolean mRunning;
            private FormatTask.FormatResult mResult;

            public FormatCallable(StoragePath path) {
                mPath = path;

                // Timerの生成。
                mTimer = new Timer();
            }

            @Override
            public FormatTask.FormatResult call() throws Exception {
                return format();
            }

            private synchronized FormatTask.FormatResult format() {
                // Same wait pattern as UnmountCallable: set before scheduling, cleared by
                // onFinished.
                mRunning = true;

                mResult = FormatTask.FormatResult.FAILURE;
                FormatTask formatTask = new FormatTask(mPath, new FormatTask.FormatEvent() {
                    @Override
                    public void onStarted() {
                        // 処理なし。
                    }

                    @Override
                    public void onFinished(FormatTask.FormatResult formatResult) {
                        // フォーマット完了待ち解除。
                        mResult = formatResult;
                        mRunning = false;
                    }
                });

                // フォーマット実行。
                mTimer.schedule(formatTask, WAIT_ZERO);

                while (mRunning) {
                    SystemClock.sleep(1);
                }
                mTimer.cancel();

                return mResult;
            }
        }
    }

    /**
     * サービス開始処理。<br>
     */
    @Override
    protected boolean onServiceStart() {
        // A running wipe cannot be restarted. A fresh Timer is created on each start.
        if (getState() == State.EXECUTING) {
            throw new InvalidStateException("Wipe is executing");
        }

        mTimer = new Timer();
        setState(State.STARTED);

        return true;
    }

    /**
     * サービス停止処理。<br>
     */
    @Override
    protected boolean onServiceStop() {
        // Stopping is refused while a wipe is executing.
        if (getState() == State.EXECUTING) {
            throw new InvalidStateException("Wipe is executing");
        }

        // cancel followed by purge discards any task still queued. mTimer stays null until the
        // next start.
        mTimer.cancel();
        mTimer.purge();
        mTimer = null;
        setState(State.STOPPED);

        return true;
    }

    /**
     * サービスメッセージ受信処理。
     *
     * @param msg サービスメッセージ。
     */
    @Override
    protected void onServiceMessage(Message msg) {
        // 処理なし。
    }
}
