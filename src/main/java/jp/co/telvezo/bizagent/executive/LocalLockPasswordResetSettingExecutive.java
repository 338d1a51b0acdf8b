package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import java.util.Map;

import jp.co.telvezo.bizagent.controller.LocalLockController;
import jp.co.telvezo.bizagent.entity.command.LocalLockPasswordResetCommand;
import jp.co.telvezo.bizagent.entity.command.LocalLockPasswordResetCommandQueueTable;
import jp.co.telvezo.bizagent.webapi.setting.locallock.LocalLockPasswordResetSetting;

/**
 * Executive class to apply "Reset device password method" setting key "{658ABD2C-2E96-4099-AFD0-1225504EA65E}".
 */
public class LocalLockPasswordResetSettingExecutive extends Executive {
    /**
     * Field initializers run after super(context), so getContext() is already set when the
     * controller is built.
     */
    private LocalLockController mController = new LocalLockController(getContext());

    public LocalLockPasswordResetSettingExecutive(Context context) {
        super(context);
    }

    @Override
    public void initialize() {
        // Delete command queue if not execute.
        LocalLockPasswordResetCommandQueueTable.deleteNotExecuted(getContext());
        // Send reset password completed notification if reset password token is completed.
        mController.checkNotifyResetPassword();
    }

    @Override
    public void periodicExecute() {
        super.periodicReceive();
    }

    @Override
    public void execute() {
        // A missing value applies no command, but the notification check below still runs on every
        // execution.
        Map<String, Object> value = getPropertyValuePossibleNull();
        if (value != null) {
            LocalLockPasswordResetSetting setting = new LocalLockPasswordResetSetting(value);
            LocalLockPasswordResetCommand command = new LocalLockPasswordResetCommand(setting);
            mController.applyPasswordResetCommand(command);
        }
        // Send reset password completed notification if reset password token is completed.
        mController.checkNotifyResetPassword();
    }

    @Override
    public String getKey() {
        return "{658ABD2C-2E96-4099-AFD0-1225504EA65E}";
    }
}
