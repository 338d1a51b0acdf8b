package jp.co.telvezo.bizagent.util;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

/**
 * エージェントの状態を取得するユーティリティ.
 */
public class AgentStateUtils {
	
	/**
	 * Verifies that the agent was authorized, checking again once after five seconds.
	 * @param context The application context.
	 * @return true when the agent was authorized, otherwise false.
	 */
	public static boolean verifyAuth(Context context) {
		if (context == null) {
			return false;
		}
		
		// One retry: a failed check waits 5 seconds on the calling thread, and an interrupt only
		// shortens the wait before the second check runs.
		if (!getAuthState(context)) {
			try {
				Thread.sleep(5000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (!getAuthState(context)) {
				// The agent was not authorized.
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Verifies that the agent completed the polling, checking again once after five seconds.
	 * @param context The application context.
	 * @return true when the agent completed the polling, otherwise false.
	 */
	public static boolean verifyPolling(Context context) {
		if (context == null) {
			return false;
		}
		
		// Same single 5-second retry as verifyAuth.
		if (!getPollingState(context)) {
			try {
				Thread.sleep(5000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (!getPollingState(context)) {
				// The agent failed to poll the server.
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Gets the authorized state of the agent.
	 * @param context The application context.
	 * @return true when the agent was authorized, otherwise false.
	 */
	public static boolean getAuthState(Context context) {
		if (context == null) {
			return false;
		}
		// Authorized means a "guid" preference is present; any non-null value counts.
		return AgentUtil.readPreferencesString(context, "guid") != null;
	}
	
	/**
	 * Gets the polling state of the agent.
	 * @param context The application context.
	 * @return true when the agent completed the polling, otherwise false.
	 */
	public static boolean getPollingState(Context context) {
		if (context == null) {
			return false;
		}
		// An absent "polling" flag reads as not polled.
		return AgentUtil.readPreferencesBoolean(context, "polling", false);
	}
	
	/**
	 * Unlike the other methods here, this one requires a non-null context.
	 */
	public static boolean isAdminActive(Context context) {
		// Device policy needs Froyo or later; older versions always report inactive.
		if (AndroidApiVersions.isSupportedFroyoApi()) {
			DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
			ComponentName cn = new ComponentName(context, AgentAdminReceiver.class);
			return dpm != null ? dpm.isAdminActive(cn) : false;
		}
		return false;
	}
}
