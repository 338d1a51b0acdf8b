/*
 * Sends the current VPN connection status as this executive's property on the periodic push cycle.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.VpnStatusController;
import jp.co.telvezo.bizagent.webapi.status.VpnStatus;

/**
 * VPN接続ステータスを送るためのExecutive
 */

public class VpnStatusExecutive extends Executive {

    private final VpnStatusController vpnStatusController;


    public VpnStatusExecutive(Context context) {
        super(context);
        // One controller is created per instance and kept for its whole lifetime.
        vpnStatusController = new VpnStatusController(context);
    }

    @Override
    public void initialize() {
    }

    @Override
    public void periodicExecute() {
        super.periodicPush();
    }

    @Override
    public void execute() {
        VpnStatus status = vpnStatusController.getStatusVpn();
        // A null status sends nothing on this run.
        if (status != null) {
            putProperty(status);
        }
    }

    @Override
    public String getKey() {
        return "{CEC69F2A-C5E9-4B79-AD55-3314CAFF496F}";
    }


}
