/*
 * Reads and toggles the network location provider. The constructor gets LocationManager from the
 * context and throws UnavailableException when it is missing. isEnabled first checks that the
 * network provider exists and then asks whether it is enabled, turning SecurityException and
 * IllegalArgumentException into OperationException. enable and disable both reflectively call
 * setLocationProviderEnabled on Settings$Secure with the network provider name. Lookup and access
 * failures become OperationException, and an exception thrown by the invoked method becomes
 * SystemUnsignedException.
 */
package jp.co.telvezo.android.sdk.base.function.network.location;

import android.content.ContentResolver;
import android.content.Context;
import android.location.LocationManager;
import android.location.LocationProvider;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.exception.SystemUnsignedException;
import jp.co.telvezo.android.sdk.base.function.exception.UnavailableException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * ネットワークロケーションの設定
 * 
 */
class NetworkLocationSettingImpl implements NetworkLocationSetting {
	/**
	 * Kept only to supply the ContentResolver for the reflective settings call.
	 */
	private Context mContext;
	private LocationManager mLocationManager;
	private final static String LOG_TAG = NetworkLocationSettingImpl.class
			.getName();

	public NetworkLocationSettingImpl(Context context) {
		mContext = context;
		mLocationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		if (mLocationManager == null) {
			throw new UnavailableException(
					"failed getSystemService(Context.LOCATION_SERVICE).");
		}
	}

	/**
	 * ネットワークロケーションの有効・無効のチェックを行う
	 * 
	 * @return boolean
	 */
	@Override
	public boolean isEnabled() throws OperationException {
		try {
			final LocationProvider provider = mLocationManager
					.getProvider(LocationManager.NETWORK_PROVIDER);
			// A missing provider is thrown as UnavailableException instead of being reported as
			// false, which keeps "absent" distinct from "disabled".
			if (provider == null) {
				throw new UnavailableException(
						"「LocationManager.NETWORK_PROVIDER」 is not exist.");
			}
			return mLocationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (SecurityException e) {
			throw new OperationException("isEnabled failed.(SecurityException)");
		} catch (IllegalArgumentException e) {
			throw new OperationException(
					"isEnabled failed.(IllegalArgumentException)");
		}
	}

	/**
	 * ネットワークロケーションを有効にする
	 */
	@Override
	public void enable() throws SystemUnsignedException {
		loadSetLocationProviderEnabled(true);
	}

	/**
	 * ネットワークロケーションを無効にする
	 */
	@Override
	public void disable() throws SystemUnsignedException {
		loadSetLocationProviderEnabled(false);
	}

	private void loadSetLocationProviderEnabled(boolean enable)
			throws OperationException, SystemUnsignedException {
		// The framework class is loaded by name, so the method is looked up at run time rather
		// than linked at compile time.
		final ClassLoader classLoader = ClassLoader.getSystemClassLoader();

		Class<?> clazz;
		Object instance;
		Method method;

		try {
			clazz = classLoader.loadClass("android.provider.Settings$Secure");
			instance = clazz.newInstance();

			// The parameter types must match exactly, including primitive boolean.class; when
			// there is no match, NoSuchMethodException is rethrown as OperationException.
			method = clazz.getMethod("setLocationProviderEnabled",
					ContentResolver.class, String.class, boolean.class);
			method.invoke(instance, mContext.getContentResolver(),
					LocationManager.NETWORK_PROVIDER, enable);

		} catch (ClassNotFoundException e) {
			SdkLog.e(LOG_TAG, "got ClassNotFoundException");
			throw new OperationException(e);
		} catch (IllegalAccessException e) {
			SdkLog.e(LOG_TAG, "got IllegalAccessException");
			throw new OperationException(e);
		} catch (InstantiationException e) {
			SdkLog.e(LOG_TAG, "got InstantiationException");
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
		} catch (InvocationTargetException e) {
			// Here the lookup succeeded but the invoked method itself threw; this is the only case
			// mapped to SystemUnsignedException.
			SdkLog.e(LOG_TAG, "got InvocationTargetException");
			throw new SystemUnsignedException(e);
		}
	}

}
