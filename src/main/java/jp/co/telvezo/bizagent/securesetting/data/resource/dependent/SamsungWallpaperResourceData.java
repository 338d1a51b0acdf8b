/*
 * Supplies the label for one device-specific wallpaper setting item and otherwise uses the shared
 * ic_other icons, so only its class and label are unique.
 */
package jp.co.telvezo.bizagent.securesetting.data.resource.dependent;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.securesetting.data.resource.ResourceData;

/**
 * リソースデータ
 */
public class SamsungWallpaperResourceData extends ResourceData {

    /**
     * コンストラクタ
     */
    public SamsungWallpaperResourceData() {
        // The stored values equal those of the parent's single-argument constructor given this
        // label.
        super(R.string.settings_item_samsung_wallpaper,
                R.drawable.ic_other_up,
                R.drawable.ic_other_disable,
                R.drawable.ic_other_simple_up,
                R.drawable.ic_other_simple_disable,
                R.drawable.ic_other_simple_down,
                R.drawable.ic_other_simple_over);
    }
}
