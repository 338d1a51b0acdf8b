/*
 * Builds a VPN status report from the application's current VPN flag and the always-on VPN package
 * read through DeviceOwnerController.
 */
package jp.co.telvezo.bizagent.controller;

import android.content.Context;

import jp.co.telvezo.bizagent.OptimalAgentApplication;
import jp.co.telvezo.bizagent.webapi.status.VpnStatus;

public class VpnStatusController {
    private final DeviceOwnerController deviceOwnerController;

    public VpnStatusController(Context context) {
        deviceOwnerController = new DeviceOwnerController(context);
    }

    public VpnStatus getStatusVpn() {
        VpnStatus vpnStatus = new VpnStatus();

        VpnStatus.State state = new VpnStatus.State();
        // Exactly one of the on and off setters is called for the current VPN state.
        boolean vpnStatusOn = OptimalAgentApplication.getInstance().getStatusVpn();
        if (vpnStatusOn) {
            state.setStateOn(true);
        } else {
            state.setStateOff(true);
        }

        VpnStatus.State alwaysOnState = new VpnStatus.State();
        String alwaysOnVpnPackage = deviceOwnerController.getAlwaysOnVpnPackage();
        // There are three cases: a non-empty package sets device owner and always-on on with that
        // name; null sets device owner with always-on off; an empty string sets no flag at all.
        if (alwaysOnVpnPackage != null) {
            if (!alwaysOnVpnPackage.isEmpty()) {
                vpnStatus.setDeviceOwner(true);
                alwaysOnState.setStateOn(true);
                vpnStatus.setPackageName(alwaysOnVpnPackage);
            }
        } else {
            vpnStatus.setDeviceOwner(true);
            alwaysOnState.setStateOff(true);
        }

        vpnStatus.setVpnStatus(state);
        vpnStatus.setAlwaysOnStatus(alwaysOnState);
        return vpnStatus;
    }
}
