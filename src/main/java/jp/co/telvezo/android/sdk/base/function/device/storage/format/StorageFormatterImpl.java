/*
 * Formats one storage volume by calling the platform mount service through reflection. format gets
 * the "mount" binder from ServiceManager.getService and wraps it with
 * android.os.storage.IMountService$Stub.asInterface. It then invokes formatVolume with the stored
 * path string. The lookups repeat on every call because nothing is cached between calls. Each
 * caught reflective failure is logged and rethrown as OperationException, so callers get either a
 * boolean or that exception.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage.format;

import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.co.telvezo.android.sdk.base.function.device.storage.StoragePath;
import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * ストレージをフォーマットするメソッドを提供するクラス
 *
 */
class StorageFormatterImpl implements StorageFormatter {
    private static final String LOG_TAG = StorageFormatterImpl.class.getName();

    /**
     * The path is given at construction and read on each format call. A null value shows up as a
     * NullPointerException there, not as OperationException.
     */
    private StoragePath mPath;

    /**
     * コンストラクタ
     *
     * @param path 対象ストレージの情報
     */
    public StorageFormatterImpl(StoragePath path) {
        SdkLog.i(LOG_TAG, "ENTER SdLockControlImpl");
        mPath = path;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean format() {
        SdkLog.i(LOG_TAG, "ENTER execute()");
        // Classes are resolved by name at runtime, so a platform without them fails with
        // ClassNotFoundException, which is rethrown as OperationException below.
        final ClassLoader classLoader = ClassLoader.getSystemClassLoader();
        Object service, result;
        IBinder iBinder;
        try {
            final Class<?> cls = classLoader.loadClass("android.os.ServiceManager");
            final Method getService = cls.getMethod("getService", String.class);
            // getService is static, hence the null receiver. The returned Object is cast straight
            // to IBinder.
            iBinder = (IBinder) getService.invoke(null, new String("mount"));
            final Class<?> activityThreadClass = classLoader.loadClass("android.os.storage.IMountService$Stub");
            final Method asInterface = activityThreadClass.getMethod("asInterface", IBinder.class);
            // asInterface is also static. It turns the binder into a proxy object whose runtime
            // class is searched for formatVolume below.
            service = asInterface.invoke(null, iBinder);
            if (service == null) {
                // This branch runs only when the proxy is null, so the message always ends in
                // "service = null", for example "Null error : mFilePath = <path> service = null".
                StringBuilder errCode = new StringBuilder();
                errCode.append("Null error : mFilePath = ");
                errCode.append(mPath.getStoragePath());
                errCode.append(" service = ");
                errCode.append(service);
                throw new OperationException(errCode.toString());
            }
            // The method is looked up on the proxy's concrete class with exactly one String
            // parameter. Any other signature raises NoSuchMethodException.
            final Method formatVolume = service.getClass().getMethod("formatVolume", String.class);
            result = formatVolume.invoke(service, mPath.getStoragePath());
            SdkLog.d(LOG_TAG, "result = " + result);
            // The result is unboxed as Integer: 0 or a positive code gives true, and a negative
            // code such as -1 gives false. A null result would throw NullPointerException while
            // unboxing.
            return (Integer) result >= 0;
        } catch (ClassNotFoundException e) {
            SdkLog.e(LOG_TAG, "got ClassNotFoundException");
            throw new OperationException(e);
        } catch (SecurityException e) {
            SdkLog.e(LOG_TAG, "got SecurityException");
            throw new OperationException(e);
        } catch (NoSuchMethodException e) {
            SdkLog.e(LOG_TAG, "got NoSuchMethodException");
            throw new OperationException(e);
        } catch (IllegalArgumentException e) {
            SdkLog.e(LOG_TAG, "got IllegalArgumentException");
            throw new OperationException(e);
        } catch (IllegalAccessException e) {
            SdkLog.e(LOG_TAG, "got IllegalAccessException");
            throw new OperationException(e);
        } catch (InvocationTargetException e) {
            SdkLog.e(LOG_TAG, "got InvocationTargetException");
            // Errors thrown inside formatVolume itself arrive here wrapped, and the original error
            // is the cause of e.
            throw new OperationException(e);
        }
    }
}
