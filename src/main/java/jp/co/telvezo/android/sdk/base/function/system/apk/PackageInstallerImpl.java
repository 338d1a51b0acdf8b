/*
 * Installs and removes packages by calling PackageManager's hidden installPackage and
 * deletePackage methods through reflection. Each call passes a binder observer whose callback
 * stores the outcome in a small result holder and releases a CountDownLatch. The calling thread
 * waits on that latch and turns a non-success outcome into OperationException. Reflection failures
 * become OperationException, while an exception raised inside the invoked method itself becomes
 * SystemUnsignedException. getApkInfo reads an APK's ApplicationInfo through a class loaded from
 * the system PackageInstaller APK, and the two enums map raw result codes to names.
 */
package jp.co.telvezo.android.sdk.base.function.system.apk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.RemoteException;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.exception.SystemUnsignedException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class PackageInstallerImpl implements PackageInstaller {

    private static final String TAG = PackageInstallerImpl.class.getName();

    /**
     * Path of the APK from which getApkInfo loads PackageUtil with a DexClassLoader.
     */
    private static final String PACKAGE_INSTALLER = "/system/app/PackageInstaller.apk";
    /**
     * Passed as the int flags argument of installPackage; the name marks it as the flag for
     * replacing an already installed package.
     */
    private static final int INSTALL_REPLACE_EXISTING = 0x00000002;

    private Context mContext;

    public PackageInstallerImpl(Context context) {
        mContext = context;
    }

    /**
     * インストール実行.
     */
    @Override
    public void install(File apkFile) throws SystemUnsignedException {
        SdkLog.i(TAG, "ENTER install:" + apkFile.getAbsolutePath());

        try {
            // Has one count, which the observer's callback releases; install waits on it before
            // reading the result.
            CountDownLatch signal = new CountDownLatch(1);
            // The observer writes to this holder, possibly on another thread; writes made before
            // countDown are visible here once await returns.
            final InstallResult result = new InstallResult();

            PackageManager pm = mContext.getPackageManager();

            // The concrete runtime class is used because getDeclaredMethod finds only methods
            // declared on that exact class, not inherited ones.
            Class<?> pmClass = pm.getClass();

            Class[] paramTypes = {Uri.class, IPackageInstallObserver.class,
                    int.class, String.class};
            Method method =
                    pmClass.getDeclaredMethod("installPackage", paramTypes);

            // The Uri, the observer, the flags and a null installer package name fill the four
            // parameters in the order of paramTypes; a mismatch in count or type raises
            // IllegalArgumentException.
            method.invoke(pm, Uri.fromFile(apkFile), new IPackageInstallObserver.Stub() {

                @Override
                public void packageInstalled(String packageName, int returnCode)
                        throws RemoteException {

                    result.packageName = packageName;
                    // Codes not listed in InstallReturnCode map to UNKNOWN rather than null, so
                    // the success check below still gives an answer.
                    result.code = InstallReturnCode.valueOf(returnCode);

                    // Must run after both fields are set, because install reads them as soon as
                    // await returns.
                    signal.countDown();
                }
            }, INSTALL_REPLACE_EXISTING, null);

            // Has no timeout: if the observer is never called, this call never returns.
            signal.await();

            // Any code other than INSTALL_SUCCEEDED, including UNKNOWN, counts as a failure; for
            // example, returnCode -4 maps to INSTALL_FAILED_INSUFFICIENT_STORAGE and leads to
            // OperationException.
            if (result.code != InstallReturnCode.INSTALL_SUCCEEDED) {
                SdkLog.e(TAG, "Install failed packageName=" + result.packageName
                        + ", code=" + result.code);
                throw new OperationException();
            }

        }
        catch (SecurityException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        }
        catch (NoSuchMethodException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        }
        catch (IllegalArgumentException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException();
        }
        catch (IllegalAccessException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        }
        catch (InvocationTargetException e) {
            // InvocationTargetException wraps an exception thrown by installPackage itself rather
            // than by the reflective lookup, and only this case is reported as
            // SystemUnsignedException.
            SdkLog.e(TAG, e.getMessage());
            throw new SystemUnsignedException(e);
        }
        catch (Exception e) {
            // Catch-all for every other exception, including InterruptedException from await; it
            // is rethrown as OperationException with the cause kept.
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        }
    }

    /**
     * Uninstall package.
     */
    @Override
    public void uninstall(String packageName) throws SystemUnsignedException {
        SdkLog.i(TAG, "ENTER uninstall:" + packageName);

        try {
            PackageManager pm = mContext.getPackageManager();

            // Same latch-and-holder pattern as install: the observer counts down once it has
            // stored its result.
            CountDownLatch signal = new CountDownLatch(1);
            final UninstallResult result = new UninstallResult();
            // Set in advance so the failure log names the requested package even when the boolean
            // callback, which receives no package name, is the one called.
            result.packageName = packageName;

            Class<?> pmClass = pm.getClass();

            Class[] paramTypes = {String.class,
                    IPackageDeleteObserver.class, int.class};
            Method method =
                    pmClass.getDeclaredMethod("deletePackage", paramTypes);

            // deletePackage receives the package name, the observer and a flags value of 0,
            // matching the three entries of paramTypes.
            method.invoke(pm, packageName, new IPackageDeleteObserver.Stub() {

                @Override
                public void packageDeleted(String packageName, int returnCode) throws RemoteException {
                    result.packageName = packageName;
                    result.code = UninstallReturnCode.valueOf(returnCode);

                    // succeeded starts false and only DELETE_SUCCEEDED sets it; for example, -1
                    // maps to DELETE_FAILED_INTERNAL_ERROR and leaves it false.
                    if(result.code == UninstallReturnCode.DELETE_SUCCEEDED){
                        result.succeeded = true;
                    }

                    signal.countDown();
                }

                // A second callback form that receives only a success flag; it stores UNKNOWN as
                // the code and takes success from the given flag.
                public void packageDeleted(boolean succeeded) throws RemoteException {
                    result.code = UninstallReturnCode.UNKNOWN;
                    result.succeeded = succeeded;
                    signal.countDown();
                }
            }, 0);

            // Blocks with no timeout until one of the two callbacks counts down.
            signal.await();

            // Success is judged by the flag, not the code, so the boolean callback's UNKNOWN code
            // together with true still counts as success.
            if (!result.succeeded) {
                SdkLog.e(TAG, "Uninstall failed packageName=" + result.packageName
                        + ", code=" + result.code);
                throw new OperationException();
            }

        }
        catch (SecurityException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        }
        catch (NoSuchMethodException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        }
        catch (IllegalArgumentException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException();
        }
        catch (IllegalAccessException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        }
        catch (InvocationTargetException e) {
            SdkLog.e(TAG, e.getMessage());
            // As in install, only an exception from deletePackage itself becomes
            // SystemUnsignedException.
            throw new SystemUnsignedException(e);
        }
        catch (Exception e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        }
    }

    /**
     * PackageInstaller.apkからPackageUtilにあるAndroidManifestからパッケージ情報を取得する
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private ApplicationInfo getApkInfo(Context context, String path)
            throws SystemUnsignedException {
        // Loads classes from the PackageInstaller APK and writes optimized dex output into this
        // app's files directory, with the system class loader as parent.
        DexClassLoader classLoader =
                new DexClassLoader(PACKAGE_INSTALLER, context.getFilesDir().getAbsolutePath(),
                        null, ClassLoader.getSystemClassLoader());
        try {
            // PackageUtil is resolved from that APK, and getPackageInfo is a static method that
            // takes a Uri, hence the null receiver below.
            Class clazz = classLoader.loadClass("com.android.packageinstaller.PackageUtil");
            Method method = clazz.getMethod("getPackageInfo", Uri.class);
            method.setAccessible(true);
            File apkFile = new File(path);
            // The result is used only through reflection: its public applicationInfo field is read
            // by name, and a null result fails at getClass and ends as OperationException in the
            // catch-all.
            Object packageInfo = method.invoke(null, Uri.fromFile(apkFile));

            Field fieldApplicationInfo = packageInfo.getClass().getField("applicationInfo");
            ApplicationInfo ai = (ApplicationInfo) fieldApplicationInfo.get(packageInfo);

            return ai;
        }
        catch (ClassNotFoundException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        }
        catch (SecurityException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        }
        catch (NoSuchMethodException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        }
        catch (IllegalArgumentException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException();
        }
        catch (IllegalAccessException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        }
        catch (InvocationTargetException e) {
            SdkLog.e(TAG, e.getMessage());
            // As in install, an exception raised inside getPackageInfo is reported as
            // SystemUnsignedException.
            throw new SystemUnsignedException(e);
        }
        catch (NoSuchFieldException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        }
        catch (Exception e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        }
    }

    /**
     * Identification type of install result.
     * 
     * Refer to PachageManager class.
     */
    private enum InstallReturnCode {
        /** Success */
         INSTALL_SUCCEEDED(1),
        /** Install failed because be installed already. */
         INSTALL_FAILED_ALREADY_EXISTS(-1),
        /** Install failed because of invalid APK file. */
         INSTALL_FAILED_INVALID_APK(-2),
        /** Install failed because of invalid URI. */
         INSTALL_FAILED_INVALID_URI(-3),
        /** Install failed because of insufficient space of storage. */
         INSTALL_FAILED_INSUFFICIENT_STORAGE(-4),
         INSTALL_FAILED_DUPLICATE_PACKAGE(
                -5),
        /** Install failed because UID is not exists and can't be shared. */
         INSTALL_FAILED_NO_SHARED_USER(-6),
        /** Install failed because of disabled signature upgrade. */
         INSTALL_FAILED_UPDATE_INCOMPATIBLE(
                -7),
        /**
         * Install failed because try to set UID to the application which is
         * already exists in UID.
         */
         INSTALL_FAILED_SHARED_USER_INCOMPATIBLE(-8),
        /** Install failed because of dependency mismatch of the library. */
         INSTALL_FAILED_MISSING_SHARED_LIBRARY(
                -9),
         INSTALL_FAILED_REPLACE_COULDNT_DELETE(
                -10),
        /**
         * Install failed because dexopt applied to APK file is not correct.
         */
         INSTALL_FAILED_DEXOPT(-11),
         INSTALL_FAILED_OLDER_SDK(-12),
        /** Install failed because other applications already provide data key.*/
         INSTALL_FAILED_CONFLICTING_PROVIDER(
                -13),
         INSTALL_FAILED_NEWER_SDK(-14),
         INSTALL_FAILED_TEST_ONLY(-15),
         INSTALL_FAILED_CPU_ABI_INCOMPATIBLE(
                -16),
        /** Failed to installation no currency the AndroidManifest.xml. */
         INSTALL_FAILED_MISSING_FEATURE(-17),
         INSTALL_FAILED_CONTAINER_ERROR(-18),
         INSTALL_FAILED_INVALID_INSTALL_LOCATION(-19),
         INSTALL_FAILED_MEDIA_UNAVAILABLE(-20),
        /** Install failed because of notification timeout of verification. */
         INSTALL_FAILED_VERIFICATION_TIMEOUT(
                -21),
         INSTALL_FAILED_VERIFICATION_FAILURE(
                -22),
         INSTALL_FAILED_PACKAGE_CHANGED(-23),
        /** Parsing the package fail because invalid APK file */
         INSTALL_PARSE_FAILED_NOT_APK(-100),
        /** Parsing the package fail because of invalid AndroidManifest.xml. */
         INSTALL_PARSE_FAILED_BAD_MANIFEST(
                -101),
        /** Parsing the package fail because of error of APK file. */
         INSTALL_PARSE_FAILED_UNEXPECTED_EXCEPTION(
                -102),
        /** APK signature authentication fail. */
         INSTALL_PARSE_FAILED_NO_CERTIFICATES(
                -103),
         INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES(-104),
         INSTALL_PARSE_FAILED_CERTIFICATE_ENCODING(-105),
         INSTALL_PARSE_FAILED_BAD_PACKAGE_NAME(
                -106),
        /** Parsing the package fail because of invalid UID. */
         INSTALL_PARSE_FAILED_BAD_SHARED_USER_ID(-107),
         INSTALL_PARSE_FAILED_MANIFEST_MALFORMED(-108),
        /** Parsing the package fail because missing various elements. */
         INSTALL_PARSE_FAILED_MANIFEST_EMPTY(-109),
        /** Install failed because of some other reason on the system. */
         INSTALL_FAILED_INTERNAL_ERROR(
                -110),
        /** Unknown. */
         UNKNOWN(999);

        private int code;

        InstallReturnCode(int code) {
            this.code = code;
        }

        /**
         * Searches every constant in order; the first whose code equals the argument is returned,
         * and any unmatched code, for example 42, yields UNKNOWN. This int overload is separate
         * from the enum's built-in valueOf(String).
         */
        public static InstallReturnCode valueOf(int code) {
            InstallReturnCode ret = UNKNOWN;
            for (InstallReturnCode r : InstallReturnCode.values()) {
                if (r.code == code) {
                    ret = r;
                    break;
                }
            }
            return ret;
        }
    }

    /**
     * Identification type of uninstall result.
     * 
     * Refer to PachageManager class.
     */
    private enum UninstallReturnCode {
        /** Success. */
        DELETE_SUCCEEDED(1),
        /** Internal error. */
        DELETE_FAILED_INTERNAL_ERROR(-1),
        /** Failed to delete application due to restrictions by DevicePolicyAdmin. */
        DELETE_FAILED_DEVICE_POLICY_MANAGER(-2),
        /** Unknown. */
        UNKNOWN(999);

        private int code;

        UninstallReturnCode(int code) {
            this.code = code;
        }

        /**
         * Same lookup as InstallReturnCode.valueOf: 1, -1 and -2 map to named results, and every
         * other code, including 0, maps to UNKNOWN.
         */
        public static UninstallReturnCode valueOf(int code) {
            UninstallReturnCode ret = UNKNOWN;
            for (UninstallReturnCode r : UninstallReturnCode.values()) {
                if (r.code == code) {
                    ret = r;
                    break;
                }
            }
            return ret;
        }
    }

    /**
     * A mutable holder, because the anonymous observer cannot assign the method's local variables;
     * it is non-static, so each instance refers to the enclosing installer.
     */
    private class InstallResult {
        String packageName;
        InstallReturnCode code;
    }

    /**
     * succeeded defaults to false and only a successful callback sets it to true.
     */
    private class UninstallResult{
        String packageName;
        UninstallReturnCode code;
        boolean succeeded;
    }
}
