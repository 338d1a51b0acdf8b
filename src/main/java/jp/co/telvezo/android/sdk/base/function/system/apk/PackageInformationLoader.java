package jp.co.telvezo.android.sdk.base.function.system.apk;

/**
 * Package information loader.
 */
public interface PackageInformationLoader {

    /**
     * Load information of the installed packages.
     * 
     * @return {@link InstalledPackage}.
     */
    InstalledPackage getInstalledPackage();

}
