package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.LocalLockController;

/**
 * Executive class to set "Reset device password token" key "{B3F1BE16-D743-4B19-9638-F01DA0333498}".
 */
public class LocalLockPasswordResetTokenSettingExecutive extends Executive {
    private LocalLockController mController;

    public LocalLockPasswordResetTokenSettingExecutive(Context context) {
        super(context);
        mController = new LocalLockController(context);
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
        // Clears the done flag once the token is no longer active, so a new token can be set
        // below.
        if (mController.isSetPasswordResetTokenDone() &&
                !mController.isResetPasswordTokenActive()) {
            // Reset setPasswordResetTokenDone if token is not active.
            mController.resetSetPasswordResetTokenDone();
        }
        // Either flag ends this run, so the token is set at most once until the done flag is
        // cleared.
        if (mController.isSetPasswordResetTokenDone() || mController.isSetPasswordResetToken()) {
            // Do nothing if we had set reset password token.
            return;
        }

        // Set reset password token when we are device owner.
        if (LocalLockController.isDeviceOwner()) {
            mController.setPasswordResetToken();
        }
    }

    @Override
    public String getKey() {
        return "{B3F1BE16-D743-4B19-9638-F01DA0333498}";
    }
}
