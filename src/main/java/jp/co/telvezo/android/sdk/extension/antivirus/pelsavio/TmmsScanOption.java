package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio;

/**
 * スキャン範囲を指定するためのオプション値指定のためのEnum<br>
 * <br>
 */
public enum TmmsScanOption {
    /**
     * APKパッケージファイルのみをスキャンする。
     */
    TMMS_SCAN_ONLY_APKS,
    /**
     * APKファイル以外のファイルも含め、すべてのファイルをスキャンする。
     */
    TMMS_SCAN_ALL_FILES,
}
