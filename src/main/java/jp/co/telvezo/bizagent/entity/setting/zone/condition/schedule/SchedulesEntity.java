/*
 * Models a zone's time conditions as weekday windows: the outer entity keeps a list of
 * ScheduleEntity entries and a time zone ID, and each entry holds a day index (0 = Sunday to 6 =
 * Saturday) plus start and end times stored as milliseconds after the GMT epoch. fromWebApi
 * expands each web API schedule's day bitmask into one entry per set day, and the three-argument
 * constructor gathers them. Static helpers turn timestamps into day indexes, shift days with
 * wrap-around and find local midnight. isInEnabledTime tests a millisecond value against an
 * entry's window moved by whole days.
 */
package jp.co.telvezo.bizagent.entity.setting.zone.condition.schedule;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import jp.co.telvezo.bizagent.entity.setting.zone.condition.ConditionEntity;
import jp.co.telvezo.bizagent.entity.setting.zone.condition.ConditionsEntity;
import jp.co.telvezo.bizagent.webapi.setting.zone.ZoneManagementSetting;

/**
 * エリアの時間条件による発動タイミングテーブルEntity
 *
 */
public class SchedulesEntity extends ConditionsEntity {

    /**
     * setSchedules replaces this reference outright, so it holds null if null is passed.
     */
    private List<ScheduleEntity> mSchedules = new ArrayList<ScheduleEntity>();
    /**
     * Null until set; getTimeZone then reports the device default zone ID instead.
     */
    private String mTimeZone;

    /**
     * Constructor
     *
     * @param zoneGuid ポリシーID
     */
    public SchedulesEntity(String zoneGuid) {
        super(zoneGuid, Type.TIME_CONDITION);
    }

    /**
     * Constructor
     *
     * @param zoneGuid ポリシーID
     * @param schedules WebAPIから取得した{@link ZoneManagementSetting.Schedule}クラスのインスタンスのリスト
     */
    public SchedulesEntity(String zoneGuid, String defaultTimeZone, List<ZoneManagementSetting.Schedule> schedules) {
        super(zoneGuid, Type.TIME_CONDITION);
        // An empty zone ID or a null list leaves the schedule list empty and the zone null.
        if (!TextUtils.isEmpty(zoneGuid) && schedules != null) {
            mTimeZone = defaultTimeZone;
            for (ZoneManagementSetting.Schedule schedule : schedules) {
                mSchedules.addAll(ScheduleEntity.fromWebApi(zoneGuid, defaultTimeZone, schedule));
            }
        }
    }

    public void setSchedules(List<ScheduleEntity> schedules) {
        mSchedules = schedules;
        if (schedules != null && !schedules.isEmpty()) {
            // Only the first entry's zone is taken; a null or empty list keeps the previous zone.
            mTimeZone = schedules.get(0).getTimeZone();
        }
    }

    public List<ScheduleEntity> getSchedules() {
        return mSchedules;
    }

    public void setTimeZone(String timeZone) {
        mTimeZone = timeZone;
    }

    public String getTimeZone() {
        return mTimeZone == null ? TimeZone.getDefault().getID() : mTimeZone;
    }

    /**
     * エリアの時間条件による発動タイミングテーブルEntity
     * (1:N テーブル)
     *
     */
    public static class ScheduleEntity extends ConditionEntity {

        // 下記のCalendarコンスタントはjava.util.Calendarとは異なる
        private static final int SUNDAY = 0;
        private static final int MONDAY = 1;
        private static final int TUESDAY = 2;
        private static final int WEDNESDAY = 3;
        private static final int THURSDAY = 4;
        private static final int FRIDAY = 5;
        private static final int SATURDAY = 6;

        /**
         * The static block sets this to one GMT day after the epoch, 86,400,000 ms, and sets
         * TIME_OF_THE_WEEK to seven days, 604,800,000 ms.
         */
        public static final long TIME_OF_THE_DAY;
        public static final long TIME_OF_THE_WEEK;

