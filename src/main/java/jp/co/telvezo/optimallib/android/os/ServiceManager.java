/*
 * Reaches the hidden android.os.ServiceManager class by reflection through MethodInvoker.
 * listService returns the registered service names. getService fetches the raw binder by name,
 * then turns it into an interface object by calling asInterface on the Stub class named by the
 * caller. Both public methods are synchronized on this class, so calls to them run one at a time.
 */
package jp.co.telvezo.optimallib.android.os;

import android.os.IBinder;

import jp.co.telvezo.optimallib.common.reflect.MethodInvoker;

/**
 * android.os.ServiceManagerクラスのリフレクション互換オブジェクトクラス。
 */
public class ServiceManager {

	/** android.os.ServiceManagerより */
	private static final String CLASS_NAME_SERVICE_MANAGER = "android.os.ServiceManager";

	/** 同上 */
	private static final String METHOD_NAME_GET_SERVICE = "getService";
	/** 同上 */
	private static final String METHOD_NAME_LIST_SERVICES = "listServices";

	/** android.os.*Stub.asInterface */
	private static final String AS_INTERFACE = "asInterface";

	/**
	 * android.os.ServiceManagerクラスのClassオブジェクトを返します。
	 * 
	 * @return android.os.ServiceManagerのClassオブジェクト。見つからない場合はnull
	 */
	private static final Class<?> getServiceManager() {
		// Null is returned when the class cannot be loaded, and callers pass that result on to
		// MethodInvoker unchecked.
		Class<?> result = null;
		try {
			result = ServiceManager.class.getClassLoader().loadClass(CLASS_NAME_SERVICE_MANAGER);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 指定された名前のクラスのClassオブジェクトを返します。
	 * @param statusBarName Stub名
	 * @return 指定された名前のクラスのClassオブジェクト
	 * @throws ClassNotFoundException
	 */
	private static final Class<?> getServiceStubClass(String statusBarName) throws ClassNotFoundException {
		// loadClass needs a binary class name, so a nested Stub class must be written with '$'
		// between the outer and inner names.
		return ServiceManager.class.getClassLoader().loadClass(statusBarName);
	}
	
	/**
	 * Invoke for android.os.ServiceManager.listServices().
	 * @return result of ServiceManager.listServices()
	 */
	public static final synchronized String[] listService() {
		// The reflective result is cast straight to String[], matching the return type of
		// listServices.
		return (String[])MethodInvoker.invokeStaticMethod(getServiceManager(), METHOD_NAME_LIST_SERVICES);
	}

	/**
	 * Invoke for android.os.ServiceManager.getService(String).
	 * @param name argument for ServiceManager.getService()
	 * @param statusBarName Stub名
	 * @return Stub.asInterface()の結果のインスタンス。Stubクラスが見つからない場合はnull
	 */
	public static final synchronized Object getService(String name, String statusBarName) {
		// Whatever MethodInvoker returns here, including null, is passed unchanged as the IBinder
		// argument to asInterface.
		Object binder = MethodInvoker.invokeStaticMethod(
				getServiceManager(),
				METHOD_NAME_GET_SERVICE,
				new Class[] {String.class},
				new Object[] {name});

		try {
			return MethodInvoker.invokeStaticMethod(
					getServiceStubClass(statusBarName),
					AS_INTERFACE,
					new Class[] {IBinder.class},
					new Object[] {binder});
		} catch (ClassNotFoundException e) {
			// Only a missing Stub class produces null at this point; other failures depend on how
			// MethodInvoker handles them.
			return null;
		}
	}
}
