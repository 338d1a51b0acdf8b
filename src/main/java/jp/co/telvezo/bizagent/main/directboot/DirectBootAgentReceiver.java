package jp.co.telvezo.bizagent.main.directboot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import jp.co.telvezo.bizagent.main.AgentUtil;

/**
 * Starts DirectBootAgentService at LOCKED_BOOT_COMPLETED, before the user first unlocks the
 * device, while polling is on. OptimalAgentReciver stops it at BOOT_COMPLETED.
 */
public class DirectBootAgentReceiver extends BroadcastReceiver {

  private static final String TAG = "DirectBootAgentReceiver";

  @Override
  public void onReceive(Context context, Intent intent) {
    Log.d(TAG, "onReceive action=" + intent.getAction());

    // "polling" is kept in device-protected storage, so it can be read before the unlock.
    if (Intent.ACTION_LOCKED_BOOT_COMPLETED.equals(intent.getAction())
        && AgentUtil.readPreferencesBoolean(context, "polling", false)) {
      context.startService(new Intent(context, DirectBootAgentService.class));
    }
  }
}
