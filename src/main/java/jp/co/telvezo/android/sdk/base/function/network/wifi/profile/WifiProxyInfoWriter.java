package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import jp.co.telvezo.android.sdk.base.function.network.ProxyInfo;

/**
 * WifiConfigurationにProxyInfoを設定するインターフェース。
 * 
 */
public interface WifiProxyInfoWriter {

	/**
	 * ProxyInfoの設定を行う。
	 * 
	 * @param proxyInfo
	 *            ProxyInfo
	 */
	public void write(ProxyInfo proxyInfo);

	/**
	 * ProxyInfoの設定を解除する。
	 */
	public void clear();
}
