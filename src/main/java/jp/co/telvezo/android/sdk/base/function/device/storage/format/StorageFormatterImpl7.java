/*
 * Formats one storage volume through the platform mount service using reflection. It looks the
 * service interface up as android.os.IMountService$Stub and calls the proxy's formatMedia method
 * with the path string. The binder lookup, the asInterface proxy and the method lookup all repeat
 * on each format call. The invocation result is ignored, so success means only that no exception
 * was raised. Each caught reflective failure is logged and rethrown as OperationException.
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
class StorageFormatterImpl7 implements StorageFormatter {

    private static final String LOG_TAG = StorageFormatterImpl7.class.getName();

    /**
     * The path is supplied at construction and read on each format call. It is not checked for
     * null here.
     */
    private StoragePath mPath;

    /**
     * コンストラクタ
     *
     * @param path 対象ストレージの情報
     */
    public StorageFormatterImpl7(StoragePath path) {
        SdkLog.i(LOG_TAG, "ENTER StorageFormatterImpl7");
        mPath = path;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean format() {
        SdkLog.i(LOG_TAG, "ENTER execute()");
        final ClassLoader classLoader = ClassLoader.getSystemClassLoader();
        Object service;
        IBinder iBinder;
        try {
            final Class<?> cls = classLoader.loadClass("android.os.ServiceManager");
            final Method getService = cls.getMethod("getService", String.class);
            iBinder = (IBinder) getService.invoke(null, new String("mount"));
            // This implementation looks in android.os rather than android.os.storage, so it loads
            // only on a platform that has the class under this name.
            final Class<?> activityThreadClass = classLoader.loadClass("android.os.IMountService$Stub");
            final Method asInterface = activityThreadClass.getMethod("asInterface", IBinder.class);
            service = asInterface.invoke(null, iBinder);
            if (service == null) {
                // This branch runs only when asInterface returned null, so the message always ends
                // in "service = null".
                final StringBuilder errCode = new StringBuilder();
                errCode.append("Null error : mFilePath = ");
                errCode.append(mPath.getStoragePath());
                errCode.append(" service = ");
                errCode.append(service);
                throw new OperationException(errCode.toString());
            }
            // Whatever the variable is called, the method looked up here is formatMedia, with
            // exactly one String parameter, found on the proxy's runtime class.
            final Method formatVolume = service.getClass().getMethod("formatMedia", String.class);
            formatVolume.invoke(service, mPath.getStoragePath());
            // The method returns true whenever formatMedia completes without throwing. Its return
            // value is discarded, so this method never returns false.
            return true;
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
            // Errors raised by formatMedia itself arrive here wrapped, and the original error is
            // the cause of e.
            throw new OperationException(e);
        }
    }
}
