/*
 * Builds a StorageStateFetcherImpl bound to the mount service's binder, found by reflection on the
 * ServiceManager class, which is not in the public SDK. create calls getIBinder first and passes
 * on whatever it returns. If ServiceManager cannot be loaded, the result is a fetcher holding a
 * null binder rather than an exception. Reflection failures during the lookup itself are logged
 * and rethrown as OperationException.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * ストレージ状態確認の取得機能のインスタンス生成用クラス.<br>
 * 
 *
 */
public class StorageStateFetcherFactory {

	/** ログ用TAG. */
	private static final String LOG_TAG = StorageStateFetcherFactory.class.getName();

	/**
	 * ストレージ情報の取得処理を行うインスタンスを生成する.<br>
	 * @return ストレージの状態を取得するためのインターフェースを継承したインスタンス.
	 * @throws OperationException Mountサービスの取得に失敗した場合.
	 */
	public StorageStateFetcher create() throws UnsupportedOperationException {
		SdkLog.i(LOG_TAG, "ENTER create");
		// Not checked for null; a null binder only shows up when the fetcher's fetch runs.
		return new StorageStateFetcherImpl(getIBinder());
	}

	/**
	 * Mountサービスのbinderインターフェースを取得.<br>
	 * @return リフレクションから取得したInterface. ServiceManagerが見つからない場合はnull.
	 */
	private IBinder getIBinder() {
		// ClassLoaderを取得
		ClassLoader loader = ClassLoader.getSystemClassLoader();

		// ServiceManagerのClassを取得
		Class<?> serviceManagerClass = null;
		try {
			// Loaded by name through the system class loader; if the class is absent, the stack
			// trace is printed and null is returned instead of throwing.
			serviceManagerClass = loader.loadClass("android.os.ServiceManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}

		// MountのIBinderを取得
		try {
			Method getService = serviceManagerClass.getMethod("getService", String.class);
			// getService is static, so invoke gets a null receiver; "mount" is the service name
			// looked up. The result is cast to IBinder and may be null if no such service is
			// registered.
			IBinder service = (IBinder) getService.invoke(null, new String("mount"));
			return service;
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
			throw new OperationException(e);
		}
	}
}
