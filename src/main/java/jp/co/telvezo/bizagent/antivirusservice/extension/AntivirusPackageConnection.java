/*
 * Holds the version name and version code copied from a PackageInfo at construction; later package
 * updates are not reflected.
 */
package jp.co.telvezo.bizagent.antivirusservice.extension;

import android.content.pm.PackageInfo;

public class AntivirusPackageConnection {

    /**
     * pPackageInfo must be non-null because its fields are read directly.
     */
    public AntivirusPackageConnection(PackageInfo pPackageInfo) {
        mVersionName = pPackageInfo.versionName;
        mVersionCode = pPackageInfo.versionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    private String mVersionName;
    private int mVersionCode;

}
