package jp.co.telvezo.android.sdk.base.function.system.apk;

import android.content.pm.PackageManager;

/**
 * Create {@link PackageInformationLoader}.
 */
public final class PackageInformationLoaderFactory {

    /** Referenced package manager. */
    private final PackageManager mPackageManager;

    /**
     * Constructor.
     * 
     * @param packageManager
     *            {@link PackageManager} to be referenced.
     * 
     * @throws IllegalArgumentException
     *             when argument is null.
     */
    public PackageInformationLoaderFactory(final PackageManager packageManager) {
        // Rejected here because PackageInformationLoaderImpl stores the manager without checking
        // it.
        if (packageManager == null) {
            throw new IllegalArgumentException();
        }
        this.mPackageManager = packageManager;
    }

    /**
     * Create {@link PackageInformationLoader}.
     * 
     * @return {@link PackageInformationLoader}.
     */
    public PackageInformationLoader create() {
        // Each call returns a new loader that shares this PackageManager.
        return new PackageInformationLoaderImpl(this.mPackageManager);
    }

}
