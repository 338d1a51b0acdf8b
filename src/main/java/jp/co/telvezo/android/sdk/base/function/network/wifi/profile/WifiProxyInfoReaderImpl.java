/*
 * Reads the proxy setting of a WifiConfiguration before Lollipop by walking hidden fields with
 * Reflector. read() passes the stored configuration to the nested reader, which checks
 * proxySettings. When that setting is STATIC, it follows linkProperties to mHttpProxy and copies
 * mHost, mPort and mExclusionList into a new ProxyInfoImpl. The comma-separated exclusion string
 * becomes a list through parseExclusionList. A missing field, a null link or a wrong type surfaces
 * as OperationException.
 */
package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import android.net.wifi.WifiConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.network.ProxyInfo;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * WifiProxyInfoReader（Lollipop以外）の実装クラス。
 * 
 */
class WifiProxyInfoReaderImpl implements WifiProxyInfoReader {

	/** 定数 */
	private static final String TAG = WifiProxyInfoReaderImpl.class.getName();

	/** WifiConfiguration （内部フィールド） */
	WifiConfiguration mWifiConfiguration;

	/**
	 * WifiProxyInfoReader（Lollipop以外）の実装クラス。
	 * 
	 * @param wifiConfiguration
	 *            WifiConfiguration
	 * @throws IllegalArgumentException
	 */
	public WifiProxyInfoReaderImpl(final WifiConfiguration wifiConfiguration) {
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

		// Nothing is cached, so a change made to the configuration after construction shows up on
		// the next read.
		return ReflectionProxyReader.read(mWifiConfiguration);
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
			// split drops trailing empty strings: "a,b" and "a,b," both give [a, b], an empty
			// string gives one empty entry, and "," gives an empty array, which ends in null
			// below.
			String[] parsed = exclusionList.split(",");
			if (parsed != null && parsed.length > 0) {
				List<String> ex = new ArrayList<String>();
				ex.addAll(Arrays.asList(parsed));
				return ex;
			}
		}

		return null;
	}

	/**
	 * リフレクションにより WifiConfigurationの各フィールドからProxyInfoを取得するクラス。
	 * 
	 */
	private static class ReflectionProxyReader extends Reflector {

		/**
		 * フィールド名
		 */
		private static final String FIELD_PROXYSETTINGS = "proxySettings";

		private static final String FIELD_LINKPROPERTIES = "linkProperties";

		private static final String FIELD_LINKPROPERTIES_MHTTPPROXY = "mHttpProxy";

		private static final String FIELD_LINKPROPERTIES_MHTTPPROXY_MHOST = "mHost";

		private static final String FIELD_LINKPROPERTIES_MHTTPPROXY_MPORT = "mPort";

		private static final String FIELD_LINKPROPERTIES_MHTTPPROXY_MEXCLUSIONLIST = "mExclusionList";

		/**
		 * 有効状態の取得を行う。
		 * 
		 * @param wifiCfg
		 *            WifiConfiguration
		 * @return boolean 有効状態
		 * @throws OperationException
		 */
		private static boolean isEnabled(WifiConfiguration wifiCfg) {

			Object proxySettings = Reflector.getObjectWithCheckNull(wifiCfg,
							FIELD_PROXYSETTINGS);

			// Only a value whose string form is STATIC counts as enabled; any other value, such as
			// NONE, reads as disabled.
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
				// A disabled setting is reported as a null host, port -1 and a null exclusion
				// list, and the fields under linkProperties are not read.
				return new ProxyInfoImpl(false, null, -1, null);
			} else {

				Object linkProperties = Reflector.getObjectWithCheckNull(wifiCfg,
								FIELD_LINKPROPERTIES);
				Object httpProxy = Reflector.getObjectWithCheckNull(linkProperties,
								FIELD_LINKPROPERTIES_MHTTPPROXY);
				// Host and exclusion list must both be non-null Strings, and the port must read
				// back as Integer; otherwise OperationException is thrown even though the proxy is
				// enabled.
				Object host = Reflector.getObjectWithCheckType(httpProxy,
								FIELD_LINKPROPERTIES_MHTTPPROXY_MHOST,
								String.class);
				Object port = Reflector.getObjectWithCheckType(httpProxy,
								FIELD_LINKPROPERTIES_MHTTPPROXY_MPORT,
								Integer.class);
				Object exclusionList = Reflector.getObjectWithCheckType(httpProxy,
								FIELD_LINKPROPERTIES_MHTTPPROXY_MEXCLUSIONLIST,
								String.class);

				return new ProxyInfoImpl(true, (String) host,
						(Integer) port, parseExclusionList((String) exclusionList));
			}
		}
	}
}
