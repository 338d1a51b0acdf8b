/*
 * Maps the sound settings item to its label string and its own six sound icons, one for each list
 * and simple-icon state.
 */
package jp.co.telvezo.bizagent.securesetting.data.resource;

import jp.co.telvezo.bizagent.R;

/**
 * リソースデータ
 */
public class SoundResourceData extends ResourceData {

    /**
     * コンストラクタ
     */
    public SoundResourceData() {
        // The arguments follow the parent's positional order: label, list up, list disable, then
        // the four simple icons.
        super(R.string.settings_item_sound,
                R.drawable.ic_sound_up,
                R.drawable.ic_sound_disable,
                R.drawable.ic_sound_simple_up,
                R.drawable.ic_sound_simple_disable,
                R.drawable.ic_sound_simple_down,
                R.drawable.ic_sound_simple_over);
    }

}
