/*
 * Display command that starts the reset-password completion screen through a LocalLockController;
 * stopping does nothing and the command intent is ignored.
 */
package jp.co.telvezo.bizagent.display;

import android.content.Context;
import android.content.Intent;

import jp.co.telvezo.bizagent.controller.LocalLockController;

public class CompleteResetPasswordCommand implements IDisplayCommand {

	public static final String COMMAND_NAME = "CompleteResetPassword";
	/**
	 * Priority 10 is the highest among these commands, so DisplayManager.getNextCommand picks it
	 * over any other registered one.
	 */
	public static final int COMMAND_PRIORITY = 10;
	
	private LocalLockController mController;
	
	public CompleteResetPasswordCommand(Context context) {
		mController = new LocalLockController(context);
	}
	
	@Override
	public String getCommandName() {
		return COMMAND_NAME;
	}

	@Override
	public void startDisplay() {
		mController.startCompleteResetPasswordActivity();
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
	public boolean isForced() {
		return true;
	}
	
	@Override
	public boolean isShowOverKeyGuard() {
		// Among the commands shown, only this one returns true, so it alone can start while
		// AgentUtil.isScreenLocked reports a lock.
		return true;
	}
	
	@Override
	public boolean needActiveReload() {
		return false;
	}
}
