/*
 * Maps the apps settings item to its label string and its own six apps icons, one per list or
 * simple-icon state.
 */
package jp.co.telvezo.bizagent.securesetting.data.resource;

import jp.co.telvezo.bizagent.R;

/**
 * リソースデータ
 *
 */
public class AppsResourceData extends ResourceData {

    /**
     * コンストラクタ
     */
    public AppsResourceData() {
        // The arguments must follow the parent's seven-argument order: label, two list icons, then
        // up, disable, down and over simple icons.
        super(R.string.settings_item_apps,
                R.drawable.ic_apps_up,
                R.drawable.ic_apps_disable,
                R.drawable.ic_apps_simple_up,
                R.drawable.ic_apps_simple_disable,
                R.drawable.ic_apps_simple_down,
                R.drawable.ic_apps_simple_over);
    }
}
