package jp.co.telvezo.android.sdk.base.function.device.storage;

/**
 * ストレージの状態.<br>
 * 
 *
 */
public enum StorageStatus {

    /**
     * マウント中.<br>
     */
    MOUNT,
    /**
     * アンマウント.<br>
     */
    UNMOUNT,
    /**
     * アンマウントせずに取り外された.<br>
     */
    BAD_REMOVAL,
    /**
     * チェックを受けている.<br>
     */
    CHECKING,
    /**
     * 読み取り専用でマウントされている.<br>
     */
    MOUNTED_READ_ONLY,
    /**
     * ブランクまたは認識されていないファイルシステム.<br>
     */
    NOFS,
    /**
     * 取り除かれた.<br>
     */
    REMOVED,
    /**
     * USB経由で共有.<br>
     */
    SHARED,
    /**
     * マウントできない.<br>
     */
    UNMOUNTABLE;
}
