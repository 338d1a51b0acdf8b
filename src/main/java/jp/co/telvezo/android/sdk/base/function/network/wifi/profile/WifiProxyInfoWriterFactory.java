/*
 * Chooses the WifiProxyInfoWriter for the running platform. The constructor stores a non-null
 * WifiConfiguration, and each create() call returns a new writer that edits that same object in
 * place. Lollipop and later get WifiProxyInfoWriterImplLollipop, HONEYCOMB_MR1 up to below
 * Lollipop gets WifiProxyInfoWriterImpl, and anything older throws UnavailableException.
 */
package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import android.net.wifi.WifiConfiguration;
import android.os.Build;

import jp.co.telvezo.android.sdk.base.function.exception.UnavailableException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * WifiProxyInfoWriterのFactoryクラス。
 * 
 */
public class WifiProxyInfoWriterFactory {

	/** 定数 */
	private static final String TAG = WifiProxyInfoWriterFactory.class.getName();

	/** SDK_VERSION */
	private static final int SDK_VERSION = Build.VERSION.SDK_INT;

	/** WifiConfiguration （内部フィールド） */
	private WifiConfiguration mWifiConfiguration;

	/**
	 * WifiProxyInfoWriterの生成。
	 * 
	 * @param wifiCfg
	 *            WifiConfiguration
	 * @throws IllegalArgumentException
	 */
	public WifiProxyInfoWriterFactory(final WifiConfiguration wifiCfg) {
		if (wifiCfg == null) {
			throw new IllegalArgumentException("WifiCofiguration is null");
		}
		mWifiConfiguration = wifiCfg;
	}

	/**
	 * WifiProxyInfoWriterの生成。
	 * 
	 * @return WifiProxyInfoWriter
	 * @throws UnavailableException
	 */
	public WifiProxyInfoWriter create() {

		SdkLog.i(TAG, "ENTER create");

		// Example: API level 22 is at least LOLLIPOP (21), so the Lollipop writer is chosen; level
		// 10 is below HONEYCOMB_MR1 (12) and throws.
		if (SDK_VERSION >= Build.VERSION_CODES.LOLLIPOP) {
			return new WifiProxyInfoWriterImplLollipop(mWifiConfiguration);
		} else if (SDK_VERSION >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			return new WifiProxyInfoWriterImpl(mWifiConfiguration);
		} else {
			throw new UnavailableException("Wi-Fi proxy setting supported since API level "
							+ Build.VERSION_CODES.HONEYCOMB_MR1);
		}

	}

}
