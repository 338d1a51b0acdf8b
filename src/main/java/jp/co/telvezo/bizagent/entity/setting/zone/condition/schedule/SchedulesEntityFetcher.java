/*
 * Rebuilds one ScheduleEntity from each cursor row of the zone time-policy provider, reading
 * columns by the names SchedulesEntityPutter writes, so both classes must keep those names in
 * step.
 */
package jp.co.telvezo.bizagent.entity.setting.zone.condition.schedule;

import android.content.Context;

import java.util.Date;

import jp.co.telvezo.bizagent.database.CursorFetcher;
import jp.co.telvezo.bizagent.provider.zone.ZoneProvider;

/**
 * {@link SchedulesEntity}のフェッチャー
 *
 */
public class SchedulesEntityFetcher
    extends CursorFetcher<SchedulesEntity.ScheduleEntity> {

    public SchedulesEntityFetcher(Context context) {
        super(context, ZoneProvider.TIME_POLICY_URI(context));
    }

    @Override
    protected SchedulesEntity.ScheduleEntity getResult() {
        final String zoneGuid = getString(SchedulesEntityPutter.SCHEDULE_ZONE_GUID);
        final String timeZone = getString(SchedulesEntityPutter.SCHEDULE_TIME_ZONE);
        final int dayOfWeek = getInt(SchedulesEntityPutter.SCHEDULE_DAY_OF_WEEK);
        // Start and end come back as raw millisecond values wrapped in new Date objects, and the
        // stored zone ID passes through unchanged.
        final Date startTime = new Date(getLong(SchedulesEntityPutter.SCHEDULE_START_TIME));
        final Date endTime = new Date(getLong(SchedulesEntityPutter.SCHEDULE_END_TIME));
        return new SchedulesEntity.ScheduleEntity(
                zoneGuid, timeZone, dayOfWeek, startTime, endTime);
    }
}
