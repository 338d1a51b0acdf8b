/*
 * Reads, writes, updates and deletes file distribution policy rows through the policy content
 * provider. Each public static method forwards to the private nested TableQuery, which holds the
 * selections and does the work. Reads go through DistributionPolicyEntityFetcher, full writes go
 * through DistributionPolicyEntityPutter, and single-column updates share one update helper.
 * Deletes also clear the five child tables keyed by policy identifier. Most methods check for a
 * null context and then return null, false or 0 instead of touching the provider.
 */
package jp.co.telvezo.bizagent.entity.setting.filedist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import jp.co.telvezo.bizagent.database.ProviderCommonQuery;
import jp.co.telvezo.bizagent.entity.event.filedist.ScheduleStateEntity;
import jp.co.telvezo.bizagent.entity.setting.filedist.content.ApkContentPolicyTable;
import jp.co.telvezo.bizagent.entity.setting.filedist.content.FileContentPolicyTable;
import jp.co.telvezo.bizagent.entity.setting.filedist.content.ZipFileContentPolicyTable;
import jp.co.telvezo.bizagent.entity.setting.filedist.schedule.DatePolicyEntityTable;
import jp.co.telvezo.bizagent.entity.setting.filedist.schedule.DayOfWeekPolicyEntityTable;
import jp.co.telvezo.bizagent.provider.filedist.FileDistributionPolicyColumns.Consts.DistributionType;
import jp.co.telvezo.bizagent.provider.filedist.FileDistributionPolicyProvider;
import jp.co.telvezo.optimallib.android.database.CursorHelper;
import jp.co.telvezo.optimallib.android.database.SimpleCursorCommand;
import jp.co.telvezo.optimallib.android.database.SimpleFetcher;

public class DistributionPolicyTable {

    /**
     * Holds the selection strings and the implementations behind the outer class's static methods.
     */
    private static class TableQuery {

        /**
         * Both placeholders are bound through selection args, and get joins the two with AND when
         * both filters apply.
         */
        private static final String SELECTION_TYPE =
                "distribution_type = ?";
        private static final String SELECTION_POLICY_ID =
                "policy_identifier = ?";

        /* APK content, state = 4 */
        private final static String SELECTION_CACHED_APK =
                "file_content_type = 2 AND state = 4";

        /* APK content, state = 8 */
        private final static String SELECTION_INSTALLING_APK =
                "file_content_type = 2 AND state = 8";


        /** state = 1, 2, 3 */
        private final static String SELECTION_BEFORE_DOWNLOADING =
                "state = 1 OR state = 2 OR state = 3";

        /**
         * DistributionType.NONE (-1) for distributionType and null for policyId each drop that
         * filter. For example, type 3 with id "p1" gives "distribution_type = ? AND
         * policy_identifier = ?" with args ["3", "p1"]. A null context returns null, not an empty
         * list.
         */
        public static List<DistributionPolicyEntity> get(Context context, int distributionType,
                                                         String policyId) {
            if (context == null) {
                return null;
            }

            String selection = "";
            List<String> args = new ArrayList<String>();
            if (DistributionType.NONE != distributionType) {
                selection += SELECTION_TYPE;
                args.add(String.valueOf(distributionType));
            }

            if (policyId != null) {
                // The AND is added only when the type filter has already written a clause.
                if (selection.length() > 0) {
                    selection += " AND ";
                }
                selection += SELECTION_POLICY_ID;
                args.add(policyId);
            }

            // With neither filter, the selection is passed as null rather than an empty string, so
            // every policy row is returned.
            if (selection.length() == 0) {
                return ProviderCommonQuery.getAll(new DistributionPolicyEntityFetcher(context)
                        , null, null, null);
            } else {
                return ProviderCommonQuery.getAll(new DistributionPolicyEntityFetcher(context)
                        , selection, args.toArray(new String[args.size()]), null);
            }
        }

