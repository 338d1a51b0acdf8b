package jp.co.telvezo.bizagent.storage.mount;

/**
 * マウント処理の結果を表す.
 */
public enum MountResult {

    /**
     * 完了. マウント本来の処理が正常に完了した.
     */
    DONE,

    /**
     * 失敗. マウントに失敗した.
     */
    FAILURE,

    /**
     * 未実行. マウント本来の処理が起動しなかった.
     */
    NOT_EXECUTE

}
