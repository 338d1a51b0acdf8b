/*
 * Reads the proxy setting of a WifiConfiguration on Lollipop and later by calling hidden accessor
 * methods through Reflector rather than reading fields. read() hands the stored configuration to
 * the nested reader, which calls getProxySettings. When that reports STATIC, the reader takes
 * getHttpProxy and queries that object for its host, port and exclusion string. The result is a
 * new ProxyInfoImpl, and the nested parseExclusionList splits the exclusion string on commas.
 */
package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import android.net.wifi.WifiConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.network.ProxyInfo;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * WifiProxyInfoReader（Lollipop以上）の実装クラス。
 * 
 */
class WifiProxyInfoReaderImplLollipop implements WifiProxyInfoReader {

	/** 定数 */
	private static final String TAG = WifiProxyInfoReaderImplLollipop.class.getName();

	/** WifiConfiguration （内部フィールド） */
	WifiConfiguration mWifiConfiguration;

	/**
	 * WifiProxyInfoReader（Lollipop以上）の実装クラス。
	 * 
	 * @param wifiConfiguration
	 *            WifiConfiguration
	 * @throws IllegalArgumentException
	 */
	public WifiProxyInfoReaderImplLollipop(final WifiConfiguration wifiConfiguration) {
		if (wifiConfiguration == null) {
			throw new IllegalArgumentException("WifiConfiguration is null");
		}
		mWifiConfiguration = wifiConfiguration;
	}

	/**
	 * ProxyInfoの読込を行う。
	 * 
	 * @see jp.co.telvezo.android.sdk.base.function.network.wifi.profile.
	 *      WifiProxyInfoReader#read()
	 */
	@Override
	public ProxyInfo read() {

		SdkLog.i(TAG, "ENTER read");

		return ReflectionProxyReader.read(mWifiConfiguration);
	}

	/**
	 * リフレクションにより WifiConfigurationの各メソッドからProxyInfoを取得するクラス。
	 * 
	 */
	private static class ReflectionProxyReader extends Reflector {
		/**
		 * メソッド名
		 */
		private static final String METHOD_WIFICONFIGURATION_GETPROXYSETTINGS = "getProxySettings";

		private static final String METHOD_WIFICONFIGURATION_GETHTTPPROXY = "getHttpProxy";

		private static final String METHOD_PROXYINFO_GETHOST = "getHost";

		private static final String METHOD_PROXYINFO_GETPORT = "getPort";

		private static final String METHOD_PROXYINFO_GETEXCLUSIONLISTASSTRING = "getExclusionListAsString";

		/**
		 * 有効状態の取得を行う。
		 * 
		 * @param wifiCfg
		 *            WifiConfiguration
		 * @return boolean 有効状態
		 * @throws OperationException
		 */
		private static boolean isEnabled(WifiConfiguration wifiCfg) {
			// Null type and argument arrays make Reflector look up and call the no-argument
			// method.
			Class<?>[] argTypeArray = null;
			Object[] argArray = null;

			Object proxySettings = Reflector.invokeMethod(wifiCfg,
							METHOD_WIFICONFIGURATION_GETPROXYSETTINGS,
							argTypeArray, argArray);

			// Only STATIC enables the proxy; any other setting makes read return the disabled
			// result.
			return (proxySettings.toString().equals("STATIC")) ? true : false;
		}

		/**
		 * ProxyInfoの取得を行う。
		 * 
		 * @param wifiCfg
		 *            WifiConfiguration
		 * @return ProxyInfo プロキシ情報。
		 * @throws OperationException
		 */
		private static ProxyInfo read(WifiConfiguration wifiCfg) {

			if (!isEnabled(wifiCfg)) {
				// A disabled setting yields a null host, port -1 and a null exclusion list, and
				// getHttpProxy is never called.
				return new ProxyInfoImpl(false, null, -1, null);
			} else {
				Class<?>[] argTypeArray = null;
				Object[] argArray = null;

				Object httpProxy = Reflector.invokeMethod(wifiCfg,
								METHOD_WIFICONFIGURATION_GETHTTPPROXY,
								argTypeArray, argArray);

				// invokeMethod looks each accessor up on the runtime class of the returned proxy
				// object, so it must be declared there and not only inherited.
				Object host = Reflector.invokeMethod(httpProxy,
								METHOD_PROXYINFO_GETHOST, argTypeArray,
								argArray);

				Object port = Reflector.invokeMethod(httpProxy,
								METHOD_PROXYINFO_GETPORT, argTypeArray,
								argArray);

				Object exclusionList = Reflector.invokeMethod(httpProxy,
								METHOD_PROXYINFO_GETEXCLUSIONLISTASSTRING,
								argTypeArray, argArray);

				// The port Integer is unboxed into the int constructor parameter; a null exclusion
				// string gives a null list.
				return new ProxyInfoImpl(true, (String) host,
						(Integer) port, parseExclusionList((String) exclusionList));
			}
		}

		/**
		 * ExclusionListの変換を行う。
		 * 
		 * @param exclusionList
		 *            ExclusionList
		 * @return List<String> ex
		 */
		private static List<String> parseExclusionList(String exclusionList) {

			if (exclusionList != null) {
				// Example: "a,b" gives [a, b], while "," leaves no entries once trailing empties
				// are dropped, so null is returned.
				String[] parsed = exclusionList.split(",");
				if (parsed != null && parsed.length > 0) {
					List<String> ex = new ArrayList<String>();
					ex.addAll(Arrays.asList(parsed));
					return ex;
				}
			}

			return null;
		}
	}
}
