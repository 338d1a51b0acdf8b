/*
 * Turns a ScheduleEntity into ContentValues for the zone time-policy provider, and defines the
 * column names that SchedulesEntityFetcher and SchedulesTable also use.
 */
package jp.co.telvezo.bizagent.entity.setting.zone.condition.schedule;

import android.content.ContentValues;
import android.content.Context;

import java.util.Date;

import jp.co.telvezo.bizagent.database.ContentValuesPutter;
import jp.co.telvezo.bizagent.provider.zone.ZoneProvider;

/**
 * {@link SchedulesEntity}のputter
 *
 */
public class SchedulesEntityPutter
    extends ContentValuesPutter<SchedulesEntity.ScheduleEntity> {

    public static final String SCHEDULE_ZONE_GUID = "zone_guid";
    public static final String SCHEDULE_TIME_ZONE = "time_zone";
    public static final String SCHEDULE_DAY_OF_WEEK = "day_of_week";
    public static final String SCHEDULE_START_TIME = "start_time";
    public static final String SCHEDULE_END_TIME = "end_time";

    public SchedulesEntityPutter(Context context) {
        super(context, ZoneProvider.TIME_POLICY_URI(context));
    }

    @Override
    protected ContentValues createValues(
            SchedulesEntity.ScheduleEntity schedule,
            Object... arguments) {

        final ContentValues values = new ContentValues();
        // A null schedule gives empty values.
        if (null != schedule) {
            values.put(SCHEDULE_ZONE_GUID, schedule.getZoneGuid());
            // getTimeZone never returns null, so a schedule without a zone is stored with the
            // device default zone ID.
            values.put(SCHEDULE_TIME_ZONE, schedule.getTimeZone());
            values.put(SCHEDULE_DAY_OF_WEEK, schedule.getDayOfWeek());
            final Date startTime = schedule.getStartTime();
            // A missing start or end time is left out of the values rather than stored.
            if (null != startTime) {
                values.put(SCHEDULE_START_TIME, startTime.getTime());
            }
            final Date endTime = schedule.getEndTime();
            if (null != endTime) {
                values.put(SCHEDULE_END_TIME, endTime.getTime());
            }
        }
        return values;
    }

    @Override
    public boolean relativeInsert(
        SchedulesEntity.ScheduleEntity entity,
        Object... arguments) {

        // Inserts only when the entity has a zone ID, and reports success only when insert returns
        // non-null; a null entity throws NullPointerException here.
        return entity.getZoneGuid() != null && insert(entity, arguments) != null;
    }
}
