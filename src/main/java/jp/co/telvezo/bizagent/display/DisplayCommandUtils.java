/*
 * Builds and sends the intents that ask DisplayService to register or unregister a display command
 * by name, with the operation in the request extra and the name in command_name.
 */
package jp.co.telvezo.bizagent.display;

import android.content.Context;
import android.content.Intent;

import jp.co.telvezo.bizagent.service.DisplayService;

public class DisplayCommandUtils {

	public static void sendRegisterCommand(Context context, String commandName) {
		sendRegisterCommand(context, commandName, null);
	}

	public static void sendRegisterCommand(Context context, String commandName, Intent commandIntent) {
		Intent intent = getRegisterCommand(context, commandName, commandIntent);
		if (intent != null) {
			// Nothing is sent when the context or name is null, because getRegisterCommand then
			// returns null.
			context.startService(intent);
		}
	}

	public static Intent getRegisterCommand(Context context, String commandName, Intent commandIntent) {
		if (context == null || commandName == null) {
			return null;
		}
		
		Intent intent = new Intent(context, DisplayService.class);
		intent.putExtra("request", "register");
		intent.putExtra("command_name", commandName);
		if (commandIntent != null) {
			// Added only when given, so the extra is absent rather than null for the plain
			// two-argument call.
			intent.putExtra("command_intent", commandIntent);
		}
		return intent;
	}
	
	public static void sendUnregisterCommand(Context context, String commandName, boolean isClosed) {
		if (context == null || commandName == null) {
			return;
		}
		
		Intent intent = new Intent(context, DisplayService.class);
		intent.putExtra("request", "unregister");
		intent.putExtra("command_name", commandName);
		// Unlike registration, unregistering always carries the is_closed flag, even when it is
		// false.
		intent.putExtra("is_closed", isClosed);
		context.startService(intent);
	}
	
}
