package jp.co.telvezo.android.sdk.base.function.device.gps;

import android.content.Context;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.exception.UnavailableException;

/**
 * GPSの設定
 * 
 */
class GpsSettingImpl implements GpsSetting {
	private LocationManager mLocationManager;

	/**
	 * Fails at construction with UnavailableException if the location service cannot be obtained.
	 */
	public GpsSettingImpl(Context context) {
		mLocationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		if (mLocationManager == null) {
			throw new UnavailableException(
					"failed getSystemService(Context.LOCATION_SERVICE).");
		}
	}

	/**
	 * GPSの有効・無効のチェックを行う
	 * 
	 * @return boolean
	 */
	@Override
	public boolean isEnabled() throws OperationException {
		try {
			final LocationProvider provider = mLocationManager
					.getProvider(LocationManager.GPS_PROVIDER);
			// A device without GPS is reported as UnavailableException, not as false.
			if (provider == null) {
				throw new UnavailableException(
						"「LocationManager.GPS_PROVIDER」 is not exist.");
			}
			return mLocationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (SecurityException e) {
			throw new OperationException("isEnabled failed.(SecurityException)");
		} catch (IllegalArgumentException e) {
			throw new OperationException(
					"isEnabled failed.(IllegalArgumentException)");
		}
	}

	/**
	 * 未サポートのため UnsupportedOperationException を投げる
	 */
	@Override
	public void enable() {
		// As for the network location, a provider cannot be switched by an app on any supported
		// API level.
		String version = String.valueOf(Build.VERSION.SDK_INT);
		throw new UnsupportedOperationException(
				"API Level is not supported. Your API Level = " + version);
	}

	/**
	 * 未サポートのため UnsupportedOperationException を投げる
	 */
	@Override
	public void disable() {
		String version = String.valueOf(Build.VERSION.SDK_INT);
		throw new UnsupportedOperationException(
				"API Level is not supported. Your API Level = " + version);
	}
}
