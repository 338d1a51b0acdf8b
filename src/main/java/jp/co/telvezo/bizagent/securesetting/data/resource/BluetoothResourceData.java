/*
 * Maps the bluetooth settings item to its label string and its own bluetooth icon set, covering
 * every list and simple-icon state.
 */
package jp.co.telvezo.bizagent.securesetting.data.resource;

import jp.co.telvezo.bizagent.R;

/**
 * リソースデータ
 *
 */
public class BluetoothResourceData extends ResourceData {

    /**
     * コンストラクタ
     */
    public BluetoothResourceData() {
        // Six distinct icon ids, so each state of this item shows a bluetooth-specific image.
        super(R.string.settings_item_bluetooth,
                R.drawable.ic_bluetooth_up,
                R.drawable.ic_bluetooth_disable,
                R.drawable.ic_bluetooth_simple_up,
                R.drawable.ic_bluetooth_simple_disable,
                R.drawable.ic_bluetooth_simple_down,
                R.drawable.ic_bluetooth_simple_over);
    }
}
