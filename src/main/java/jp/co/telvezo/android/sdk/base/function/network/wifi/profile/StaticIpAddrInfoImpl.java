/*
 * Gives this package a StaticIpAddrInfo it can construct: the constructor hands the enabled flag,
 * IP address, gateway and three DNS server addresses unchanged to the StaticIpAddrInfo superclass.
 */
package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import java.net.InetAddress;

import jp.co.telvezo.android.sdk.base.function.network.StaticIpAddrInfo;

class StaticIpAddrInfoImpl extends StaticIpAddrInfo {

    /**
     * Constructor
     * @param enabled
     * @param ipAddress
     * @param gateway
     * @param dns1
     * @param dns2
     * @param dns3
     */
    public StaticIpAddrInfoImpl(final boolean enabled,
                         final InetAddress ipAddress,
                         final InetAddress gateway,
                         final InetAddress dns1,
                         final InetAddress dns2,
                         final InetAddress dns3) {
        super(enabled, ipAddress, gateway, dns1, dns2, dns3);
    }
}
