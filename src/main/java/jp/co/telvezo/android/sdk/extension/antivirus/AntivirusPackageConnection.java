package jp.co.telvezo.android.sdk.extension.antivirus;

import android.content.pm.PackageInfo;

/**
 * package class of antivirus
 * <br>
 */
public class AntivirusPackageConnection {

    private String mVersionName;
    private int mVersionCode;

    /**
     * Takes a snapshot of the version name and code. A later update of the package is not
     * reflected in this object.
     */
    public AntivirusPackageConnection(PackageInfo info) {
        mVersionName = info.versionName;
        mVersionCode = info.versionCode;
    }

    /**
     * Get antivirus version name.
     * @return version name
     * <br>
     */
    public String getVersionName() {
        return mVersionName;
    }

    /**
     * Get antivirus version code.
     * @return version code.
     * <br>
     */
    public int getVersionCode() {
        return mVersionCode;
    }
}
