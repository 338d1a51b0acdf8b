/*
 * Maps the wifi settings item to its label string and its own wifi icon set for every list and
 * simple-icon state.
 */
package jp.co.telvezo.bizagent.securesetting.data.resource;

import jp.co.telvezo.bizagent.R;

/**
 * リソースデータ
 *
 */
public class WifiResourceData extends ResourceData {

    /**
     * コンストラクタ
     */
    public WifiResourceData() {
        // Argument order matters, because the parent stores each position into a fixed field.
        super(R.string.settings_item_wifi,
                R.drawable.ic_wifi_up,
                R.drawable.ic_wifi_disable,
                R.drawable.ic_wifi_simple_up,
                R.drawable.ic_wifi_simple_disable,
                R.drawable.ic_wifi_simple_down,
                R.drawable.ic_wifi_simple_over);
    }
}
