/*
 * Converts a SettingEntity into settings-table columns and writes it through
 * ContentValuesPutter.setValue, selecting the row by policy identifier and key. PolicyTable uses
 * it as its Settings relative node, and SettingsTable uses it for single writes.
 */
package jp.co.telvezo.bizagent.entity.setting.zone;

import android.content.ContentValues;
import android.content.Context;

import jp.co.telvezo.bizagent.database.ContentValuesPutter;
import jp.co.telvezo.bizagent.provider.zone.ZoneProvider;

public class SettingEntityPutter extends ContentValuesPutter<SettingsEntity.SettingEntity> {

    private static final String SELECTION_POLICY_GUID = "policy_guid = ?";
    private static final String SELECTION_KEY = "key = ?";
    private static final String SELECTION_GUID_AND_KEY = "policy_guid = ? AND key = ?";

    public SettingEntityPutter(Context context) {
        super(
                context,
                ZoneProvider.SETTINGS_URI(context)
        );
    }

    @Override
    protected ContentValues createValues(SettingsEntity.SettingEntity setting, Object... values) {

        final ContentValues result = new ContentValues();
        result.put("policy_guid", setting.getPolicyGuid());
        result.put("key", setting.getKey());
        // The map is stored as Java-serialized bytes; if serialization fails, the value column
        // gets null.
        result.put("value", SettingsEntity.SettingEntity.serialize(setting.getValue()));

        return result;
    }

    @Override
    public boolean relativeInsert(SettingsEntity.SettingEntity setting, Object... values) {

        // The policy_guid and key pair identifies a setting row, so two settings with the same key
        // under one policy target the same row. The extra values are passed on unchanged.
        return setValue(
                SELECTION_GUID_AND_KEY,
                new String[] {
                        setting.getPolicyGuid(),
                        setting.getKey()
                },
                setting,
                values
        );
    }
}
