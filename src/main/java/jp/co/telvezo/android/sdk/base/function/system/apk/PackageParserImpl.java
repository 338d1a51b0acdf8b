/*
 * Reads the package name of an APK file by building android.content.pm.PackageParser through
 * reflection and calling its parsePackage method. The returned Package always carries the file's
 * absolute path. packageName is filled only if every reflective step succeeds; each failure is
 * logged and returns the partly filled result instead of throwing.
 */
package jp.co.telvezo.android.sdk.base.function.system.apk;

import android.util.DisplayMetrics;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

public class PackageParserImpl implements PackageParser {

    private static final String TAG = PackageParserImpl.class.getSimpleName();

    private static final String CLASS_PACKAGE_PARSER = "android.content.pm.PackageParser";
    private static final String METHOD_PARSE_PACKAGE = "parsePackage";
    private static final String FIELD_PACKAGE_NAME = "packageName";

    @Override
    public Package parsePackage(File packageFile) {
        // Only a null file throws; a missing file or any parse failure still returns a Package.
        if (packageFile == null) {
            throw new IllegalArgumentException();
        }

        Package pkg = new Package();
        pkg.archiveSourcePath = packageFile.getAbsolutePath();

        // When the file is missing, only archiveSourcePath is set and packageName is not touched.
        if(!packageFile.exists()) {
            return pkg;
        }

        Class<?> clazz = null;
        try {
            clazz = ClassLoader.getSystemClassLoader().loadClass(CLASS_PACKAGE_PARSER);
        }
        catch (ClassNotFoundException | IllegalArgumentException | SecurityException e) {
            SdkLog.w(TAG, "parse failed");
            return pkg;
        }

        Constructor<?> constructor = null;
        try {
            // Uses the one-argument constructor that takes the archive path as a String.
            constructor = clazz.getConstructor(String.class);
        }
        catch (SecurityException | NoSuchMethodException e) {
            SdkLog.w(TAG, "parse failed");
            return pkg;
        }

        Object packageParser = null;
        try {
            packageParser = constructor.newInstance(pkg.archiveSourcePath);
        }
        catch (IllegalArgumentException | InstantiationException | IllegalAccessException |
                InvocationTargetException e) {
            SdkLog.w(TAG, "parse failed");
            return pkg;
        }

        // setToDefaults fills the metrics with the default display values before they are passed
        // to parsePackage.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        displayMetrics.setToDefaults();

        final Method parsePackage;
        try {
            parsePackage = packageParser.getClass().getDeclaredMethod(METHOD_PARSE_PACKAGE,
                    File.class, String.class, DisplayMetrics.class, int.class);

            // The arguments are the file, its path, the metrics and flags 0, in the order of the
            // getDeclaredMethod signature; a null result leaves packageName null.
            Object parsedPackage = parsePackage.invoke(packageParser, packageFile, pkg.archiveSourcePath,
                    displayMetrics, 0);

            pkg.packageName = parsePackageName(parsedPackage);
        }
        catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException |
                IllegalArgumentException | SecurityException e) {
            SdkLog.w(TAG, "parse failed");
            return pkg;
        }

        return pkg;
    }

    private String parsePackageName(final Object object){

        String packageName = parseResult(object, FIELD_PACKAGE_NAME);

        return packageName;
    }

    /**
     * Reads a public field by name. The cast to T is unchecked, so a field of another type fails
     * only where the caller assigns the result. A null object or any reflection failure yields
     * null.
     */
    private <T> T parseResult(final Object object, String targetName){

        T result = null;

        if(object == null) {
            return result;
        }

        try {
            result = (T) object.getClass().getField(targetName).get(object);
            return result;
        }
        catch (IllegalArgumentException | SecurityException | IllegalAccessException |
                NoSuchFieldException e) {
            SdkLog.w(TAG, "parse failed : " + targetName);
        }
        return result;
    }
}
