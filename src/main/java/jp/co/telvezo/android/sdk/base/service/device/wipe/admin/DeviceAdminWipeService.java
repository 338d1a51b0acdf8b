package jp.co.telvezo.android.sdk.base.service.device.wipe.admin;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.android.sdk.base.service.Service;

/**
 * Wipe実行サービス。
 */
public abstract class DeviceAdminWipeService extends Service {
    private static final String TAG = DeviceAdminWipeService.class.getSimpleName();

    /**
     * STOPPED until the service starts. STARTED means a wipe can be accepted. EXECUTING means
     * startWipe has scheduled a run. Implementations reject startWipe in any state but STARTED.
     */
    public static enum State {
        STOPPED, // Wipe処理の受付不可状態を表す。
        STARTED, // Wipe処理の受付可能状態を表す。
        EXECUTING, // Wipe処理の実行中状態を表す。
    }

    private State mState;

    public DeviceAdminWipeService() {
        super("jp.co.telvezo.android.sdk.base.service.device.adminwipe");
        mState = State.STOPPED;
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
    public abstract boolean startWipe(boolean isTargetExternal);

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
    public abstract boolean startWipe(boolean isTargetExternal, boolean isTargetReset);

    /**
     * 現在の状態を取得する。
     *
     * @return 現在の状態。
     */
    public final State getState() {
        return mState;
    }

    /**
     * 状態を指定されたステータスに変更する。
     *
     * @param state 変更後の状態
     */
    protected void setState(State state) {
        // Setting the same state again only logs, so repeated calls change nothing.
        if (mState != state) {
            SdkLog.i(TAG, "Wipe state is changed: [" + mState + "]->[" + state + "]");
            mState = state;
        } else {
            SdkLog.i(TAG, "Wipe state is not changed: [" + mState + "]");
        }
    }
}
