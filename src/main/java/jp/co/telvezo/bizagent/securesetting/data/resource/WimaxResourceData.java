/*
 * Maps the wimax settings item to its label string and its own six wimax icons, one for each list
 * and simple-icon state.
 */
package jp.co.telvezo.bizagent.securesetting.data.resource;

import jp.co.telvezo.bizagent.R;

/**
 * リソースデータ
 */
public class WimaxResourceData extends ResourceData {

    /**
     * コンストラクタ
     */
    public WimaxResourceData() {
        // Each drawable id is specific to this item; none falls back to the ic_other set.
        super(R.string.settings_item_wimax,
                R.drawable.ic_wimax_up,
                R.drawable.ic_wimax_disable,
                R.drawable.ic_wimax_simple_up,
                R.drawable.ic_wimax_simple_disable,
                R.drawable.ic_wimax_simple_down,
                R.drawable.ic_wimax_simple_over);
    }
}
