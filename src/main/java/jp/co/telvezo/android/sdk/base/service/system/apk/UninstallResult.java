package jp.co.telvezo.android.sdk.base.service.system.apk;

/**
 * AppUninstaller 結果
 */
public enum UninstallResult {
    /**
     * 失敗
     */
    FAILED,
    /**
     * タイムアウト
     */
    TIMEOUT,
    /**
     * アンインストール
     */
    UNINSTALLED,
    /**
     * アップデートアンインストール
     */
    UPDATE_UNINSTALLED,
}
