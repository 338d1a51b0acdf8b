/*
 * Display command that opens the forced password-setting screen through a LocalLockController;
 * whether it may interrupt another screen depends on that controller's isEnforced.
 */
package jp.co.telvezo.bizagent.display;

import android.content.Context;
import android.content.Intent;

import jp.co.telvezo.bizagent.controller.LocalLockController;

public class SetPasswordCommand implements IDisplayCommand {

	public static final String COMMAND_NAME = "SetPassword";
	/**
	 * Priority 2 ranks it above the priority-1 commands but below CompleteResetPassword at 10.
	 */
	public static final int COMMAND_PRIORITY = 2;
	
	private LocalLockController mController;
	
	public SetPasswordCommand(Context context) {
		mController = new LocalLockController(context);
	}
	
	@Override
	public String getCommandName() {
		return COMMAND_NAME;
	}
	
	@Override
	public boolean isForced() {
		// Asked on each call, so the answer can differ between one display attempt and the next.
		return mController.isEnforced();
	}

	@Override
	public void startDisplay() {
		mController.startForcePasswordSettingActivity();
	}

	@Override
	public void stopDisplay() {
	}
	
	@Override
	public void setCommandIntent(Intent intent) {
	}

	@Override
	public int getPriority() {
		return COMMAND_PRIORITY;
	}
	
	@Override
	public boolean isShowOverKeyGuard() {
		return false;
	}

	@Override
	public boolean needActiveReload() {
		return false;
	}
}
