package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import jp.co.telvezo.android.sdk.base.function.network.ProxyInfo;

/**
 * WifiConfigurationからProxyInfoを読み込むインターフェース。
 * 
 */
public interface WifiProxyInfoReader {

	/**
	 * ProxyInfoの読込を行う。
	 * 
	 * @return ProxyInfo
	 */
	public ProxyInfo read();
}
