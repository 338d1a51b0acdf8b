package jp.co.telvezo.android.sdk.base.service.system.apk;

/**
 * AppInstaller 結果
 */
public enum InstallResult {
    /**
     * 失敗
     */
    FAILED,
    /**
     * タイムアウト
     */
    TIMEOUT,
    /**
     * インストール
     */
    INSTALLED,
    /**
     * アップデート
     */
    UPDATED,
}
