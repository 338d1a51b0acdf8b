package jp.co.telvezo.bizagent.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.co.telvezo.bizagent.main.OptimalAgentService;

/**
 * 端末の電源断（シャットダウン、再起動）
 * <p>
 * Stops OptimalAgentService before power-off, so the executives end their work and are released
 * instead of being cut off. At the next boot OptimalAgentReciver starts the service again.
 * </p>
 */
public class ShutdownReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (context == null || intent == null) {
            return;
        }

        context.stopService(new Intent(context, OptimalAgentService.class));
    }
}
