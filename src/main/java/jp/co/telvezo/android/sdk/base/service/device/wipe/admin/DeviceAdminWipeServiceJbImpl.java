package jp.co.telvezo.android.sdk.base.service.device.wipe.admin;

import android.content.Context;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.telvezo.android.sdk.base.function.exception.InvalidStateException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * サービスクラス。<br>
 * 端末のWipeを行うサービスの実装。<br>
 * Androidバージョン4.2(API LEVEL 17)以上および一部の4.1端末に対応。<br>
 *
 */
/* package */class DeviceAdminWipeServiceJbImpl extends DeviceAdminWipeService {
    private static final String TAG = DeviceAdminWipeServiceJbImpl.class.getSimpleName();

    private static final int WAIT_ZERO = 0;

    private Timer mTimer = null;

    private Context mContext;

    /**
     * コンストラクタ。
     *
     * @param context Context.
     */
    public DeviceAdminWipeServiceJbImpl(Context context) {
        mContext = context;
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
        // Same state rules as the other implementations: only STARTED accepts a wipe, and mTimer
        // exists only in that state.
        if (getState() == State.STOPPED) {
            throw new InvalidStateException("Wipe is stopped");
        }
        if (getState() == State.EXECUTING) {
            throw new InvalidStateException("Wipe is executing");
        }

        // 実行開始状態に遷移する。
        SdkLog.i(TAG, "wipeTask started.");
        // EXECUTING is set before scheduling, so a second request made while the task runs is
        // rejected.
        setState(State.EXECUTING);

        // ワイプサービス処理実行。
        WipeTask wipeTask = new WipeTask(isTargetExternal, isTargetReset);
        mTimer.schedule(wipeTask, WAIT_ZERO);

        return true;
    }

    /**
     * ワイプ処理。
     * <p>
     * データを含む内部ストレージの削除とAndroidの初期化を行う。<br>
     * 外部ストレージも削除対象の場合は外部ストレージも削除する。<br>
     * リセット保護データも削除対象の場合はリセット保護データも削除する。<br>
     * </p>
     */
    private class WipeTask extends TimerTask {
        private boolean mWipeExternalStorage;
        private boolean mWipeResetProtectionData;

        public WipeTask(boolean isTargetExternal, boolean isTargetReset) {
            mWipeExternalStorage = isTargetExternal;
            mWipeResetProtectionData = isTargetReset;
        }

        @Override
        public void run() {
            wipe();
        }

        /**
         * No per-storage formatting happens here. The two flags pick one of four WipeCommand
         * calls. External storage and reset protection data are included only when their flags are
         * true.
         */
        private void wipe() {
            WipeCommand command = new WipeCommand(mContext);
            if (mWipeExternalStorage) {
                if (mWipeResetProtectionData) {
                    command.wipeInternalMemoryAndExternalAndResetProtectionData();
                } else {
                    command.wipeInternalMemoryAndExternal();
                }
            } else {
                if (mWipeResetProtectionData) {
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

        // Discards any queued task. mTimer stays null until onServiceStart creates a new one.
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
