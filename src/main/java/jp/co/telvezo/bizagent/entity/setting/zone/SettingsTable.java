/*
 * Offers static entry points for the zone provider's settings URI. They read every setting of a
 * policy or one setting by policy and key, write one setting, and delete all settings of a policy.
 * Each public method delegates to TableQuery, which checks the context and identifier before
 * calling ProviderCommonQuery with SettingEntityFetcher or SettingEntityPutter.
 */
package jp.co.telvezo.bizagent.entity.setting.zone;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.telvezo.bizagent.database.ProviderCommonQuery;
import jp.co.telvezo.bizagent.provider.zone.ZoneProvider;

public class SettingsTable {

    public static boolean set(final Context context, final SettingsEntity.SettingEntity setting) {
        return TableQuery.set(context, setting);
    }

    public static List<SettingsEntity.SettingEntity> get(final Context context, final String policyGuid) {
        return TableQuery.get(context, policyGuid);
    }

    public static SettingsEntity.SettingEntity get(final Context context, final String policyGuid, final String key) {
        return TableQuery.get(context, policyGuid, key);
    }

    public static void deleteByPolicyGuid(final Context context, final String policyGuid) {
        TableQuery.deleteByPolicyGuid(context, policyGuid);
    }

    private static class TableQuery {

        private static final String SELECTION_POLICY_GUID = "policy_guid = ?";
        private static final String SELECTION_KEY = "key = ?";
        private static final String SELECTION_GUID_AND_KEY = "policy_guid = ? AND key = ?";

        /**
         * Returns a new empty list when the context or identifier is null. Otherwise it returns
         * the list from ProviderCommonQuery.getAll, which PolicyFetcher stores directly in the
         * policy's SettingsEntity.
         */
        public static final List<SettingsEntity.SettingEntity> get(final Context context, final String policyGuid) {

            List<SettingsEntity.SettingEntity> result = new ArrayList<>();

            if (context == null || policyGuid == null) {
                return result;
            }

            result = ProviderCommonQuery.getAll(
                    new SettingEntityFetcher(context),
                    SELECTION_POLICY_GUID,
                    new String[] {
                            policyGuid
                    },
                    null
            );
            return result;
        }

        /**
         * Returns null when the context or identifier is null; otherwise it returns the first row
         * that matches both the identifier and the key.
         */
        public static final SettingsEntity.SettingEntity get(final Context context, final String policyGuid, final String key) {

            if (context == null || policyGuid == null) {
                return null;
            }

            return ProviderCommonQuery.getFirst(
                    new SettingEntityFetcher(context),
                    SELECTION_GUID_AND_KEY,
                    new String[]{
                            policyGuid,
                            key
                    },
                    null
            );
        }

        /**
         * Returns false without writing when the context, the setting or its policy identifier is
         * null. Otherwise it writes through SettingEntityPutter, which selects the row by policy
         * identifier and key.
         */
        public static final boolean set(final Context context, final SettingsEntity.SettingEntity setting) {

            if (context == null || setting == null || setting.getPolicyGuid() == null) {
                return false;
            }

            return ProviderCommonQuery.relativeInsert(
                    new SettingEntityPutter(context),
                    setting
            );
        }

        /**
         * Deletes every setting row of the policy. PolicyPutter calls this before reinserting
         * settings, so keys dropped from a policy are not kept.
         */
        public static final void deleteByPolicyGuid(final Context context, final String policyGuid) {

            if (context == null || policyGuid == null) {
                return;
            }

            ProviderCommonQuery.delete(
                    context,
                    ZoneProvider.SETTINGS_URI(context),
                    SELECTION_POLICY_GUID,
                    new String[]{
                            policyGuid
                    }
            );
        }
    }
}
