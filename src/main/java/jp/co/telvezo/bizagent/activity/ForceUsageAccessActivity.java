/*
 * Fills in AbstractPermissionActivity's hooks for usage access: the check uses
 * checkUsagePermission, the settings screen is opened with startUsageSetting, and the restart
 * target is this activity.
 */
package jp.co.telvezo.bizagent.activity;

import jp.co.telvezo.bizagent.activity.permission.AbstractPermissionActivity;
import jp.co.telvezo.bizagent.controller.permission.AgentPermissionController;

/**
 * 使用状況へのアクセス許可画面
 */
public class ForceUsageAccessActivity extends AbstractPermissionActivity {

    @Override
    protected Class<?> getRestartTargetClass() {
        // getClass() returns the runtime class, so a subclass restarts itself, not this class.
        return getClass();
    }

    @Override
    protected boolean checkPermission(AgentPermissionController agentPermissionController) {
        return agentPermissionController.checkUsagePermission();
    }

    @Override
    protected void showPermissionSetting(AgentPermissionController agentPermissionController) {
        agentPermissionController.startUsageSetting(ForceUsageAccessActivity.this);
    }
}
