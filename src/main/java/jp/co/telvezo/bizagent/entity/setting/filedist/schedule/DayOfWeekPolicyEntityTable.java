/*
 * Static query and delete helpers for the day-of-week policy table. Each query builds a fresh
 * fetcher and passes a selection string, arguments and an ascending day sort to
 * ProviderCommonQuery. A null policy id widens each operation to every policy.
 */
package jp.co.telvezo.bizagent.entity.setting.filedist.schedule;

import android.content.Context;

import java.util.List;

import jp.co.telvezo.bizagent.database.ProviderCommonQuery;
import jp.co.telvezo.bizagent.provider.filedist.FileDistributionPolicyProvider;

public class DayOfWeekPolicyEntityTable {

    public static final List<DayOfWeekPolicyEntity> getAll(Context context, String policyId) {
        return TableQuery.getAll(context, policyId);
    }

    /**
     * The weekday is computed in the local time zone with wraparound. For example, a Monday time
     * with offset -1 queries day 0 (Sunday).
     */
    public static final List<DayOfWeekPolicyEntity> getByDayOfWeek(Context context, String policyId, long now, int offset) {
        int dayOfWeek = DayOfWeekPolicyEntity.getDayOfWeek(now, offset);
        return TableQuery.getByDayOfWeek(context, policyId, dayOfWeek);
    }

    public static final void deleteByPolicyId(Context context, String policyId) {
        // The underlying delete result is discarded.
        TableQuery.delete(context, policyId);
    }

    private static class TableQuery {
        /**
         * Results come back ordered Sunday (0) through Saturday (6).
         */
        private static final String SORT_DAY_OF_WEEK_ASC = "day_of_week ASC";

        /**
         * Restricts the full listing to days 0..6, so rows holding any other day value are left
         * out.
         */
        private static final String SELECTION_KNOWN_DAY_OF_WEEK =
                "day_of_week >= 0 AND day_of_week <= 6";

        private static final String SELECTION_DAY_OF_WEEK =
                "day_of_week = ?";

        private static final String SELECTION_POLICY_ID =
                "policy_identifier = ?";

        private static final String SELECTION_POLICY_ID_AND_KNOWN_DAY_OF_WEEK =
                "policy_identifier = ? AND day_of_week >= 0 AND day_of_week <= 6";

        private static final String SELECTION_POLICY_ID_AND_DAY_OF_WEEK =
                "policy_identifier = ? AND day_of_week = ?";

        public static List<DayOfWeekPolicyEntity> getAll(Context context, String policyId) {
            // A null context gives null rather than an empty list.
            if (context == null) {
                return null;
            }

            if (policyId == null) {
                return ProviderCommonQuery.getAll(new DayOfWeekPolicyEntityFetcher(context),
                        SELECTION_KNOWN_DAY_OF_WEEK, null, SORT_DAY_OF_WEEK_ASC);
            } else {
                return ProviderCommonQuery.getAll(new DayOfWeekPolicyEntityFetcher(context),
                        SELECTION_POLICY_ID_AND_KNOWN_DAY_OF_WEEK, new String[]{policyId}, SORT_DAY_OF_WEEK_ASC);
            }
        }

        /**
         * Matches one exact day value, with the number passed as a string selection argument.
         */
        public static List<DayOfWeekPolicyEntity> getByDayOfWeek(Context context, String policyId, int dayOfWeek) {
            if (context == null) {
                return null;
            }

            if (policyId == null) {
                return ProviderCommonQuery.getAll(new DayOfWeekPolicyEntityFetcher(context),
                        SELECTION_DAY_OF_WEEK, new String[]{Integer.toString(dayOfWeek)}, SORT_DAY_OF_WEEK_ASC);
            } else {
                return ProviderCommonQuery.getAll(new DayOfWeekPolicyEntityFetcher(context),
                        SELECTION_POLICY_ID_AND_DAY_OF_WEEK, new String[]{policyId, Integer.toString(dayOfWeek)}, SORT_DAY_OF_WEEK_ASC);
            }
        }

        public static void delete(Context context, String policyId) {
            // A null policy id deletes every row at the day-of-week URI.
            if (policyId == null) {
                ProviderCommonQuery.delete(context, FileDistributionPolicyProvider.DAY_OF_WEEK_POLICY_URI(context),
                        null, null);
            } else {
                ProviderCommonQuery.delete(context, FileDistributionPolicyProvider.DAY_OF_WEEK_POLICY_URI(context),
                        SELECTION_POLICY_ID, new String[]{policyId});
            }
        }
    }
}
