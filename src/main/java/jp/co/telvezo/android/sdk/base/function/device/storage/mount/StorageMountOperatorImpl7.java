/*
 * Mounts and unmounts one storage volume through the mount service found as
 * android.os.IMountService$Stub, calling its mountMedia(String) and unmountMedia(String) methods.
 * The constructor runs loadIMountService once to turn the binder into a proxy and cache both
 * Method handles. mount and unmount then invoke those handles with the stored path. Both
 * operations return true whenever the invocation does not throw. Any Exception raised inside their
 * try blocks is logged and rethrown as OperationException.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage.mount;

import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.co.telvezo.android.sdk.base.function.device.storage.StoragePath;
import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * ストレージをマウント/アンマウントするメソッドを提供するクラス
 *
 */
class StorageMountOperatorImpl7 implements StorageMountOperator {
    private static final String LOG_TAG = StorageMountOperatorImpl7.class.getName();

    /**
     * This field is assigned after the service is loaded. A null path throws NullPointerException
     * from the constructor's log line.
     */
    private StoragePath mPath;
    /**
     * Proxy returned by asInterface, used as the receiver for both cached methods.
     */
    private Object mMountService = null;
    /**
     * Holds the mountMedia(String) handle, which takes only the path.
     */
    private Method mMountVolume = null;
    /**
     * Holds the unmountMedia(String) handle, which takes only the path and no flags.
     */
    private Method mUnmountVolume = null;

    /**
     * コンストラクタ
     *
     * @param iBinder インターフェース
     * @param path ストレージの情報
     */
    public StorageMountOperatorImpl7(IBinder iBinder, StoragePath path) {
        SdkLog.i(LOG_TAG, "ENTER SdLockControlImpl7");
        // This runs before mPath is set, so a lookup failure aborts construction with
        // OperationException and no operator is created.
        loadIMountService(iBinder);

        mPath = path;
        SdkLog.d(LOG_TAG, "SdLockControlImpl7 mStoragePath = " + mPath.getStoragePath());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean mount() throws OperationException {
        SdkLog.i(LOG_TAG, "ENTER unlock");

        try {
            // The mountMedia result is not read, so success here is simply the absence of an
            // exception.
            mMountVolume.invoke(mMountService, mPath.getStoragePath());
            return true;

        } catch (SecurityException e) {
            SdkLog.e(LOG_TAG, "got SecurityException");
            throw new OperationException(e);
        } catch (IllegalArgumentException e) {
            SdkLog.e(LOG_TAG, "got IllegalArgumentException");
            throw new OperationException(e);
        } catch (IllegalAccessException e) {
            SdkLog.e(LOG_TAG, "got IllegalAccessException");
            throw new OperationException(e);
        } catch (InvocationTargetException e) {
            SdkLog.e(LOG_TAG, "got InvocationTargetException");
            throw new OperationException(e);
        } catch (Exception e) {
            SdkLog.e(LOG_TAG, "got Exception");
            throw new OperationException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean unmount() throws OperationException {
        SdkLog.i(LOG_TAG, "ENTER lock");
        try {
            // Only the path is passed and the unmountMedia result is discarded, so true means only
            // that the call did not throw.
            mUnmountVolume.invoke(mMountService, mPath.getStoragePath());
            return true;

        } catch (SecurityException e) {
            SdkLog.e(LOG_TAG, "got SecurityException");
            throw new OperationException(e);
        } catch (IllegalArgumentException e) {
            SdkLog.e(LOG_TAG, "got IllegalArgumentException");
            throw new OperationException(e);
        } catch (IllegalAccessException e) {
            SdkLog.e(LOG_TAG, "got IllegalAccessException");
            throw new OperationException(e);
        } catch (InvocationTargetException e) {
            SdkLog.e(LOG_TAG, "got OperationException");
            throw new OperationException(e);
        } catch (Exception e) {
            // As in mount, any remaining Exception subtype is converted, so unmount lets only
            // OperationException escape.
            SdkLog.e(LOG_TAG, "got Exception");
            throw new OperationException(e);
        }
    }

    /**
     * IMountServiceをロードする
     * @param iBinder インターフェース
     */
    private void loadIMountService(IBinder iBinder) throws OperationException {
        ClassLoader classLoader = ClassLoader.getSystemClassLoader();

        try {
            // The class is looked up under android.os, not android.os.storage. On a platform
            // without it, construction fails with OperationException wrapping
            // ClassNotFoundException.
            Class<?> activityThreadClass = classLoader.loadClass("android.os.IMountService$Stub");
            Method asInterface = activityThreadClass.getMethod("asInterface", new Class[] { IBinder.class });
            // A null proxy would make the next line throw NullPointerException, which none of the
            // catches below handle.
            mMountService = asInterface.invoke(null, new Object[] { iBinder });
            // Both methods must exist on the proxy's runtime class with exactly one String
            // parameter, or NoSuchMethodException is raised and rethrown.
            mMountVolume = mMountService.getClass().getMethod("mountMedia", new Class[] { String.class });
            mUnmountVolume = mMountService.getClass().getMethod("unmountMedia", new Class[] { String.class });

        } catch (ClassNotFoundException e) {
            SdkLog.e(LOG_TAG, "got ClassNotFoundException");
            throw new OperationException(e);
        } catch (SecurityException e) {
            SdkLog.e(LOG_TAG, "got SecurityException");
            throw new OperationException(e);
        } catch (IllegalArgumentException e) {
            SdkLog.e(LOG_TAG, "got IllegalArgumentException");
            throw new OperationException(e);
        } catch (NoSuchMethodException e) {
            SdkLog.e(LOG_TAG, "got NoSuchMethodException");
            throw new OperationException(e);
        } catch (IllegalAccessException e) {
            SdkLog.e(LOG_TAG, "got IllegalAccessException");
            throw new OperationException(e);
        } catch (InvocationTargetException e) {
            SdkLog.e(LOG_TAG, "got InvocationTargetException");
            throw new OperationException(e);
        }
    }
}
