/*
 * Base activity that keeps the user on one permission settings screen while the "polling"
 * preference is on and the subclass's permission check fails. onCreate finishes at once when no
 * setting is needed. onResume opens the subclass's settings screen on each return, or finishes
 * once the check passes. onDestroy starts the activity again if the permission is still missing,
 * so leaving the screen does not get past it. Subclasses supply the check, the settings launcher
 * and the class to restart.
 */
package jp.co.telvezo.bizagent.activity.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import jp.co.telvezo.bizagent.controller.permission.AgentPermissionController;
import jp.co.telvezo.bizagent.main.AgentUtil;

public abstract class AbstractPermissionActivity extends Activity {

    /**
     * Set when onCreate finished because no setting was needed; onDestroy reads it so that an
     * activity closed that way is never restarted, even if the state changes before it is
     * destroyed.
     */
    private boolean mHasPermissionOnCreate = false;  // onCreateの時点で設定画面が不要で終了したかどうか


    private AgentPermissionController mAgentPermissionController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the first isForceSettingRequired call, which passes it on to
        // checkPermission.
        mAgentPermissionController = new AgentPermissionController(getApplicationContext());

        // 設定画面を表示する必要がなければ終了
        if (!isForceSettingRequired()) {
            finish();
            mHasPermissionOnCreate = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isForceSettingRequired()) {
            // 設定画面を表示
            showPermissionSetting(mAgentPermissionController);
        } else {
            // 強制表示の必要がないので、activityを終了
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 設定が必要な間はActivityを再起動する
        if (isForceSettingRequired() && !mHasPermissionOnCreate) {
            restartActivity();
        }
    }

    /** 設定画面表示に必要かどうか */
    private boolean isForceSettingRequired() {
        // Reads the "polling" preference with false as its default; while it is off, no permission
        // is enforced.
        boolean polling = AgentUtil.readPreferencesBoolean(getApplicationContext(), "polling", false);
        // pollingの設定がなければ、検査の対象外
        if (!polling) {
            return false;
        }

        // 対象の権限が付与されていれば設定画面表示は必要ない
        return !checkPermission(mAgentPermissionController);
    }

    protected abstract boolean checkPermission(AgentPermissionController agentPermissionController);

    protected abstract void showPermissionSetting(AgentPermissionController mAgentPermissionController);

    protected abstract Class<?> getRestartTargetClass();

    /** Activityを再作成する */
    private void restartActivity() {
        // An explicit intent to getRestartTargetClass; every subclass shown returns its own class,
        // so the activity restarts itself.
        final Intent intent = new Intent();
        intent.setClass(this, getRestartTargetClass());
        startActivity(intent);
    }

}
