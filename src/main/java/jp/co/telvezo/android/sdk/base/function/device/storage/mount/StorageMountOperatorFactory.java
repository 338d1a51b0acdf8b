/*
 * Validates a storage path, probes the platform mount service, and then rejects the request.
 * create throws IllegalArgumentException for a null path. Otherwise it logs the API level and ends
 * with UnsupportedOperationException. getIBinder resolves android.os.ServiceManager by name and
 * asks it for the "mount" binder through reflection. create runs this probe before the rejection,
 * so a failed lookup surfaces as OperationException from create instead.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage.mount;

import android.os.Build;
import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.co.telvezo.android.sdk.base.function.device.storage.StoragePath;
import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * ストレージをマウントするクラス
 *
 */
public class StorageMountOperatorFactory {

    private static final String LOG_TAG = StorageMountOperatorFactory.class.getName();

    /**
     * コンストラクタ
     */
    public StorageMountOperatorFactory() {
    }

    /**
     * オブジェクト生成メソッド
     *
     * @param path 対象ストレージの情報
     * @return StorageMountOperatorの実装クラス
     */
    public StorageMountOperator create(StoragePath path) {
        SdkLog.i(LOG_TAG, "ENTER create");

        // Call argument validity check.
        if (path == null) {
            throw new IllegalArgumentException("path is null");
        }

        // IBinder getService
        getIBinder();

        final int api = Build.VERSION.SDK_INT;
        final String model = Build.MODEL;

        SdkLog.i(LOG_TAG, "APILevel" + api);

        // どのAPIレベルもサポート対象外
        SdkLog.w(LOG_TAG, "APILevel is not supported. Your APILevel = " + api);
        // No branch returns an operator, so every non-null path that gets past the lookup ends
        // here, whatever the API level.
        throw new UnsupportedOperationException();
    }

    /**
     * IBinderインスタンスを取得する
     *
     * @return IBinderインスタンス
     */
    private IBinder getIBinder() {

        // Class case classloader.
        ClassLoader classLoader = ClassLoader.getSystemClassLoader();
        Class<?> cls;
        IBinder iBinder;

        // A missing ServiceManager class is the one failure handled without an exception: the
        // stack trace is printed and null is returned.
        try {
            cls = classLoader.loadClass("android.os.ServiceManager");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        // Get the specified method.
        Method getService;

        try {
            getService = cls.getMethod("getService", String.class);
            // getService is static, so the receiver is null. The result is cast straight to
            // IBinder with no null check.
            iBinder = (IBinder) getService.invoke(null, new String("mount"));
        } catch (SecurityException e) {
            SdkLog.e(LOG_TAG, "got SecurityException");
            throw new OperationException(e);
        } catch (NoSuchMethodException e) {
            SdkLog.e(LOG_TAG, "got OperationException");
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
        }

        // The binder is null either when the class was not found above or if getService itself
        // yielded null.
        return iBinder;
    }

}
