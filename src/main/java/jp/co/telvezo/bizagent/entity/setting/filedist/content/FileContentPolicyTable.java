/*
 * Reads and deletes plain file rows of the file content table, whose URI zip rows share. Reads add
 * zip_file_extract = 0 so zip rows are skipped, while a delete by policy ID uses only the ID.
 */
package jp.co.telvezo.bizagent.entity.setting.filedist.content;

import android.content.Context;

import jp.co.telvezo.bizagent.database.ProviderCommonQuery;
import jp.co.telvezo.bizagent.provider.filedist.FileDistributionPolicyProvider;

/**
 * ファイルコンテンツテーブル情報
 */
public class FileContentPolicyTable {

    public static final FileContentEntity get(Context context, String policyId) {
        return TableQuery.getFirst(context, policyId);
    }

    public static final void deleteByPolicyId(Context context, String policyId) {
        TableQuery.deleteByPolicyId(context, policyId);
    }

    private static class TableQuery {
        /**
         * FileContentかZipFileContentかを判別するクエリ
         */
        private static final String SELECTION_NOT_ZIP = "zip_file_extract = 0";

        private static final String SELECTION_POLICY_ID = "policy_identifier = ?";
        private static final String SELECTION_POLICY_ID_AND_NOT_ZIP =
                SELECTION_POLICY_ID + " AND " + SELECTION_NOT_ZIP;

        public static FileContentEntity getFirst(Context context, String policyId) {
            if (context == null) {
                return null;
            }
            // With a null policy ID the read spans all policies, still limited to rows whose
            // zip_file_extract is 0.
            if (policyId == null) {
                return ProviderCommonQuery.getFirst(
                        new FileContentEntityFetcher(context),
                        SELECTION_NOT_ZIP, null, null);
            } else {
                return ProviderCommonQuery.getFirst(
                        new FileContentEntityFetcher(context),
                        SELECTION_POLICY_ID_AND_NOT_ZIP, new String[]{policyId}, null);
            }
        }

        public static void deleteByPolicyId(Context context, String policyId) {
            if (context == null) {
                return;
            }
            if (policyId == null) {
                // With no policy ID, only rows whose zip_file_extract is 0 are removed, across all
                // policies.
                ProviderCommonQuery.delete(
                        context, FileDistributionPolicyProvider.FILE_CONTENT_POLICY_URI(context),
                        SELECTION_NOT_ZIP, null);
            } else {
                // This selection has no zip clause, so every row of the policy is removed whatever
                // its zip_file_extract value, including rows ZipFileContentPolicyTable would read.
                ProviderCommonQuery.delete(
                        context, FileDistributionPolicyProvider.FILE_CONTENT_POLICY_URI(context),
                        SELECTION_POLICY_ID, new String[]{policyId});
            }
        }
    }
}
