/*
 * Reads rows from the zone provider's settings URI into SettingEntity objects, restoring each
 * value map from the Java-serialized bytes in the value column. SettingsTable uses it for its
 * queries.
 */
package jp.co.telvezo.bizagent.entity.setting.zone;

import android.content.Context;

import jp.co.telvezo.bizagent.database.CursorFetcher;
import jp.co.telvezo.bizagent.provider.zone.ZoneProvider;

public class SettingEntityFetcher extends CursorFetcher<SettingsEntity.SettingEntity> {

    public SettingEntityFetcher(Context context) {
        super(
                context,
                ZoneProvider.SETTINGS_URI(context)
        );
    }

    @Override
    protected SettingsEntity.SettingEntity getResult() {

        final String policyGuid = getString("policy_guid");
        final String key = getString("key");
        final byte[] value = getBlob("value");

        final SettingsEntity.SettingEntity result = new SettingsEntity.SettingEntity(policyGuid);
        result.setKey(key);
        // A null blob, or bytes that fail to deserialize, leave the value null.
        result.setValue(SettingsEntity.SettingEntity.deserialize(value));

        return result;
    }
}
