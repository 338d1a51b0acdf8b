/*
 * Enforces the draw-over-other-apps permission through checkSystemWindowPermission and
 * startSystemWindowSetting, restarting itself through getClass while the base class still finds it
 * missing.
 */
package jp.co.telvezo.bizagent.activity.permission;

import jp.co.telvezo.bizagent.controller.permission.AgentPermissionController;

/**
 * 他のアプリの上に重ねて表示をFORCEで出させるActivity
 *
 */
public class ForceManageOverlayActivity extends AbstractPermissionActivity {

    @Override
    protected Class<?> getRestartTargetClass() {
        return getClass();
    }

    @Override
    protected boolean checkPermission(AgentPermissionController controller) {
        return controller.checkSystemWindowPermission();
    }

    @Override
    protected void showPermissionSetting(AgentPermissionController controller) {
        controller.startSystemWindowSetting(this);
    }
}
