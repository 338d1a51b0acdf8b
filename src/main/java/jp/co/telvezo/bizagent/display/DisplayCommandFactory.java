package jp.co.telvezo.bizagent.display;

import android.content.Context;
import android.content.Intent;

/**
 * Maps a registered command name to a new IDisplayCommand instance, and passes the intent on only
 * to DownloadCertCommand.
 */
public class DisplayCommandFactory {

	/**
	 * 登録コマンド名に応じたDisplayコマンドを生成し返却する。
	 * 
	 * @param context Context
	 * @param commandName コマンド
	 * @param intent Intent
	 * @return IDisplayCommand
	 */
	public IDisplayCommand create (Context context, String commandName, Intent intent) {
		// Checked first so equals is never called on a null name.
		if (commandName == null) {
			return null;
		}
		
		if (commandName.equals(AddAntiVirusDeviceAdminCommand.COMMAND_NAME)) {
			return new AddAntiVirusDeviceAdminCommand(context);
		} else if (commandName.equals(SetPasswordCommand.COMMAND_NAME)) {
			return new SetPasswordCommand(context);
		} else if (commandName.equals(CompleteResetPasswordCommand.COMMAND_NAME)) {
			return new CompleteResetPasswordCommand(context);
		} else if (commandName.equals(DownloadCertCommand.COMMAND_NAME)) {
			return new DownloadCertCommand(context, intent);
		}
		// Unknown names yield null, which DisplayManager.registerCommand treats as nothing to
		// register.
		return null;
	}
}
