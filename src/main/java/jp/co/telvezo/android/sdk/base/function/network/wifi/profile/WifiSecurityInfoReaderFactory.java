/*
 * Wraps one WifiConfiguration, checked for null at construction, and hands out security-info
 * readers for it. Each create call builds a new WifiSecurityInfoReaderImplJBMR2, which reads
 * enterprise values from the WifiEnterpriseConfig field map.
 */
package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import android.net.wifi.WifiConfiguration;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * WifiSecurityInfoReaderを生成するクラスです. <br>
 */
public final class WifiSecurityInfoReaderFactory {
    private static final String LOG_TAG = WifiSecurityInfoReaderFactory.class.getName();
	
	private final WifiConfiguration mConfiguration;
	
	/**
	 * WifiSecurityInfoReaderを生成するクラスのコンストラクタ. <br>
	 * 
	 * @param configuration Android WifiConfiguration
	 * @throws IllegalArgumentException configurationがnullのとき
	 */
	public WifiSecurityInfoReaderFactory(WifiConfiguration configuration) {
        SdkLog.i(LOG_TAG, "ENTER WifiSecurityInfoReaderFactory");

		if (configuration == null) {
			throw new IllegalArgumentException("WifiSecurityInfoReaderImpl.read: configuration cannot be null");
		}
		mConfiguration = configuration;
	}
	
	/**
	 * WifiSecurityInfoReaderを生成するメソッド.<br>
	 * 
	 * @return WifiSecurityInfoReader
	 */
	public WifiSecurityInfoReader create() {
        SdkLog.i(LOG_TAG, "ENTER create");
        // No reader is cached, but every reader made here shares the same configuration object.
        return new WifiSecurityInfoReaderImplJBMR2(mConfiguration);
	}

}
