package jp.co.telvezo.android.sdk.base.function.system.apk;

import java.io.File;

import jp.co.telvezo.android.sdk.base.function.exception.SystemUnsignedException;

/**
 * Installs and removes packages. Each call blocks until the result is reported.
 */
public interface PackageInstaller {

    /**
     * インストール実行.
     * 
     * @param apkFile APK file to install.
     * @throws SystemUnsignedException when the caller is not allowed to install.
     */
    public void install(File apkFile) throws SystemUnsignedException;

    /**
     * アンインストール実行.
     * 
     * @param packageName package to remove.
     * @throws SystemUnsignedException when the caller is not allowed to uninstall.
     */
    public void uninstall(String packageName) throws SystemUnsignedException;
}
