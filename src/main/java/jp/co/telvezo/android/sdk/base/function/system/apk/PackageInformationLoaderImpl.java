/*
 * Builds an InstalledPackage snapshot from the PackageManager that the factory passes in. Every
 * package that getInstalledPackages reports is paired with its display label and wrapped in a
 * PackageInformation, kept in the order the manager returns them.
 */
package jp.co.telvezo.android.sdk.base.function.system.apk;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.List;

/**
 * Package information loader. Load package information getting from package
 * manager.
 */
final class PackageInformationLoaderImpl implements PackageInformationLoader {

    /** Referenced package manager. */
    private final PackageManager mPackageManager;

    /**
     * Constructor.
     * 
     * @param packageManager
     *            {@link PackageManager} to be referenced. Maybe not check.
     */
    PackageInformationLoaderImpl(final PackageManager packageManager) {
        this.mPackageManager = packageManager;
    }

    @Override
    public InstalledPackage getInstalledPackage() {
        // Flags 0 asks only for the basic PackageInfo, with no optional sections such as
        // activities or permissions.
        final List<PackageInfo> packageInfos =
                this.mPackageManager.getInstalledPackages(0);
        final PackageInformation[] packageInfomations =
                new PackageInformation[packageInfos.size()];
        for (int i = 0; i < packageInfomations.length; i++) {
            final PackageInfo info = packageInfos.get(i);
            // The label is taken from applicationInfo, so each PackageInfo must carry it;
            // PackageInformation also reads its sourceDir.
            final String label = this.mPackageManager.getApplicationLabel(
                    info.applicationInfo).toString();
            packageInfomations[i] = new PackageInformation(label, info);
        }
        // Arrays.asList gives a fixed-size list backed by the array, and InstalledPackage only
        // iterates over it.
        final List<PackageInformation> info = Arrays.asList(packageInfomations);

        return new InstalledPackage(info);
    }

}
