/*
 * Keeps a switch in step with the Wi-Fi radio: user toggles request the new state from
 * WifiManager, and Wi-Fi state broadcasts set the switch's checked and enabled state.
 */
package jp.co.telvezo.bizagent.securesetting.data.setting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.widget.CompoundButton;

public class WifiEnabler extends EasyEnabler

        implements CompoundButton.OnCheckedChangeListener {

    private final WifiManager mWifiManager;

    private final IntentFilter mIntentFilter;

    /**
     * コンストラクタ
     *
     * @param context Context
     * @param button  スイッチ
     */
    public WifiEnabler(Context context, CompoundButton button) {
        super(context, button);

        mWifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        mIntentFilter = new IntentFilter(
                WifiManager.WIFI_STATE_CHANGED_ACTION);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            handleWifiStateChanged(intent);
        }
    }

    @Override
    protected final IntentFilter getIntentFilter() {
        return mIntentFilter;
    }

    @Override
    protected final void actOnCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        // イベントを受けて、状態を設定する
        if (mWifiManager.setWifiEnabled(isChecked)) {
            // While an accepted request is in progress the switch is locked; the ENABLED or
            // DISABLED broadcast unlocks it.
            setSwitchEnabled(false);
        } else {
            // A rejected request flips the switch back; setSwitchChecked suppresses the resulting
            // callback, so no second request is made.
            setSwitchChecked(!isChecked);
        }
    }

    private void handleWifiStateChanged(Intent intent) {

        // A missing extra reads as WIFI_STATE_UNKNOWN and lands in default. Example: ENABLING
        // checks the switch but leaves its enabled state alone, and the later ENABLED both checks
        // and unlocks it.
        switch (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)) {
        case WifiManager.WIFI_STATE_ENABLING:
            setSwitchChecked(true);
            break;
        case WifiManager.WIFI_STATE_ENABLED:
            setSwitchChecked(true);
            setSwitchEnabled(true);
            break;
        case WifiManager.WIFI_STATE_DISABLING:
            setSwitchChecked(false);
            break;
        case WifiManager.WIFI_STATE_DISABLED:
            setSwitchChecked(false);
            setSwitchEnabled(true);
            break;
        default:
            // Unknown states show off and lock the switch until a known final state arrives.
            setSwitchChecked(false);
            setSwitchEnabled(false);
            break;
        }
    }
}
