/*
 * Builds the VPN status service for a context; each create call returns a new
 * VpnStatusServiceIcsImpl. A null context is rejected when create is called, not when the factory
 * is built.
 */
package jp.co.telvezo.android.sdk.base.service.network.vpn;

import android.content.Context;

public class VpnStatusServiceFactory {

    private Context mContext;

    public VpnStatusServiceFactory(Context context) {
        mContext = context;
    }

    public VpnStatusService create() {
        if (mContext == null) {
            throw new IllegalArgumentException("Context is null.");
        }
        return new VpnStatusServiceIcsImpl(mContext);
    }

}
