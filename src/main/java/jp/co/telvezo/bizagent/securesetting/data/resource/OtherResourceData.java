/*
 * Gives the other category its own label and reuses the shared ic_other icon set, so it differs
 * from the parent default only in its label.
 */
package jp.co.telvezo.bizagent.securesetting.data.resource;

import jp.co.telvezo.bizagent.R;

/**
 * カテゴリデータ
 *
 */
public class OtherResourceData extends ResourceData {

    /**
     * コンストラクタ
     */
    public OtherResourceData() {
        // This label is the category one, not the settings_item_other label the parent's
        // no-argument constructor picks.
        super(R.string.settings_category_other,
                R.drawable.ic_other_up,
                R.drawable.ic_other_disable,
                R.drawable.ic_other_simple_up,
                R.drawable.ic_other_simple_disable,
                R.drawable.ic_other_simple_down,
                R.drawable.ic_other_simple_over);
    }
}
