/*
 * Maps the display settings item to its label string and its own display icon set for every list
 * and simple-icon state.
 */
package jp.co.telvezo.bizagent.securesetting.data.resource;

import jp.co.telvezo.bizagent.R;

/**
 * リソースデータ
 *
 */
public class DisplayResourceData extends ResourceData {

    /**
     * コンストラクタ
     */
    public DisplayResourceData() {
        // Argument order matters, because the parent stores each position into a fixed field.
        super(R.string.settings_item_display,
                R.drawable.ic_display_up,
                R.drawable.ic_display_disable,
                R.drawable.ic_display_simple_up,
                R.drawable.ic_display_simple_disable,
                R.drawable.ic_display_simple_down,
                R.drawable.ic_display_simple_over);
    }
}
