/*
 * Static entry points for reading and deleting rows of the APK content table, addressed by policy
 * ID through the APK content provider URI. Each call goes to the private TableQuery, which turns
 * the policy ID into a selection for ProviderCommonQuery.
 */
package jp.co.telvezo.bizagent.entity.setting.filedist.content;

import android.content.Context;

import jp.co.telvezo.bizagent.database.ProviderCommonQuery;
import jp.co.telvezo.bizagent.provider.filedist.FileDistributionPolicyProvider;

/**
 * APKコンテンツテーブル情報
 */
public class ApkContentPolicyTable {

    public static final ApkContentEntity get(Context context, String policyId) {
        return TableQuery.getFirst(context, policyId);
    }

    public static final void deleteByPolicyId(Context context, String policyId) {
        TableQuery.deleteByPolicyId(context, policyId);
    }

    private static class TableQuery {

        private static final String SELECTION_POLICY = "policy_identifier = ?";

        public static ApkContentEntity getFirst(Context context, String policyId) {
            // A null context returns null without building a fetcher or querying.
            if (context == null) {
                return null;
            }
            // A null policy ID drops the selection entirely, so the read covers every row of the
            // table rather than none.
            if (policyId == null) {
                return ProviderCommonQuery.getFirst(
                        new ApkContentEntityFetcher(context),
                        null, null, null);
            } else {
                return ProviderCommonQuery.getFirst(
                        new ApkContentEntityFetcher(context),
                        SELECTION_POLICY, new String[]{policyId}, null);
            }
        }

        public static void deleteByPolicyId(Context context, String policyId) {
            if (context == null) {
                return;
            }
            // With a null policy ID the delete runs with no selection and so targets every row in
            // the APK content table.
            if (policyId == null) {
                ProviderCommonQuery.delete(
                        context, FileDistributionPolicyProvider.APK_CONTENT_POLICY_URI(context),
                        null, null);
            } else {
                ProviderCommonQuery.delete(
                        context, FileDistributionPolicyProvider.APK_CONTENT_POLICY_URI(context),
                        SELECTION_POLICY, new String[]{policyId});
            }
        }
    }
}
