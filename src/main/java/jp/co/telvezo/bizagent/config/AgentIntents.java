/*
 * Builds an explicit Intent addressing the given Service class inside the caller's own app
 * package.
 */
package jp.co.telvezo.bizagent.config;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

public class AgentIntents {
	
	public static final Intent getBinder(Context context, Class<? extends Service> clazz) {
		Intent intent = new Intent();
		intent.setClassName(context.getPackageName(), clazz.getName());
		return intent;
	}

}
