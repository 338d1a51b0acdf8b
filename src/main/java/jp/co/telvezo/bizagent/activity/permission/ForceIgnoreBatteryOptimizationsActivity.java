/*
 * Keeps the user on the battery-optimization exemption screen. checkIgnoreBatteryPermission
 * decides, startIgnoreBattery opens the settings screen, and getClass makes this same activity the
 * restart target.
 */
package jp.co.telvezo.bizagent.activity.permission;

import jp.co.telvezo.bizagent.controller.permission.AgentPermissionController;

public class ForceIgnoreBatteryOptimizationsActivity extends AbstractPermissionActivity {

    @Override
    protected Class<?> getRestartTargetClass() {
        return getClass();
    }

    @Override
    protected boolean checkPermission(AgentPermissionController agentPermissionController) {
        return agentPermissionController.checkIgnoreBatteryPermission();
    }

    @Override
    protected void showPermissionSetting(AgentPermissionController mAgentPermissionController) {
        mAgentPermissionController.startIgnoreBattery(this);
    }
}
