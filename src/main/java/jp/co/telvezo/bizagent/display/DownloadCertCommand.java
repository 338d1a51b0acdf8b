/*
 * Display command that starts whatever activity intent it was registered with, and when the same
 * name arrives again while current, takes the new intent and starts it again.
 */
package jp.co.telvezo.bizagent.display;

import android.content.Context;
import android.content.Intent;

public class DownloadCertCommand implements IDisplayCommand {

	public static final String COMMAND_NAME = "DownloadCert";
	public static final int COMMAND_PRIORITY = 1;
	
	/** 呼び出し基となるコンテキスト */
	private Context mContext;
	/** コマンド登録時に与えられたIntent */
	private Intent mCommandIntent;
	
	public DownloadCertCommand(Context context, Intent intent) {
		mContext = context;
		setCommandIntent(intent);
	}
	
	@Override
	public String getCommandName() {
		return COMMAND_NAME;
	}

	@Override
	public void startDisplay() {
		mContext.startActivity(mCommandIntent);
	}

	@Override
	public void stopDisplay() {
	}

	@Override
	public void setCommandIntent(Intent intent) {
		mCommandIntent = intent;
	}

	@Override
	public int getPriority() {
		return COMMAND_PRIORITY;
	}

	@Override
	public boolean isForced() {
		// False means a forced switch in DisplayManager.display will not start this screen.
		return false;
	}
	
	@Override
	public boolean isShowOverKeyGuard() {
		return false;
	}
	
	@Override
	public boolean needActiveReload() {
		// True lets DisplayManager.checkReloadCommand replace the intent and restart the screen.
		return true;
	}
}
