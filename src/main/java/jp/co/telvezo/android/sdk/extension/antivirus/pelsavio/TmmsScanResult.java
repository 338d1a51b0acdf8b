package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio;

/**
 * スキャン結果のEnum。<br>
 * <br>
 *
 * @see TmmsScanEventHandler#onScanCompleted(TmmsScanResult, TmmsScanType, Date)
 */
public enum TmmsScanResult {
    /**
     * 正常完了
     */
    DONE,
    /**
     * キャンセルされた場合。<br>
     * <pre>
     * 下記以外の場合による中止も含まれる。
     * </pre>
     */
    CANCELLED,
    /**
     * 不明
     */
    UNKNOWN;
}
