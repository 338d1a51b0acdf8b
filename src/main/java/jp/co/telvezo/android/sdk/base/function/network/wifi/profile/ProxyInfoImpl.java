/*
 * Gives this package a ProxyInfo it can construct: the constructor passes the enabled flag, host,
 * port and exclusion list unchanged to the ProxyInfo superclass, and the readers here build one
 * per read.
 */
package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import java.util.List;

import jp.co.telvezo.android.sdk.base.function.network.ProxyInfo;

class ProxyInfoImpl extends ProxyInfo {

    /**
     * Constructor
     * @param enabled
     * @param hostName
     * @param port
     * @param exclusionList
     */
    public ProxyInfoImpl(final boolean enabled, final String hostName,
        final int port, final List<String> exclusionList) {
        super(enabled, hostName, port, exclusionList);
    }

}
