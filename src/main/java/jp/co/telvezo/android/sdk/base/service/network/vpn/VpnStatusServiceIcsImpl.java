/*
 * Answers the enabled-profile query directly from the VPN settings, with no service binding or
 * broadcasts, so the start and stop hooks only report success.
 */
package jp.co.telvezo.android.sdk.base.service.network.vpn;

import android.content.Context;
import android.os.Message;

import jp.co.telvezo.android.sdk.base.function.network.vpn.VpnSetting;
import jp.co.telvezo.android.sdk.base.function.network.vpn.VpnSettingFactory;
import jp.co.telvezo.android.sdk.base.function.network.vpn.profile.VpnProfile;

class VpnStatusServiceIcsImpl extends VpnStatusService {

    private VpnSetting mSetting;

    public VpnStatusServiceIcsImpl(Context context) {
        mSetting = new VpnSettingFactory().create(context);
    }

    /**
     * Calls the handler on the caller's thread before returning, and only when both a profile is
     * enabled and a handler is set. It returns true in every case and does not check the service
     * state.
     */
    @Override
    public boolean startGetEnabledProfile() {
        VpnProfile profile = mSetting.getEnabledProfile();
        if (profile != null) {
            VpnStatusEventHandler handler = getHandler();
            if (handler != null) {
                handler.onGetEnabledProfile(profile);
            }
        }
        return true;
    }

    @Override
    protected void onServiceMessage(Message msg) {
    }

    @Override
    protected boolean doServiceStart() {
        return true;
    }

    @Override
    protected boolean doServiceStop() {
        return true;
    }

}
