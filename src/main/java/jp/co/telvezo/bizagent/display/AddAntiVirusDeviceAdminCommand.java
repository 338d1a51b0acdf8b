/*
 * Display command that opens the device-admin enable screen through a VirusBusterController on
 * start and calls its cleanUp on stop; it ignores command intents and never shows over the
 * keyguard.
 */
package jp.co.telvezo.bizagent.display;

import android.content.Context;
import android.content.Intent;

import jp.co.telvezo.bizagent.controller.VirusBusterController;

public class AddAntiVirusDeviceAdminCommand implements IDisplayCommand {

	public static final String COMMAND_NAME = "AddAntiVirusDeviceAdmin";
	/**
	 * Priority 1 is the lowest value used here and equals DownloadCertCommand's, so SetPassword
	 * and CompleteResetPassword are chosen ahead of it.
	 */
	public static final int COMMAND_PRIORITY = 1;
	
	private VirusBusterController mController;
	
	public AddAntiVirusDeviceAdminCommand(Context context) {
		mController = new VirusBusterController(context);
	}
	
	@Override
	public String getCommandName() {
		return COMMAND_NAME;
	}

	@Override
	public void startDisplay() {
		mController.showEnableDeviceAdmin();
	}

	@Override
	public void stopDisplay() {
		mController.cleanUp();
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
		// True lets a forced switch in DisplayManager.display still start this screen.
		return true;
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
