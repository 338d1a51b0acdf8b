package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

/**
 * WifiConfigurationからWifiSecurityInfoを読み込むインターフェースです. <br>
 */
public interface WifiSecurityInfoReader {

    /**
     * WifiSecurityInfoを読み込む. <br>
     *
     * @return WifiSecurityInfo
     */
    public WifiSecurityInfo read();
}
