/*
 * Mounts and unmounts one storage volume through the platform mount service, doing the reflective
 * setup once in the constructor. loadIMountService wraps the given binder with
 * android.os.storage.IMountService$Stub.asInterface. It caches the proxy together with its
 * mountVolume(String) and unmountVolume(String, boolean) methods. mount and unmount then only
 * invoke those cached methods with the stored path, so construction must succeed before either can
 * run. mount reports the service's integer status, while unmount returns true whenever the call
 * does not throw.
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
class StorageMountOperatorImpl implements StorageMountOperator {

    private static final String LOG_TAG = StorageMountOperatorImpl.class.getName();

    /**
     * This field is assigned after loadIMountService, so a failed load leaves no instance at all.
     * A null path throws NullPointerException from the constructor's log line.
     */
    private StoragePath mPath;
    /**
     * Proxy returned by asInterface, used as the receiver for both cached methods.
     */
    private Object mObj = null;
    /**
     * Handle to mountVolume(String), set once by loadIMountService and used by mount.
     */
    private Method mMountVolume = null;
    /**
     * Handle to unmountVolume(String, boolean), set once by loadIMountService and used by unmount.
     */
    private Method mUnmountVolume = null;

    /**
     * コンストラクタ
     *
     * @param iBinder インターフェース
     * @param path    対象ストレージの情報
     */
    public StorageMountOperatorImpl(IBinder iBinder, StoragePath path) {
        SdkLog.i(LOG_TAG, "ENTER SdLockControlImpl");
        // This call must come first because it fills mObj and both Method fields that mount and
        // unmount invoke. A lookup failure aborts construction with OperationException.
        loadIMountService(iBinder);

        mPath = path;
        SdkLog.d(LOG_TAG, "SdLockControlImpl mStoragePath = " + mPath.getStoragePath());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean mount() throws OperationException {
        SdkLog.i(LOG_TAG, "ENTER mount");

        Object result = null;
        try {
            // Exceptions thrown by the service call itself arrive wrapped in
            // InvocationTargetException and are rethrown as OperationException.
            result = mMountVolume.invoke(mObj, mPath.getStoragePath());
            SdkLog.d(LOG_TAG, "result = " + result);

        } catch (IllegalArgumentException e) {
            SdkLog.e(LOG_TAG, "got IllegalArgumentException");
            throw new OperationException(e);
        } catch (IllegalAccessException e) {
            SdkLog.e(LOG_TAG, "got IllegalAccessException");
            throw new OperationException(e);
        } catch (InvocationTargetException e) {
            SdkLog.e(LOG_TAG, "got OperationException");
            throw new OperationException(e);
        }

        // The status is unboxed as Integer: 0 or a positive code gives true, and a negative code
        // such as -1 gives false. A null result would throw NullPointerException while unboxing.
        return ((Integer) result >= 0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean unmount() throws OperationException {
        // This value is passed as the second unmountVolume argument and is fixed at true, so every
        // unmount is requested with that flag set.
        Boolean force = true;
        SdkLog.i(LOG_TAG, "ENTER lock");
        try {
            mUnmountVolume.invoke(mObj, mPath.getStoragePath(), force);
            // The unmountVolume return value is discarded, so true means only that no exception
            // was thrown.
            return true;

        } catch (IllegalArgumentException e) {
            SdkLog.e(LOG_TAG, "got IllegalArgumentException");
            throw new OperationException(e);
        } catch (IllegalAccessException e) {
            SdkLog.e(LOG_TAG, "got IllegalAccessException");
            throw new OperationException(e);
        } catch (InvocationTargetException e) {
            SdkLog.e(LOG_TAG, "got InvocationTargetException");
            throw new OperationException(e);
        }
    }

    /**
     * IMountServiceをロードする
     * @param iBinder インターフェース
     */
    private void loadIMountService(IBinder iBinder) throws OperationException {
        SdkLog.i(LOG_TAG, "loadIMountService");
        ClassLoader classLoader = ClassLoader.getSystemClassLoader();

        try {
            // The class is resolved by name through the system class loader, so a platform without
            // it fails with ClassNotFoundException, which is rethrown as OperationException.
            Class<?> activityThreadClass = classLoader.loadClass("android.os.storage.IMountService$Stub");
            Method asInterface = activityThreadClass.getMethod("asInterface", new Class[] { IBinder.class });
            // asInterface is static, hence the null receiver. A null proxy makes the next line
            // throw NullPointerException rather than OperationException.
            mObj = asInterface.invoke(null, new Object[] { iBinder });
            // Both lookups need exact signatures: mountVolume takes one String, and unmountVolume
            // takes a String and a primitive boolean. Any mismatch raises NoSuchMethodException.
            mMountVolume = mObj.getClass().getMethod("mountVolume", new Class[] { String.class });
            mUnmountVolume = mObj.getClass().getMethod("unmountVolume",
                    new Class[] { String.class, boolean.class });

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
