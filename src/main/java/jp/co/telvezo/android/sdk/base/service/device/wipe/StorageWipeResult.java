package jp.co.telvezo.android.sdk.base.service.device.wipe;

/** APIの実行結果詳細 */
public enum StorageWipeResult {
    /** 成功 */
    DONE,
    /** 失敗 */
    FAILURE,
}
