/*
 * Asks the ActivityManager, through reflection, to clear all user data of this application's own
 * package. clearApplicationUserData reaches the reflective base path on every API level, and it
 * reports true only when the reflective call returns Boolean.TRUE.
 */
package jp.co.telvezo.optimallib.android.content.pm;

import android.app.ActivityManager;
import android.content.Context;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;
import jp.co.telvezo.optimallib.common.reflect.MethodInvoker;

/**
 * <p/>
 *知られていない APi を利用しているため、動作保証はできません。
 */
public class DataClearCompat {

	private final Context mContext;
	private final ActivityManager mActivitymanager;
	
	public DataClearCompat(Context context) {
		mContext = context;
		mActivitymanager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
	}
	
	/**
	 * アプリケーションのデータ領域をクリアします。
	 */
	public boolean clearApplicationUserData() {
		return AndroidApiVersions.isSupportedKitKatApi() ? clearApplicationUserData_KitKat() : clearApplicationUserData_Base();
	}

	/**
	 * KitKat 対応の実装。
	 */
	private boolean clearApplicationUserData_KitKat() {
		return clearApplicationUserData_Base();
	}
	
	
	
	/**
	 * 旧来からのAndroidとの互換性を維持するための実装。
	 */
	private boolean clearApplicationUserData_Base() {
		Class<?> packageDataObserverClazz = null;
		try {
			// The observer interface is not public API, so it is loaded by name; if the class
			// cannot be found the method returns false without attempting the call.
			packageDataObserverClazz = Class.forName("android.content.pm.IPackageDataObserver");
		} catch (ClassNotFoundException e) {}
		if (packageDataObserverClazz == null) {
			return false;
		}
		// 何もしない IPackageDataObserver を動的プロキシで生成する
		final Object observerProxy = Proxy.newProxyInstance(
				DataClearCompat.class.getClassLoader(),
				new Class[]{packageDataObserverClazz},
				new InvocationHandler() {

					@Override
					public Object invoke(Object proxy, Method method,
							Object[] args) throws Throwable {
						// The proxy ignores every callback, so completion of the clearing is never
						// observed; the result depends only on the immediate return value of the
						// invocation.
						return null;
					}});

		return Boolean.TRUE.equals(MethodInvoker.invokeInstanceMethod(mActivitymanager, 
				"clearApplicationUserData", 
				new Class[]{String.class,packageDataObserverClazz}, 
				new Object[]{mContext.getPackageName(),observerProxy}));
	}
}
