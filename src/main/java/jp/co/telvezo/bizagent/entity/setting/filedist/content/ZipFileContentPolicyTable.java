/*
 * Reads and deletes zip rows of the file content table, the same URI used for plain file rows.
 * Reads filter on zip_file_extract = 1 so plain rows are left out, while a delete by policy ID
 * uses only the ID.
 */
package jp.co.telvezo.bizagent.entity.setting.filedist.content;

import android.content.Context;

import jp.co.telvezo.bizagent.database.ProviderCommonQuery;
import jp.co.telvezo.bizagent.provider.filedist.FileDistributionPolicyProvider;

/**
 * Zipファイルコンテンツテーブル情報
 */
public class ZipFileContentPolicyTable {

    public static final ZipFileContentEntity get(Context context, String policyId) {
        return TableQuery.getFirst(context, policyId);
    }

    public static final void deleteByPolicyId(Context context, String policyId) {
        TableQuery.deleteByPolicyId(context, policyId);
    }

    private static class TableQuery {

        private static final String SELECTION_ZIP = "zip_file_extract = 1";

        private static final String SELECTION_POLICY_ID = "policy_identifier = ?";
        private static final String SELECTION_POLICY_ID_AND_ZIP =
                SELECTION_POLICY_ID + " AND " + SELECTION_ZIP;

        public static ZipFileContentEntity getFirst(Context context, String policyId) {
            if (context == null) {
                return null;
            }
            // With a null policy ID the read spans all policies, still limited to rows whose
            // zip_file_extract is 1.
            if (policyId == null) {
                return ProviderCommonQuery.getFirst(
                        new ZipFileContentEntityFetcher(context),
                        SELECTION_ZIP, null, null);
            } else {
                return ProviderCommonQuery.getFirst(
                        new ZipFileContentEntityFetcher(context),
                        SELECTION_POLICY_ID_AND_ZIP, new String[]{policyId}, null);
            }
        }

        public static void deleteByPolicyId(Context context, String policyId) {
            if (context == null) {
                return;
            }
            if (policyId == null) {
                // With no policy ID, only rows whose zip_file_extract is 1 are removed, across all
                // policies.
                ProviderCommonQuery.delete(
                        context, FileDistributionPolicyProvider.FILE_CONTENT_POLICY_URI(context),
                        SELECTION_ZIP, null);
            } else {
                // No zip clause here, so every row of the policy is removed, including plain file
                // rows FileContentPolicyTable would return.
                ProviderCommonQuery.delete(
                        context, FileDistributionPolicyProvider.FILE_CONTENT_POLICY_URI(context),
                        SELECTION_POLICY_ID, new String[]{policyId});
            }
        }
    }
}
