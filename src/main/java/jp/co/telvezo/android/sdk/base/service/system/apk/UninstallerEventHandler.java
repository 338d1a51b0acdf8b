package jp.co.telvezo.android.sdk.base.service.system.apk;

/**
 * {@link jp.co.telvezo.android.sdk.base.service.system.apk.UninstallerService} イベントハンドラ
 */
public interface UninstallerEventHandler {
    /**
     * 操作終了通知
     * @param result    結果
     * @param app_name  パッケージ名
     */
    void onComplete(UninstallResult result, String app_name);
}
