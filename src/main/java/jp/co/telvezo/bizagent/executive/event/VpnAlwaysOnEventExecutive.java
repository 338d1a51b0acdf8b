/*
 * Collects the VPN always-on log from a controller made in the constructor. execute() passes
 * getVpnAlwaysOnLog() to putLogProperty, and periodicExecute() delegates to periodicPush().
 */
package jp.co.telvezo.bizagent.executive.event;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.VpnAlwaysOnController;
import jp.co.telvezo.bizagent.executive.Executive;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;

public class VpnAlwaysOnEventExecutive extends Executive {

    private final VpnAlwaysOnController controller;

    public VpnAlwaysOnEventExecutive(Context context) {
        super(context);
        this.controller = new VpnAlwaysOnController(context);
    }

    @Override
    public String getKey() {
        return "{B50CB517-5B8C-4892-AD8A-BFEEF406DF9B}";
    }

    @Override
    public void initialize() {}

    @Override
    public void periodicExecute() {
        super.periodicPush();
    }

    @Override
    public void execute() {
        EventSequence vpnAlwaysOnLog = controller.getVpnAlwaysOnLog();
        // When the controller returns null, nothing is passed to putLogProperty for this run; a
        // non-null sequence is passed as is.
        if (vpnAlwaysOnLog != null) {
            putLogProperty(vpnAlwaysOnLog);
        }
    }
}
