package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio;

/**
 * スキャン実行タイプのEnum。<br>
 * <br>
 *
 * @see TmmsScanEventHandler#onScanInvoked(TmmsScanType, Date)
 * @see TmmsScanEventHandler#onScanCompleted(TmmsScanResult, TmmsScanType, Date)
 * @see TmmsThreatInfo#getScanType()
 */
public enum TmmsScanType {
    /**
     * ユーザの操作により行われるスキャン
     */
    TMMS_SCAN_MANUAL,
    /**
     * TMMSからの指示により行われるスキャン
     */
    TMMS_SCAN_ADMIN,
    /**
     * Autoによるパッケージファイルのインストール時に行われるスキャン。<br>
     * Auto が自動起動するスキャンと見なされる。
     */
    TMMS_SCAN_AUTO,
    /**
     * リアルタイムスキャン
     */
    TMMS_SCAN_REALTIME,
    /**
     * あらかじめ設定されたスケジュールに基づいて行われるスキャン
     */
    TMMS_SCAN_SCHEDULED,
    /**
     * 上記以外
     */
    TMMS_SCAN_TYPE_UNKNOWN;
}
