/*
 * Chooses the WifiProxyInfoReader for the running platform. The constructor stores a non-null
 * WifiConfiguration, and each create() call returns a new reader over that same object. The
 * method-based reader is used from Lollipop up, the field-based reader from HONEYCOMB_MR1 up to
 * below Lollipop, and older platforms get UnavailableException.
 */
package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import android.net.wifi.WifiConfiguration;
import android.os.Build;

import jp.co.telvezo.android.sdk.base.function.exception.UnavailableException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * WifiProxyInfoReaderのFactoryクラス。
 * 
 */
public class WifiProxyInfoReaderFactory {

	/** 定数 */
	private static final String TAG = WifiProxyInfoReaderFactory.class.getName();

	/** SDK_VERSION */
	private static final int SDK_VERSION = Build.VERSION.SDK_INT;

	/** WifiConfiguration （内部フィールド） */
	private WifiConfiguration mWifiConfiguration;

	/**
	 * WifiProxyInfoReaderの生成。
	 * 
	 * @param wifiCfg
	 *            WifiConfiguration
	 * @throws IllegalArgumentException
	 */
	public WifiProxyInfoReaderFactory(final WifiConfiguration wifiCfg) {
		if (wifiCfg == null) {
			throw new IllegalArgumentException("WifiConfiguration is null");
		}
		mWifiConfiguration = wifiCfg;
	}

	/**
	 * WifiProxyInfoReaderの生成。
	 * 
	 * @return WifiProxyInfoReader
	 * @throws UnavailableException
	 */
	public WifiProxyInfoReader create() {

		SdkLog.i(TAG, "ENTER create");

		// Example: on API level 19, the level is below LOLLIPOP (21) but at least HONEYCOMB_MR1
		// (12), so WifiProxyInfoReaderImpl is returned.
		if (SDK_VERSION >= Build.VERSION_CODES.LOLLIPOP) {
			return new WifiProxyInfoReaderImplLollipop(mWifiConfiguration);
		} else if (SDK_VERSION >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			return new WifiProxyInfoReaderImpl(mWifiConfiguration);
		} else {
			throw new UnavailableException("Wi-Fi proxy setting supported since API level "
							+ Build.VERSION_CODES.HONEYCOMB_MR1);
		}

	}

}
