/*
 * Static helpers for querying and deleting date-policy rows through the provider. The work is
 * delegated to ProviderCommonQuery with a policy-id selection.
 */
package jp.co.telvezo.bizagent.entity.setting.filedist.schedule;

import android.content.Context;

import java.util.List;

import jp.co.telvezo.bizagent.database.ProviderCommonQuery;
import jp.co.telvezo.bizagent.provider.filedist.FileDistributionPolicyProvider;

public class DatePolicyEntityTable {

    /**
     * Not instantiable; only the static methods are used.
     */
    private DatePolicyEntityTable() {
    }

    public static final List<DatePolicyEntity> getAll(Context context, String policyId) {
        return TableQuery.getAll(context, policyId);
    }

    public static final int deleteByPolicyId(Context context, String policyId) {
        return TableQuery.delete(context, policyId);
    }

    private static class TableQuery {
        private static final String SELECTION_POLICY_ID = "policy_identifier = ?";

        public static final List<DatePolicyEntity> getAll(Context context, String policyId) {
            // A null context gives null rather than an empty list, so callers must check for null.
            if (context == null) {
                return null;
            }

            // With a null policy id no selection is applied, so rows for every policy are
            // returned.
            if (policyId == null) {
                return ProviderCommonQuery.getAll(new DatePolicyEntityFetcher(context),
                        null, null, null);
            } else {
                return ProviderCommonQuery.getAll(new DatePolicyEntityFetcher(context),
                        SELECTION_POLICY_ID, new String[]{policyId}, null);
            }
        }

        public static final int delete(Context context, String policyId) {
            if (context == null) {
                // With a null context nothing is deleted and 0 is returned.
                return 0;
            }

            // A null policy id deletes every row at the date-policy URI.
            if (policyId == null) {
                return ProviderCommonQuery.delete(context, FileDistributionPolicyProvider.DATE_POLICY_URI(context),
                        null, null);
            } else {
                return ProviderCommonQuery.delete(context, FileDistributionPolicyProvider.DATE_POLICY_URI(context),
                        SELECTION_POLICY_ID, new String[]{policyId});
            }
        }
    }
}