        /**
         * Returns the first row matching the identifier, or null for a null context or identifier
         * without querying.
         */
        public static DistributionPolicyEntity getByPolicyId(Context context, String policyId) {

            if (context == null || policyId == null) {
                return null;
            } else {
                return ProviderCommonQuery.getFirst(new DistributionPolicyEntityFetcher(context)
                        , SELECTION_POLICY_ID, new String[]{policyId}, null);
            }
        }
        /**
         * Uses a fixed selection with no placeholders, so no selection args are passed. A null
         * context returns null.
         */
        public static List<DistributionPolicyEntity> getCachedApks(Context context) {

            if (context == null) {
                return null;
            } else {
                return ProviderCommonQuery.getAll(new DistributionPolicyEntityFetcher(context)
                        , SELECTION_CACHED_APK, null, null);
            }
        }

        public static List<DistributionPolicyEntity> getInstallingApks(Context context) {

            if (context == null) {
                return null;
            } else {
                return ProviderCommonQuery.getAll(new DistributionPolicyEntityFetcher(context)
                        , SELECTION_INSTALLING_APK, null, null);
            }
        }

        public static List<DistributionPolicyEntity> getBeforeDownloadingPolicies(Context context) {
            if (context == null) {
                return null;
            } else {
                return ProviderCommonQuery.getAll(new DistributionPolicyEntityFetcher(context)
                        , SELECTION_BEFORE_DOWNLOADING, null, null);
            }
        }
        /**
         * Projects just the identifier column over all rows with no selection and collects the
         * values into a Set, so each identifier appears once.
         */
        public static Set<String> getAllPolicyIds(Context context) {

            if(context == null) {
                return null;
            }
            Cursor cursor = context.getContentResolver().query(
                    FileDistributionPolicyProvider.DISTRIBUTION_POLICY_URI(context),
                    new String[]{"policy_identifier"},
                    null,
                    null,
                    null
            );

            return SimpleCursorCommand.fetchAsSet(cursor, new SimpleFetcher<String>() {

                @Override
                public String getResult(Cursor cursor) {

                    return CursorHelper.getString(cursor, "policy_identifier");
                }
            });
        }

        /**
         * Builds a fresh putter, along with its five child putters, on each call and hands it to
         * ProviderCommonQuery.relativeInsert. A null context or policy returns false without
         * writing.
         */
        public static boolean setValue(Context context, DistributionPolicyEntity policy) {

            if(context == null || policy == null) {
                return false;
            } else {
                DistributionPolicyEntityPutter policyPutter =
                        new DistributionPolicyEntityPutter(context);
                return ProviderCommonQuery.relativeInsert(policyPutter, policy);
            }
        }

        /**
         * Changes only file_cache_path on rows matching the identifier and returns the row count
         * from update. A null identifier or path, or a null context inside update, gives 0.
         */
        public static final int updateCachePath(Context context, String policyId, String pth) {

            int result = 0;
            if (policyId != null && pth != null) {
                final ContentValues values = new ContentValues();
                values.put("file_cache_path", pth);
                result = update(context, values,
                        "policy_identifier = ?",
                        new String[]{policyId});
            }
            return result;
        }

        /**
         * Same pattern as updateCachePath but writes the state's database kind. A null state gives
         * 0 without touching the provider.
         */
        public static final int updateState(Context context, String policyId, ScheduleStateEntity state) {

            int result = 0;
            if (policyId != null && state != null) {
                final ContentValues values = new ContentValues();
                values.put("state", state.getDatabaseKind());
                result = update(context, values,
                        "policy_identifier = ?",
                        new String[]{policyId});
            }
            return result;
        }

        /**
         * Deletes every policy row with a null selection, then calls each child table's
         * deleteByPolicyId with a null identifier.
         */
        public static void deleteAll(Context context) {

            ProviderCommonQuery.delete(context,
                    FileDistributionPolicyProvider.DISTRIBUTION_POLICY_URI(context),
                    null, null);

            FileContentPolicyTable.deleteByPolicyId(context, null);
            ZipFileContentPolicyTable.deleteByPolicyId(context, null);
            ApkContentPolicyTable.deleteByPolicyId(context, null);
            DayOfWeekPolicyEntityTable.deleteByPolicyId(context, null);
            DatePolicyEntityTable.deleteByPolicyId(context, null);

        }

