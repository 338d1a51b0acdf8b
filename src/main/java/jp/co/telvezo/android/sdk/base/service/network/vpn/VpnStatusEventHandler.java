package jp.co.telvezo.android.sdk.base.service.network.vpn;

import jp.co.telvezo.android.sdk.base.function.network.vpn.profile.VpnProfile;

/**
 * Called for each profile a VpnStatusService reports as enabled or connected.
 */
public interface VpnStatusEventHandler {

    /**
     * 
     * コールバックメソッド for startGetEnabledProfile()<br>
     * This callback method has the following parameter.
     * 
     * @param profile VPN Profile
     */
    public void onGetEnabledProfile(VpnProfile profile);
}
