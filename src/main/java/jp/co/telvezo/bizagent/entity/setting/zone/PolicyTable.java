/*
 * Stores and loads policies through the zone content provider's policy-settings URI, keeping each
 * policy's settings in the separate settings table. The public static methods delegate to
 * PolicyTableQuery, which rejects null arguments and then calls ProviderCommonQuery. Reads go
 * through PolicyFetcher, which turns each row into a PolicySettingsEntity and loads that policy's
 * settings from SettingsTable by policy identifier. Writes go through PolicyPutter. It writes the
 * policy row selected by policy_guid, then deletes every stored setting for that policy and
 * inserts each current one through the SettingEntityPutter registered as its "Settings" relative
 * node.
 */
package jp.co.telvezo.bizagent.entity.setting.zone;

import android.content.ContentValues;
import android.content.Context;

import java.util.Collections;
import java.util.List;

import jp.co.telvezo.bizagent.database.ContentValuesPutter;
import jp.co.telvezo.bizagent.database.CursorFetcher;
import jp.co.telvezo.bizagent.database.ProviderCommonQuery;
import jp.co.telvezo.bizagent.provider.zone.ZoneProvider;

public class PolicyTable {

    public static boolean set(final Context context, final PolicySettingsEntity policy) {
        return PolicyTableQuery.set(context, policy);
    }

    public static PolicySettingsEntity getByPolicyGuid(final Context context, final String policyGuid) {
        return PolicyTableQuery.getByPolicyGuid(context, policyGuid);
    }

    public static List<PolicySettingsEntity> getAll(final Context context) {
        return PolicyTableQuery.getAll(context);
    }

    /**
     * Deletes policy rows whose policy_guid equals the argument. This call sends its delete only
     * to the policy-settings URI, not to the settings URI.
     */
    public static void deleteByPolicyGuid(final Context context, final String policyGuid) {
        PolicyTableQuery.deleteByZoneGuid(context, policyGuid);
    }

    public static void deleteAll(final Context context) {
        PolicyTableQuery.deleteAll(context);
    }

    private static class PolicyTableQuery {

        private static final String SELECTION_POLICY_GUID = "policy_guid = ?";

        /**
         * Returns null when either argument is null. Otherwise it returns the first row whose
         * policy_guid matches, built by PolicyFetcher together with its stored settings.
         */
        public static final PolicySettingsEntity getByPolicyGuid(final Context context, final String policyGuid) {

            if (context == null || policyGuid == null) {
                return null;
            }

            return ProviderCommonQuery.getFirst(
                    new PolicyFetcher(context),
                    SELECTION_POLICY_GUID,
                    new String[]{
                            policyGuid
                    },
                    null
            );
        }

        /**
         * A null context and a null list from getAll both give an immutable empty list, so callers
         * can iterate without a null check but must not add to the result.
         */
        public static List<PolicySettingsEntity> getAll(final Context context) {
            List<PolicySettingsEntity> entity = null;

            if (context != null) {
                entity = ProviderCommonQuery.getAll(
                        new PolicyFetcher(context),
                        null,
                        null,
                        null
                );
            }
            return entity == null ? Collections.<PolicySettingsEntity>emptyList() : entity;
        }

        /**
         * Returns false without writing when the context, the policy or its identifier is null,
         * because the identifier is the selection key for the policy row and for its settings.
         */
        public static final boolean set(final Context context, final PolicySettingsEntity policy) {

            if (context == null || policy == null || policy.getPolicyGuid() == null) {
                return false;
            }

            return ProviderCommonQuery.relativeInsert(
                    new PolicyPutter(context),
                    policy
            );
        }

        /**
         * Deletes policy rows by policy_guid; a null context or identifier makes this do nothing.
         */
        public static final void deleteByZoneGuid(final Context context, final String policyGuid) {

            if (context == null || policyGuid == null) {
                return;
            }
            ProviderCommonQuery.delete(
                    context,
                    ZoneProvider.POLICY_SETTINGS_URI(context),
                    SELECTION_POLICY_GUID,
                    new String[]{
                            policyGuid
                    }
            );
        }

