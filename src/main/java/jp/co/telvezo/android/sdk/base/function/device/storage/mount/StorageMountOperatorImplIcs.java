/*
 * Mounts and unmounts one storage volume through android.os.storage.IMountService$Stub, using
 * mountVolume(String) and a three-argument unmountVolume(String, boolean, boolean). The
 * constructor loads the proxy and both Method handles once, and mount and unmount then invoke them
 * with the stored path. A NullPointerException during construction, whether from a null proxy or a
 * null path, is turned into UnsupportedOperationException. mount returns the service's status
 * test, and unmount returns true when no exception was thrown.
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
class StorageMountOperatorImplIcs implements StorageMountOperator {
    private static final String LOG_TAG = StorageMountOperatorImplIcs.class.getName();

    /**
     * This field is assigned only after loadIMountService returns normally.
     */
    private StoragePath mPath;
    /**
     * Proxy returned by asInterface, used as the receiver for both cached methods.
     */
    private Object mObj = null;
    private Method mMountVolume = null;
    /**
     * Handle to unmountVolume(String, boolean, boolean), whose two boolean arguments are supplied
     * by unmount.
     */
    private Method mUnmountVolume = null;

    /**
     * コンストラクタ
     *
     * @param iBinder インターフェース
     * @param path ストレージの情報
     */
    public StorageMountOperatorImplIcs(IBinder iBinder, StoragePath path) {
        SdkLog.i(LOG_TAG, "ENTER StorageMountOperatorImplIcs");
        try {
            loadIMountService(iBinder);

            mPath = path;
            SdkLog.d(LOG_TAG, "StorageMountOperatorImplIcs mStoragePath = " + mPath.getStoragePath());
        } catch (NullPointerException e) {
            throw new UnsupportedOperationException(e);
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean unmount() throws OperationException {
        // Both flags are fixed, with force true and removeEncryption false. They are passed as the
        // second and third unmountVolume arguments on every call.
        Boolean force = true;
        Boolean removeEncryption = false;
        SdkLog.i(LOG_TAG, "ENTER unmount");
        try {
            // Reflection unboxes the Boolean objects to match the primitive boolean parameters.
            // The return value is discarded, so true means only that the call did not throw.
            mUnmountVolume.invoke(mObj, mPath.getStoragePath(), force, removeEncryption);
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
     * {@inheritDoc}
     */
    @Override
    public boolean mount() throws OperationException {
        SdkLog.i(LOG_TAG, "ENTER mount");

        Object result = null;
        try {
            // Service-side exceptions arrive wrapped in InvocationTargetException and are rethrown
            // below as OperationException.
            result = mMountVolume.invoke(mObj, mPath.getStoragePath());
            SdkLog.d(LOG_TAG, "result = " + result);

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

        // The status is unboxed as Integer: 0 or a positive code gives true, and -1 gives false. A
        // null result throws NullPointerException while unboxing.
        return ((Integer) result >= 0);
    }

    /**
     * IMountServiceをロードする
     *
     * @param iBinder インターフェース
     */
    private void loadIMountService(IBinder iBinder) throws OperationException {
        SdkLog.i(LOG_TAG, "loadIMountService");
        ClassLoader classLoader = ClassLoader.getSystemClassLoader();

        try {
            // This is the same class name as in StorageMountOperatorImpl. What differs is the
            // unmountVolume signature required below.
            Class<?> activityThreadClass = classLoader.loadClass("android.os.storage.IMountService$Stub");
            Method asInterface = activityThreadClass.getMethod("asInterface", new Class[] { IBinder.class });
            mObj = asInterface.invoke(null, new Object[] { iBinder });
            mMountVolume = mObj.getClass().getMethod("mountVolume", new Class[] { String.class });
            // The lookup requires exactly three parameters (String, boolean, boolean), so a proxy
            // that only offers the two-argument form fails here with NoSuchMethodException.
            mUnmountVolume = mObj.getClass().getMethod("unmountVolume",
                    new Class[] { String.class, boolean.class, boolean.class });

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
