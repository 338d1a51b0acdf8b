/*
 * Reads and deletes stored schedule rows through ProviderCommonQuery, with the selection and sort
 * clauses built in the private TableQuery helper.
 */
package jp.co.telvezo.bizagent.entity.setting.zone.condition.schedule;

import android.content.Context;

import java.util.List;

import jp.co.telvezo.bizagent.database.ProviderCommonQuery;
import jp.co.telvezo.bizagent.provider.zone.ZoneProvider;

public class SchedulesTable {

    public static final List<SchedulesEntity.ScheduleEntity> get(
            final Context context, final String zoneGuid) {
        return TableQuery.getAll(context, zoneGuid);
    }

    /**
     * The value is matched against the zone_guid column.
     */
    public static final void deleteByZoneGuid(final Context context, final String policyId) {
        TableQuery.delete(context, policyId);
    }

    private static class TableQuery {

        private final static String SORT_DAY_OF_WEEK_ASC =
            SchedulesEntityPutter.SCHEDULE_DAY_OF_WEEK + " ASC";

        private final static String SELECTION_ZONE_GUID =
             SchedulesEntityPutter.SCHEDULE_ZONE_GUID + " = ?";

        /**
         * Rows whose day index falls outside 0 to 6 are never returned by getAll.
         */
        private final static String SELECTION_KNOWN_DAY_OF_WEEK =
            SchedulesEntityPutter.SCHEDULE_DAY_OF_WEEK + " >= 0"
         + " AND "
         + SchedulesEntityPutter.SCHEDULE_DAY_OF_WEEK + " <= 6";

        private final static String SELECTION_POLICY_ID_AND_KNOWN_DAY_OF_WEEK =
                SELECTION_ZONE_GUID
                 + " AND "
                 + SELECTION_KNOWN_DAY_OF_WEEK;

        public static List<SchedulesEntity.ScheduleEntity> getAll(
                final Context context, final String zoneGuid) {
            // A null context returns null rather than an empty list, so callers must check the
            // result.
            if (context == null) {
                return null;
            }
            // A null zone ID reads schedules for every zone; either way, rows come back sorted by
            // day, with Sunday (0) first.
            if (zoneGuid == null) {
                return ProviderCommonQuery.getAll(
                    new SchedulesEntityFetcher(context),
                    SELECTION_KNOWN_DAY_OF_WEEK, null, SORT_DAY_OF_WEEK_ASC);
            } else {
                return ProviderCommonQuery.getAll(
                    new SchedulesEntityFetcher(context), SELECTION_POLICY_ID_AND_KNOWN_DAY_OF_WEEK,
                    new String[] { zoneGuid }, SORT_DAY_OF_WEEK_ASC);
            }
        }

        public static void delete(final Context context, final String zoneGuid) {
            // A null zone ID passes no selection, which deletes every row under the time-policy
            // URI; otherwise only that zone's rows are removed, with no day-range filter.
            if (zoneGuid == null) {
                ProviderCommonQuery.delete(
                    context, ZoneProvider.TIME_POLICY_URI(context), null, null);
            } else {
                ProviderCommonQuery.delete(
                    context, ZoneProvider.TIME_POLICY_URI(context),
                    SELECTION_ZONE_GUID, new String[] { zoneGuid });
            }
        }

    }
}
