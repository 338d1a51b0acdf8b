package jp.co.telvezo.android.sdk.base.service.system.apk;

import java.io.File;

/**
 * {@link jp.co.telvezo.android.sdk.base.service.system.apk.InstallerService} イベントハンドラ
 */
public interface InstallerEventHandler {
    /**
     * Installerの操作終了通知
     * @param result    結果
     * @param pkgName   パッケージ名
     * @param filePath  ファイルパス
     */
    void onComplete(InstallResult result, String pkgName, File filePath);
}
