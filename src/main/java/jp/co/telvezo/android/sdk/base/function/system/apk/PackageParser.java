package jp.co.telvezo.android.sdk.base.function.system.apk;

import java.io.File;

/**
 * Reads package information from an APK file.
 */
public interface PackageParser {

    /**
     * Parse the APK file.
     * 
     * @param packageFile APK file.
     * @return {@link Package}; packageName is null when the file could not be parsed.
     */
    public Package parsePackage(File packageFile);

    /**
     * Result of {@link PackageParser#parsePackage(File)}.
     */
    public static class Package {

        /** Package name. */
        public String packageName;

        /** Absolute path of the parsed APK file. */
        public String archiveSourcePath;
    }
}
