/*
 * Describes when a scheduled scan runs, and has no setters. The one-argument constructor makes a
 * daily schedule and the two-argument constructor a weekly one. Each constructor checks its
 * arguments and throws IllegalArgumentException before any field is set. toSignature renders all
 * three fields as text.
 */
package jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio;

import java.util.Calendar;

public class TmmsScheduleScanSetting {
    public enum TmmsScheduleType {
        TMMS_SCHEDULE_DAILY,
        TMMS_SCHEDULE_WEEKLY,
    }
    public static final int INVALID_DAY_OF_WEEK = -1;

    private TmmsScheduleType mScheduleType;
    /**
     * The daily constructor leaves this at -1, so getDayOfWeek returns INVALID_DAY_OF_WEEK for
     * daily schedules.
     */
    private int mDayOfWeek = INVALID_DAY_OF_WEEK;
    private int mHour;

    /**
     * Constructor for TMMS_SCHEDULE_DAILY
     */
    public TmmsScheduleScanSetting(int hour) {
        // Only a negative hour is rejected; there is no upper bound, so 25 is stored as given.
        if (hour < 0) {
            throw new IllegalArgumentException("hour must be <0.");
        }
        mScheduleType = TmmsScheduleType.TMMS_SCHEDULE_DAILY;
        mHour = hour;
    }

    /**
     * Constructor for TMMS_SCHEDULE_WEEKLY
     * @param dayOfWeek in [1...7] (1 (for SUNDAY) 2 ... 7)
     * @param hour hour of the day, must not be negative
     */
    public TmmsScheduleScanSetting(int dayOfWeek, int hour) {
        // Calendar.SUNDAY is 1 and Calendar.SATURDAY is 7, so 0 or 8 throws while 1 through 7
        // pass.
        if (dayOfWeek < Calendar.SUNDAY || dayOfWeek > Calendar.SATURDAY) {
            throw new IllegalArgumentException("dayOfWeek is out of range.");
        }
        if (hour < 0) {
            throw new IllegalArgumentException("hour must be <0.");
        }
        mScheduleType = TmmsScheduleType.TMMS_SCHEDULE_WEEKLY;
        mDayOfWeek = dayOfWeek;
        mHour = hour;
    }

    public TmmsScheduleType getScheduleType() {
        return mScheduleType;
    }

    /**
     * Returns day of week if this schedule is weekly.
     * Otherwise, returns {@link #INVALID_DAY_OF_WEEK} (i.e. -1)
     */
    public int getDayOfWeek() {
        return mDayOfWeek;
    }

    public int getHour() {
        return mHour;
    }

    /**
     * A daily schedule at hour 3 renders as
     * {mScheduleType=TMMS_SCHEDULE_DAILY,mDayOfWeek=-1,mHour=3}.
     */
    public String toSignature() {
        return new StringBuffer()
                .append("{")
                .append("mScheduleType=" + mScheduleType)
                .append(",")
                .append("mDayOfWeek=" + mDayOfWeek)
                .append(",")
                .append("mHour=" + mHour)
                .append("}")
                .toString();
    }
}
