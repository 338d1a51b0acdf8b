package jp.co.telvezo.android.sdk.base.function.system.apk;

import java.util.Iterator;
import java.util.List;

/**
 * Immutable collection of {@link PackageInformation}s.
 */
public final class InstalledPackage implements Iterable<PackageInformation> {

    /** Immutable collection of {@link PackageInformation}s. */
    private final List<PackageInformation> mPackage;

    /**
     * Constructor.
     * 
     * @param packages
     *            collection of {@link PackageInformation}s.
     */
    InstalledPackage(final List<PackageInformation> packages) {
        // The list is stored as given, without a copy; the loader passes a fixed-size list from
        // Arrays.asList.
        this.mPackage = packages;
    }

    /**
     * Return as {@link Iterator}.
     * 
     * @return return as {@link Iterator}.
     */
    public Iterator<PackageInformation> iterator() {
        // Iteration order is the order of the list passed to the constructor.
        return this.mPackage.iterator();
    }

}
