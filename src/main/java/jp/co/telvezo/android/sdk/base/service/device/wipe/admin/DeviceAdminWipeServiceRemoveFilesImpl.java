package jp.co.telvezo.android.sdk.base.service.device.wipe.admin;

import android.content.Context;
import android.os.Build;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.telvezo.android.sdk.base.function.device.storage.ExternalStoragePathFetcherFactory;
import jp.co.telvezo.android.sdk.base.function.device.storage.InternalStoragePathFetcherFactory;
import jp.co.telvezo.android.sdk.base.function.device.storage.StoragePath;
import jp.co.telvezo.android.sdk.base.function.exception.InvalidStateException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * サービスクラス。<br>
 * 端末のWipeを行うサービスの実装。<br>
 * ファイルを直接削除してからシステムワイプを行う機種に対応。<br>
 *
 */
/* package */
class DeviceAdminWipeServiceRemoveFilesImpl extends DeviceAdminWipeService {
    private static final String TAG = DeviceAdminWipeServiceRemoveFilesImpl.class.getSimpleName();

    private static final int WAIT_ZERO = 0;

    private Timer mTimer = null;

    private FileRemoveCommand mCommand;

    private Context mContext;

    /**
     * コンストラクタ。
     *
     * @param context Context.
     */
    public DeviceAdminWipeServiceRemoveFilesImpl(Context context) {
        mContext = context;
        // One FileRemoveCommand is shared by every wipe task of this service.
        mCommand = new FileRemoveCommand();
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
        // Only STARTED is accepted. mTimer exists only after onServiceStart.
        if (getState() == State.STOPPED) {
            throw new InvalidStateException("Wipe is stopped");
        }
        if (getState() == State.EXECUTING) {
            throw new InvalidStateException("Wipe is executing");
        }

        // 実行開始状態に遷移する。
        SdkLog.i(TAG, "wipeTask started.");
        // EXECUTING is set before scheduling, so a concurrent second request is rejected.
        setState(State.EXECUTING);

        // ワイプサービス処理実行。
        WipeTask wipeTask = new WipeTask(isTargetExternal, isTargetReset);
        mTimer.schedule(wipeTask, WAIT_ZERO);

        return true;
    }

    /**
     * ワイプ処理。<br>
     * Runtime経由のコマンドによるファイル削除対象の機種に対応する。<br>
     * <p>
     * ・内部ストレージ(指定時は外部ストレージも)のファイル/ディレクトリを直接rmコマンドで削除。<br>
     * ・その後システムワイプを行う。<br>
     * ・KYY22, SOL24は複数の外部ストレージを持つ機種として別途処理する。<br>
     * </p>
     */
    private class WipeTask extends TimerTask {
        private boolean mWipeExternalStorage;
        private boolean mWipeResetProtectionData;
        private StoragePath mInternal;
        private StoragePath mExternal;

        /**
         * Only the primary internal and external paths are fetched (fetch, not fetchAll). If a
         * fetch fails, that field stays null and removeFiles skips it.
         */
        public WipeTask(boolean isExternal, boolean isReset) {
            mWipeExternalStorage = isExternal;
            mWipeResetProtectionData = isReset;
            try {
                mInternal = new InternalStoragePathFetcherFactory().create().fetch();
            } catch (Exception e) {
                // 取得できない場合はnullのままとする。
            }
            try {
                mExternal = new ExternalStoragePathFetcherFactory().create().fetch();
            } catch (Exception e) {
                // 取得できない場合はnullのままとする。
            }
        }

        @Override
        public void run() {
            wipe();
        }

        private void wipe() {
            // KYY22 and SOL24 take a separate path that removes files and then runs the matching
            // system wipe.
            if (checkWipeMultipleExternalStorage()) {
                wipeMultiExternalStorage(mWipeExternalStorage, mWipeResetProtectionData);
            } else {
                // 1. ファイル/ディレクトリを直接削除。
                if (mWipeExternalStorage) {
                    // Files are removed before the system wipe. Both branches keep this order.
                    removeFiles(mInternal, mExternal);
                } else {
                    removeFiles(mInternal);
                }

                // 2. システムワイプ処理。
                wipeInternal(mWipeExternalStorage, mWipeResetProtectionData);
            }
        }

        /**
         * ファイル、ディレクトリの直接削除を行う。
         *
         * @param paths ストレージパス。
         */
        private void removeFiles(StoragePath... paths) {
            // Null entries are skipped. The result of remove is ignored, so a failed removal never
            // stops the following steps.
            if (paths != null) {
                for (StoragePath p : paths) {
                    if (p != null) {
                        mCommand.remove(p.getStoragePath());
                    }
                }
            }
        }

        /**
         * Android内部領域の削除とAndroidの初期化を行う。<br>
         * isTargetExternalがtrueの場合は外部ストレージを含めて、
         * falseの場合は外部ストレージを含めずにシステムワイプを行う。
         *
         * @param isTargetExternal 外部ストレージのファイルを削除対象とした場合はtrue。
         * @param isTargetReset リセット保護データがワイプ対象の場合はtrueを指定する。
         */
        private final void wipeInternal(boolean isTargetExternal, boolean isTargetReset) {
            WipeCommand command = new WipeCommand(mContext);
            if (!isTargetExternal) {
                if (isTargetReset) {
                    command.wipeInternalMemoryAndResetProtectionData();
                } else {
                    command.wipeInternalMemory();
                }
            } else {
                if (isTargetReset) {
                    command.wipeInternalMemoryAndExternalAndResetProtectionData();
                } else {
                    command.wipeInternalMemoryAndExternal();
                }
            }
        }

        /**
         * 複数の外部ストレージを持つ機種か判定する。
         *
         * @return KYY22またはSOL24の場合はtrue。
         */
        private final boolean checkWipeMultipleExternalStorage() {
            // Build.MODEL is compared exactly. Any difference in case or suffix falls through to
            // the general path.
            String model = Build.MODEL;
            return "KYY22".equals(model) || "SOL24".equals(model);
        }

        /**
         * 複数の外部ストレージを持つ機種のワイプ処理を行う。
         *
         * @param isTargetExternal 外部ストレージもワイプ対象の場合はtrueを指定する。
         * @param isTargetReset リセット保護データがワイプ対象の場合はtrueを指定する。
         */
        private final void wipeMultiExternalStorage(boolean isTargetExternal, boolean isTargetReset) {
            WipeCommand command = new WipeCommand(mContext);
            // Here the flag maps directly. True removes both paths and includes external storage
            // in the system wipe. False removes and wipes internal storage only.
            if (isTargetExternal) {
                removeFiles(mInternal, mExternal);
                if (isTargetReset) {
                    command.wipeInternalMemoryAndExternalAndResetProtectionData();
                } else {
                    command.wipeInternalMemoryAndExternal();
                }
            } else {
                removeFiles(mInternal);
                if (isTargetReset) {
                    command.wipeInternalMemoryAndResetProtectionData();
                } else {
                    command.wipeInternalMemory();
                }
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

        // Discards any queued task. mTimer stays null until the next start.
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
