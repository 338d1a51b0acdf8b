package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import jp.co.telvezo.android.sdk.base.function.network.StaticIpAddrInfo;

/**
 * WifiConfigurationにStaticIpAddrInfoを設定するインターフェース。
 * 
 */
public interface WifiStaticIpAddrInfoWriter {

    /**
     * StaticIpAddrInfoの設定を行う。
     * 
     * @param info
     *            StaticIpAddrInfo
     */
    public void write(StaticIpAddrInfo info);

    /**
     * StaticIpAddrInfoの設定を解除する。
     */
    public void clear();
}
