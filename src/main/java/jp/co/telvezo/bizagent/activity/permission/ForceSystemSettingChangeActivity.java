/*
 * Enforces the write-system-settings permission using checkWriteSettingPermission and
 * startWriteSetting, and getClass makes the base class restart this same activity while the
 * permission is missing.
 */
package jp.co.telvezo.bizagent.activity.permission;

import jp.co.telvezo.bizagent.controller.permission.AgentPermissionController;

public class ForceSystemSettingChangeActivity extends AbstractPermissionActivity {

    @Override
    protected Class<?> getRestartTargetClass() {
        return getClass();
    }

    @Override
    protected boolean checkPermission(AgentPermissionController agentPermissionController) {
        return agentPermissionController.checkWriteSettingPermission();
    }

    @Override
    protected void showPermissionSetting(AgentPermissionController mAgentPermissionController) {
        mAgentPermissionController.startWriteSetting(this);
    }
}