        /**
         * A null identifier deletes nothing, unlike deleteAll, which passes null to the child
         * tables. Otherwise the policy row is removed first, then the matching rows in the file,
         * zip and APK content tables and the day-of-week and date schedule tables.
         */
        public static void deleteByPolicyId(Context context, String policyId) {

            if (policyId != null) {
                ProviderCommonQuery.delete(context,
                        FileDistributionPolicyProvider.DISTRIBUTION_POLICY_URI(context),
                        SELECTION_POLICY_ID, new String[]{policyId});
                FileContentPolicyTable.deleteByPolicyId(context, policyId);
                ZipFileContentPolicyTable.deleteByPolicyId(context, policyId);
                ApkContentPolicyTable.deleteByPolicyId(context, policyId);
                DayOfWeekPolicyEntityTable.deleteByPolicyId(context, policyId);
                DatePolicyEntityTable.deleteByPolicyId(context, policyId);
            }
        }

        /**
         * 更新処理を行う。
         *
         * @param values      更新を行う値の集合を格納した{@code ContentValues}
         * @param selection   指定したレコードのみを更新(なければ指定しない)
         * @param selectionArg    指定したレコードのみを更新(なければ指定しない)
         *
         * @return 更新数
         */
        private static final int update(Context mContext, ContentValues values,
                                        String selection, String[] selectionArg) {

            final int result;
            // A null context returns 0 without calling the resolver. Otherwise the result is the
            // row count from ContentResolver.update on the policy URI.
            if (mContext != null) {
                result = mContext.getContentResolver().update(
                        FileDistributionPolicyProvider.DISTRIBUTION_POLICY_URI(mContext),
                        values, selection, selectionArg
                );
            } else {
                result = 0;
            }
            return result;
        }

        /**
         * The count is stored as given, with no range check, and a null identifier returns 0.
         */
        public static int updateCurrentRetryCount(Context context, String policyId, int count) {

            int result = 0;
            if (policyId != null) {
                final ContentValues values = new ContentValues();
                values.put("current_retry_count", count);
                result = update(context, values,
                        "policy_identifier = ?",
                        new String[]{policyId});
            }
            return result;
        }
    }

    /**
     * See TableQuery.get for how the type and identifier filters combine and what a null context
     * returns.
     */
    public static final List<DistributionPolicyEntity> get(Context context, int distributionType,
                                                           String policyId) {
        return TableQuery.get(context, distributionType, policyId);
    }

    public static final DistributionPolicyEntity getByPolicyId(Context context, String policyId) {
        return TableQuery.getByPolicyId(context, policyId);
    }

    public static final List<DistributionPolicyEntity> getCachedApks(Context context) {
        return TableQuery.getCachedApks(context);
    }

    public static final List<DistributionPolicyEntity> getInstallingApks(Context context) {
        return TableQuery.getInstallingApks(context);
    }

    public static final List<DistributionPolicyEntity> getBeforeDownloadingPolicies(Context context) {
        return TableQuery.getBeforeDownloadingPolicies(context);
    }

    /**
     * Returns null, not an empty set, for a null context.
     */
    public static final Set<String> getAllPolicyIds(Context context) {

        return TableQuery.getAllPolicyIds(context);
    }

    /**
     * Writes each policy in list order and keeps going after a failure, so the result is false if
     * any write fails while the others still happen. This loop does not undo earlier writes. A
     * null or empty list returns true.
     */
    public static final boolean setValue(Context context, List<DistributionPolicyEntity> policyList) {

        boolean result = true;
        if (policyList != null) {
            for (DistributionPolicyEntity policy : policyList) {
                result &= TableQuery.setValue(context, policy);
            }
        }
        return result;
    }

    public static final boolean setValue(Context context, DistributionPolicyEntity policy) {

        return TableQuery.setValue(context, policy);
    }


    public static final int updateState(Context context, String policyId, ScheduleStateEntity state) {
        return TableQuery.updateState(context, policyId, state);
    }

    public static final int updateCachePath(Context context, String policyId, String path) {
        return TableQuery.updateCachePath(context, policyId, path);
    }

    public static final int updateCurrentRetryCount(Context context, String policyId, int count) {

        return TableQuery.updateCurrentRetryCount(context, policyId, count);
    }

    /**
     * A null identifier is a no-op here.
     */
    public static final void deleteByPolicyId(Context context, String policyId) {
        TableQuery.deleteByPolicyId(context, policyId);
    }

    /**
     * Removes every policy row and every row in the five child tables.
     */
    public static final void deleteAll(Context context) {
        TableQuery.deleteAll(context);
    }
}
