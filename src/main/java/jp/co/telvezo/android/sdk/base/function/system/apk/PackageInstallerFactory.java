/*
 * Checks the Context for null once at construction, then hands a new PackageInstallerImpl built on
 * that Context to each create call.
 */
package jp.co.telvezo.android.sdk.base.function.system.apk;

import android.content.Context;

public class PackageInstallerFactory {

    private Context mContext;

    public PackageInstallerFactory(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        mContext = context;
    }

    public PackageInstaller create() {
        return new PackageInstallerImpl(mContext);
    }
}
