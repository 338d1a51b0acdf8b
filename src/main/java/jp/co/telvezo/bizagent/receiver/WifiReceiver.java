package jp.co.telvezo.bizagent.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Proxy;

import jp.co.telvezo.bizagent.OptimalAgentApplication;
import jp.co.telvezo.bizagent.controller.WifiProxySettingController;

/**
 * Wi-Fi
 * <p>
 * Passes the system's Wi-Fi and proxy broadcasts on to the agent's InnerReceiver, as
 * "jp.co.telvezo.bizagent.WIFI_STATE_CHANGE" and WifiProxySettingController.INTENT_ACTION_PROXY_CHANGE.
 * </p>
 */
public class WifiReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (context == null || intent == null) {
            return;
        }

        Intent innerIntent = new Intent();
        // The explicit package limits delivery to this app's receivers.
        innerIntent.setPackage(OptimalAgentApplication.PACKAGE_NAME());
        if (Proxy.PROXY_CHANGE_ACTION.equals(intent.getAction())) {
            // proxy 変化
            innerIntent.setAction(WifiProxySettingController.INTENT_ACTION_PROXY_CHANGE);
        } else {
            // WIFI 変化 (network ids, network state, Wi-Fi state)
            innerIntent.setAction("jp.co.telvezo.bizagent.WIFI_STATE_CHANGE");
        }
        context.sendBroadcast(innerIntent);
    }
}
