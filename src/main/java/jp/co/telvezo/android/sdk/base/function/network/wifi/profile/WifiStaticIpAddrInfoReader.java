package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import jp.co.telvezo.android.sdk.base.function.network.StaticIpAddrInfo;

/**
 * WifiConfigurationからStaticIpAddrInfoを読み込むインターフェース。
 * 
 */
public interface WifiStaticIpAddrInfoReader {

    /**
     * StaticIpAddrInfoの読込を行う。
     * 
     * @return StaticIpAddrInfo
     */
    public StaticIpAddrInfo read();
}
