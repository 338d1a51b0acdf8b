package jp.co.telvezo.bizagent.storage.unmount;

/**
 * アンマウントの処理結果を表す.
 */
public enum UnmountResult {

    /**
     * 完了. アンマウント本来の処理が正常に完了した.
     */
    DONE,

    /**
     * 失敗. アンマウントに失敗した.
     */
    FAILURE,

    /**
     * 未実行. アンマウント本来の処理が起動しなかった.
     */
    NOT_EXECUTE,

}