        /**
         * Null selection and arguments request deletion of all rows under the policy-settings URI.
         */
        public static final void deleteAll(final Context context) {

            ProviderCommonQuery.delete(
                    context,
                    ZoneProvider.POLICY_SETTINGS_URI(context),
                    null,
                    null
            );
        }
    }

    /**
     * Maps each cursor row of the policy-settings URI to a PolicySettingsEntity; each row triggers
     * a further SettingsTable query for its settings.
     */
    private static class PolicyFetcher extends CursorFetcher<PolicySettingsEntity> {

        public PolicyFetcher(Context context) {
            super(
                    context,
                    ZoneProvider.POLICY_SETTINGS_URI(context)
            );
        }

        @Override
        protected PolicySettingsEntity getResult() {

            final String policyGuid = getString("policy_guid");
            final String policyName = getString("policy_name");

            final PolicySettingsEntity result = new PolicySettingsEntity();
            result.setPolicyGuid(policyGuid);
            result.setPolicyName(policyName);
            result.setSettings(getSettings(policyGuid));

            return result;
        }

        /**
         * Wraps the stored setting rows for this policy in a SettingsEntity. A null identifier
         * gives an empty list from SettingsTable.get rather than null.
         */
        private SettingsEntity getSettings(final String policyGuid) {

            final SettingsEntity settings = new SettingsEntity();
            settings.setPolicyGuid(policyGuid);
            settings.setSettings(SettingsTable.get(mContext, policyGuid));

            return settings;
        }
    }

    /**
     * Writes a PolicySettingsEntity in two steps: the policy row goes to the policy-settings URI,
     * and each setting goes through the child putter registered under RELATION_SETTINGS.
     */
    private static class PolicyPutter extends ContentValuesPutter<PolicySettingsEntity> {

        private static final String RELATION_SETTINGS = "Settings";

        private static final String SELECTION = "policy_guid = ?";

        public PolicyPutter(Context context) {
            super(
                    context,
                    ZoneProvider.POLICY_SETTINGS_URI(context)
            );
            // setSettings looks the child putter up by this same name, so the registration and the
            // lookup must use the same constant.
            setRelativeNode(
                    RELATION_SETTINGS,
                    new SettingEntityPutter(context)
            );
        }

        /**
         * Only the identifier and name become policy columns; the settings are written separately
         * by setSettings.
         */
        @Override
        protected ContentValues createValues(PolicySettingsEntity policySettings, Object... values) {

            final ContentValues result = new ContentValues();
            result.put("policy_guid", policySettings.getPolicyGuid());
            result.put("policy_name", policySettings.getPolicyName());

            return result;
        }

        /**
         * Returns false if the identifier is null, if the row write fails, or if any setting
         * insert fails.
         */
        @Override
        public boolean relativeInsert(PolicySettingsEntity policy, Object... values) {

            boolean result;

            final String policyGuid = policy.getPolicyGuid();

            if (policyGuid != null) {
                result = setValue(
                        SELECTION,
                        new String[] {
                                policyGuid
                        },
                        policy,
                        values
                );

                // Settings are replaced only after the policy row was written, so a failed row
                // write leaves the stored settings unchanged.
                if (result) {
                    result &= setSettings(
                            policyGuid,
                            policy.getSettings()
                    );
                }
            }
            else {
                result = false;
            }

            return result;
        }

        private boolean setSettings(final String policyGuid, final SettingsEntity settings) {

            // Existing settings are deleted before the null check, so saving a policy whose
            // settings are null leaves it with no stored settings.
            SettingsTable.deleteByPolicyGuid(mContext, policyGuid);

            if (settings == null) {
                return true;
            }

            // Each setting is inserted with the policy identifier as an extra argument. The loop
            // stops at the first failure, and settings inserted before it stay stored.
            for (SettingsEntity.SettingEntity setting : settings.getSettings()) {

                final boolean result = getRelativeNode(
                        RELATION_SETTINGS,
                        SettingsEntity.SettingEntity.class
                ).relativeInsert(
                        setting,
                        policyGuid
                );

                if (!result) {
                    return false;
                }
            }
            return true;
        }
    }
}
