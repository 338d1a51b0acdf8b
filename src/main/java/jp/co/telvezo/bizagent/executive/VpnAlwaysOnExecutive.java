/*
 * Applies the always-on VPN property through VpnAlwaysOnController and records the controller's
 * result through VpnAlwaysOnApplyHelper. There is no change check, so every run with a non-null
 * property value applies and saves again.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.VpnAlwaysOnController;
import jp.co.telvezo.bizagent.util.VpnAlwaysOnApplyHelper;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.setting.VpnAlwaysOnSetting;

public class VpnAlwaysOnExecutive extends Executive {

    private final VpnAlwaysOnController vpnAlwaysOnController;

    public VpnAlwaysOnExecutive(Context context) {
        super(context);
        vpnAlwaysOnController = new VpnAlwaysOnController(context);
    }

    @Override
    public void initialize() {
    }

    @Override
    public void periodicExecute() {
        super.periodicReceive();
    }

    @Override
    public void execute() {
        AgentProperty property = getProperty();
        // A missing property or value means nothing is applied or saved.
        if (property != null && property.getValue() != null) {
            VpnAlwaysOnApplyHelper applyHelper = new VpnAlwaysOnApplyHelper(getContext(), property);
            VpnAlwaysOnSetting setting = new VpnAlwaysOnSetting(applyHelper.getSetting());
            int result = vpnAlwaysOnController.applySetting(setting);
            // The controller's integer result is stored as is, without the 2/1 mapping used
            // elsewhere.
            applyHelper.applyResult(result);
            // A missing package also stores the setting's package name with the result.
            if (result == VpnAlwaysOnController.StateApplyResult.STATE_NOT_FOUND_PACKAGE) {
                applyHelper.setExtraApplyInfo("package_name", setting.getPackageName());
            }
            // Saved after the package name is added, so both are stored together.
            applyHelper.save();
        }
    }

    @Override
    public String getKey() {
        return "{F8878641-5140-4593-9EF2-3224CC8E6BDE}";
    }
}