        static {
            final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            calendar.setTimeInMillis(0);
            calendar.add(Calendar.DATE, 1);
            TIME_OF_THE_DAY = calendar.getTimeInMillis();
            // Qualified because DAYS_OF_THE_WEEK is declared below; it is a constant, so it is
            // already 7 here.
            TIME_OF_THE_WEEK = TIME_OF_THE_DAY * ScheduleEntity.DAYS_OF_THE_WEEK;
        }

        public static final int DAYS_OF_THE_WEEK = SATURDAY + 1;

        /**
         * Uses this class's 0 = Sunday scale; the setter accepts any int, while SchedulesTable
         * only reads back rows in 0 to 6.
         */
        private int mDayOfWeek;
        /**
         * Times of day held as milliseconds after the GMT epoch (see convertTime), not absolute
         * dates.
         */
        private Date mStartTime;
        private Date mEndTime;
        private String mTimeZone;

        /**
         * Constructor
         *
         */
        public ScheduleEntity(
            final String policyId,
            final String defaultTimeZone,
            final int dayOfWeek,
            final Date startTime, final Date endTime) {
            super(policyId, Type.TIME_CONDITION);
            mTimeZone = defaultTimeZone;
            mDayOfWeek = dayOfWeek;
            mStartTime = startTime;
            mEndTime = endTime;
        }

        public int getDayOfWeek() {
            return getDayOfWeek(mDayOfWeek, 0);
        }

        public int getDayOfWeek(final int delta) {
            return getDayOfWeek(mDayOfWeek, delta);
        }

        public static final int getDayOfWeek(final long timeMillis, final int delta) {
            // convertDayOfWeek reads the day in the device default zone, not in mTimeZone.
            return getDayOfWeek(convertDayOfWeek(timeMillis), delta);
        }

        public static final int getDayOfWeek(final int dayOfWeek, final int delta) {
            // Java's % keeps the dividend's sign, so the result lies in -6 to 6 and one added 7
            // suffices: Sunday (0) with delta -1 gives -1, then 6, and Saturday (6) with delta 2
            // gives 8 % 7 = 1.
            final int day = (dayOfWeek + delta) % DAYS_OF_THE_WEEK;
            return day >= 0 ? day : day + DAYS_OF_THE_WEEK;
        }

        public boolean isInEnabledTime(final long timeMillis, final int delta) {
            boolean result = false;
            if (null != mStartTime && null != mEndTime) {
                final long offset;
                // For delta 0, a Saturday window that ends past one day is placed one day before
                // the reference point, so its part after midnight covers the start of the
                // reference day; an end of 26:00 (93,600,000) gives an upper bound of 7,200,000.
                if (mDayOfWeek == SATURDAY
                    && mEndTime.getTime() > TIME_OF_THE_DAY
                    && delta == 0) {
                    offset = -TIME_OF_THE_DAY;
                } else {
                    // Otherwise the window moves by (day - delta) days: Tuesday (2) with delta 1
                    // and 09:00 to 18:00 gives offset 86,400,000 and window [118,800,000,
                    // 151,200,000). The remainder is not wrapped, so Sunday with delta 1 gives
                    // -86,400,000.
                    offset = TIME_OF_THE_DAY * ((mDayOfWeek - delta) % DAYS_OF_THE_WEEK);
                }

                // Start is inclusive and end is exclusive; a missing start or end means no match.
                result = (offset + mStartTime.getTime() <= timeMillis
                    && timeMillis < offset + mEndTime.getTime());
            }
            return result;
        }

