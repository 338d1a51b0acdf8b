/*
 * Default setting entry: the constructor hands all data to SettingData, and the hooks below
 * disable easy setting, skip clean-up work and reject any switch.
 */
package jp.co.telvezo.bizagent.securesetting.data.setting;

import android.content.Context;
import android.widget.CompoundButton;

/**
 * 設定データ
 * - 標準処理仕様
 * <ul>
 * <li>イージー設定非可</li>
 * <li>スイッチ非表示</li>
 * </ul>
 */
public class BaseSettingData extends SettingData {

    /**
     * コンストラクタ
     *
     * @param resourceName 各アイテム毎のリソース識別
     * @param isRestricted 制限制御対象になる場合true
     */
    public BaseSettingData(String resourceName, boolean isRestricted, EntryData entryData) {
        super(resourceName, isRestricted, entryData);
    }

    @Override
    protected final boolean actCanEasySetting() {
        return false;
    }

    @Override
    protected final void actCleanUp() {
        // NOP
    }

    @Override
    protected final boolean actSetCompoundButton(Context context, CompoundButton compoundButton) {
        // Returning false makes SettingData.setCompoundButton leave its stored button unchanged,
        // so no switch is ever bound.
        return false;
    }
}
