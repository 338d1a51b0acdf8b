/*
 * Gives the device category its own label and reuses the shared ic_other icon set, the same six
 * icons the parent's no-argument constructor uses.
 */
package jp.co.telvezo.bizagent.securesetting.data.resource;

import jp.co.telvezo.bizagent.R;

/**
 * カテゴリデータ
 *
 */
public class DeviceResourceData extends ResourceData {

    /**
     * コンストラクタ
     */
    public DeviceResourceData() {
        // Only the label differs from the parent's default values.
        super(R.string.settings_category_device,
                R.drawable.ic_other_up,
                R.drawable.ic_other_disable,
                R.drawable.ic_other_simple_up,
                R.drawable.ic_other_simple_disable,
                R.drawable.ic_other_simple_down,
                R.drawable.ic_other_simple_over);
    }
}