        /**
         * A null zone ID or schedule, or a mask with none of the low seven bits set, gives an
         * empty list. Bit 64 is Sunday down to bit 1 for Saturday, so 65 yields Sunday then
         * Saturday; every entry shares the same start and end Date objects.
         */
        public static List<ScheduleEntity> fromWebApi(
            final String policyId,
            final String defaultTimeZone,
            final ZoneManagementSetting.Schedule schedule) {
            final List<ScheduleEntity> schedules = new ArrayList<ScheduleEntity>();
            if (null != policyId && null != schedule) {
                final int daysOfWeek = schedule.getDaysOfWeek();
                final Date startTime = convertTime(
                    schedule.getStartHour(),
                    schedule.getStartMinute());
                final Date endTime = convertTime(
                    schedule.getEndHour(),
                    schedule.getEndMinute());
                if ((daysOfWeek & 64) == 64) {
                    schedules.add(new ScheduleEntity(
                            policyId, defaultTimeZone, SUNDAY, startTime, endTime));
                }
                if ((daysOfWeek & 32) == 32) {
                    schedules.add(new ScheduleEntity(
                            policyId, defaultTimeZone, MONDAY, startTime, endTime));
                }
                if ((daysOfWeek & 16) == 16) {
                    schedules.add(new ScheduleEntity(
                            policyId, defaultTimeZone, TUESDAY, startTime, endTime));
                }
                if ((daysOfWeek & 8) == 8) {
                    schedules.add(new ScheduleEntity(
                            policyId, defaultTimeZone, WEDNESDAY, startTime, endTime));
                }
                if ((daysOfWeek & 4) == 4) {
                    schedules.add(new ScheduleEntity(
                            policyId, defaultTimeZone, THURSDAY, startTime, endTime));
                }
                if ((daysOfWeek & 2) == 2) {
                    schedules.add(new ScheduleEntity(
                            policyId, defaultTimeZone, FRIDAY, startTime, endTime));
                }
                if ((daysOfWeek & 1) == 1) {
                    schedules.add(new ScheduleEntity(
                            policyId, defaultTimeZone, SATURDAY, startTime, endTime));
                }
            }
            return schedules;
        }

        public static final int convertDayOfWeek(final long timeMillis) {

            // Maps Calendar's 1-based SUNDAY to SATURDAY, read in the device default zone, onto
            // this class's 0-based indexes.
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeMillis);
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                    return SUNDAY;
                case Calendar.MONDAY:
                    return MONDAY;
                case Calendar.TUESDAY:
                    return TUESDAY;
                case Calendar.WEDNESDAY:
                    return WEDNESDAY;
                case Calendar.THURSDAY:
                    return THURSDAY;
                case Calendar.FRIDAY:
                    return FRIDAY;
                case Calendar.SATURDAY:
                    return SATURDAY;
                default:
                    throw new IllegalArgumentException();
            }
        }

        /**
         * Gives hour * 3,600,000 + minute * 60,000 ms after the GMT epoch, so 9:30 is 34,200,000;
         * the lenient calendar lets an hour of 24 or more produce values past TIME_OF_THE_DAY.
         */
        public static Date convertTime(final int hour, final int minute) {
            final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            calendar.setTimeInMillis(0);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            return new Date(calendar.getTimeInMillis());
        }

        public static final long getOffsetTime(
            final String defaultTimeZone, final long timeMillis, final int delta) {
            // Returns the epoch time of midnight, in the named zone, of the day delta days from
            // timeMillis. The shift comes before truncation, so it follows that zone's days, and
            // an unknown zone ID falls back to GMT.
            final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(defaultTimeZone));
            calendar.setTimeInMillis(timeMillis);
            calendar.add(Calendar.DATE, delta);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTimeInMillis();
        }

        public void setDayOfWeek(int dayOfWeek) {
            mDayOfWeek = dayOfWeek;
        }

        public Date getStartTime() {
            return mStartTime;
        }

        public void setStartTime(Date startTime) {
            mStartTime = startTime;
        }

        public Date getEndTime() {
            return mEndTime;
        }

        public void setEndTime(Date endTime) {
            mEndTime = endTime;
        }

        public String getTimeZone() {
            return mTimeZone == null ? TimeZone.getDefault().getID() : mTimeZone;
        }

        public void setTimeZone(String timeZone) {
            mTimeZone = timeZone;
        }

        @Override
        public String toString() {
            final StringBuilder builder = new StringBuilder();
            builder.append("DayOfWeek: ")
                    .append(mDayOfWeek)
                    .append(", StartTime: ")
                    .append(mStartTime == null ? null : mStartTime.toString())
                    .append(", InterruptionTime: ")
                    .append(mEndTime == null ? null : mEndTime.toString());
            return builder.toString();
        }
    }
}
