/*
 * Enforces the telephone permission: checkTelephonePermission decides, startPermissionGroupSetting
 * opens settings for Permissions.PERMISSION_ID_TELEPHONE, and getClass makes the activity restart
 * itself.
 */
package jp.co.telvezo.bizagent.activity.permission;

import jp.co.telvezo.bizagent.controller.permission.AgentPermissionController;

public class ForceRequestPermissionActivity extends AbstractPermissionActivity {

    @Override
    protected Class<?> getRestartTargetClass() {
        return getClass();
    }

    @Override
    protected boolean checkPermission(AgentPermissionController controller) {
        return controller.checkTelephonePermission();
    }

    @Override
    protected void showPermissionSetting(AgentPermissionController controller) {
        controller.startPermissionGroupSetting(this, Permissions.PERMISSION_ID_TELEPHONE);
    }
}
