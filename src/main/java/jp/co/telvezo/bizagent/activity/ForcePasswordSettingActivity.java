/*
 * Forces the user to set or renew the screen-lock password while the "polling" preference is true.
 * onCreate creates a LocalLockController only when polling is on. onResume checks polling again,
 * then shows an expiry dialog if the password is not within its expiration, otherwise a policy
 * dialog if the active password is insufficient, otherwise notifies the controller and finishes.
 * The dialogs cannot be cancelled, their only button opens the lock settings, and Back is
 * swallowed, so every resume runs the checks again until both pass.
 */
package jp.co.telvezo.bizagent.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.controller.LocalLockController;
import jp.co.telvezo.bizagent.main.AgentUtil;

public class ForcePasswordSettingActivity extends Activity {

    private static final int DIALOG_PASSWORD_EXPIRED_ID = 1;
    private static final int DIALOG_CHANGE_POLICY_ID = 2;

    private LocalLockController mLocalLockController = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean isEnabledPolling = AgentUtil.readPreferencesBoolean(this, "polling", false);
        if (isEnabledPolling) {
            mLocalLockController = new LocalLockController(getApplicationContext());
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mLocalLockController == null) {
            notifyFinished();
            finish();
            return;
        }

        // Read again here so that a change to the preference after onCreate is picked up on the
        // next resume.
        boolean isEnabledPolling = AgentUtil.readPreferencesBoolean(this, "polling", false);
        if (!isEnabledPolling) {
            notifyFinished();
            finish();
            return;
        }

        // Expiry is checked first, so a password that is both expired and too weak shows only the
        // expiry dialog on this resume.
        if (!mLocalLockController.isInPasswordExpiration()) {
            showDialog(DIALOG_PASSWORD_EXPIRED_ID);
        } else if (!mLocalLockController.isActivePasswordSufficient()) {
            showDialog(DIALOG_CHANGE_POLICY_ID);
        } else {
            notifyFinished();
            finish();
            return;
        }
    }

    @Override
    protected void onDestroy() {
        mLocalLockController = null;
        super.onDestroy();
    }

    /**
     * showDialog keeps dialogs per id, so this runs once per id. Any unknown id falls back to the
     * policy message.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        int messageResId;
        switch (id) {
            case DIALOG_PASSWORD_EXPIRED_ID:
                messageResId = R.string.local_lock_expiration_date_expired;
                break;
            case DIALOG_CHANGE_POLICY_ID:
                messageResId = R.string.local_lock_change_policy_message;
                break;
            default:
                messageResId = R.string.local_lock_change_policy_message;
                break;
        }

        Dialog dialogInfo = new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(messageResId)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startSetPassword();
                    }
                })
                .create();
        // Together with setCancelable(false), this leaves the OK button as the only way to close
        // the dialog.
        dialogInfo.setCanceledOnTouchOutside(false);

        return dialogInfo;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back never reaches super, so it cannot close the activity.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    private void startSetPassword() {
        mLocalLockController.startLockSettingMenu();
    }

    private void notifyFinished() {
        mLocalLockController.notifyFinishSetPassword();
    }
}
