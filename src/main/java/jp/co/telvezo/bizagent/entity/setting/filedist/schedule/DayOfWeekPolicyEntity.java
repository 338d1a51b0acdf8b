/*
 * Weekly time window for one policy on one weekday, numbered 0 (Sunday) to 6 (Saturday).
 * fromWebApi expands a weekday bitmask into one entity per selected day. Start and interruption
 * times are stored as offsets within the epoch day in GMT, built by convertTime. isInEnabledTime
 * shifts that window by a day offset before comparing it with the given time. The static helpers
 * map a time to a weekday with wraparound and return local-midnight times.
 */
package jp.co.telvezo.bizagent.entity.setting.filedist.schedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import jp.co.telvezo.bizagent.webapi.setting.filedist.DayOfWeekPolicy;

public class DayOfWeekPolicyEntity {

    /** 日曜日の変換数値 */
    private static final int SUNDAY = 0;

    /** 月曜日の変換数値 */
    private static final int MONDAY = 1;

    /** 火曜日の変換数値 */
    private static final int TUESDAY = 2;

    /** 水曜日の変換数値 */
    private static final int WEDNESDAY = 3;

    /** 木曜日の変換数値 */
    private static final int THURSDAY = 4;

    /** 金曜日の変換数値 */
    private static final int FRIDAY = 5;

    /** 土曜日の変換数値 */
    private static final int SATURDAY = 6;

    public static final int DAYS_OF_THE_WEEK = 7;

    /** 1日分のミリ秒時間 */
    public static final long TIME_OF_THE_DAY;

    /** 1週間分のミリ秒時間 */
    public static final long TIME_OF_THE_WEEK;

    static {
        // Measures one day in milliseconds by adding a day to the GMT epoch, giving 86,400,000. A
        // week is seven times that, 604,800,000.
        final Calendar TIME = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        TIME.setTimeInMillis(0L);
        TIME.add(Calendar.DAY_OF_MONTH, 1);
        TIME_OF_THE_DAY = TIME.getTimeInMillis();
        TIME_OF_THE_WEEK = TIME_OF_THE_DAY * DAYS_OF_THE_WEEK;
    }

    /** IDと曜日のIDから設定を取得するためのIDを示す。 */
    private String mPolicyId;

    /** 曜日。 */
    private int mDayOfWeek;

    /** 開始時間の時分。 */
    private Date mStartTime;

    /** 割り込み時間の時分。 */
    private Date mInterruptionTime;

    /**
     * インスタンスを生成する。
     * @param policyId 割り当て済みファイル取得ポリシーに対するID
     * @param dayOfWeek 曜日
     * @param startTime 開始時刻
     * @param interruptionTime 割り込み時刻
     */
    public DayOfWeekPolicyEntity(String policyId, int dayOfWeek, Date startTime, Date interruptionTime) {
        mPolicyId = policyId;
        mDayOfWeek = dayOfWeek;
        mStartTime = startTime;
        mInterruptionTime = interruptionTime;
    }

    public String getPolicyId() {
        return mPolicyId;
    }

    public void setPolicyId(String policyId) {
        this.mPolicyId = policyId;
    }

    public int getDayOfWeek() {
        // Passes the stored value through the wrapping helper with offset 0, so a stored value
        // such as -1 is returned as 6.
        return getDayOfWeek(mDayOfWeek, 0);
    }

    public int getDayOfWeek(int offset) {
        return getDayOfWeek(mDayOfWeek, offset);
    }

    /**
     * The weekday of the time comes from convertDayOfWeek, which uses the default time zone.
     */
    public static final int getDayOfWeek(long time, int offset) {
        return getDayOfWeek(convertDayOfWeek(time), offset);
    }

    public static final int getDayOfWeek(int dayOfWeek, int offset) {
        // Java's % keeps the sign of the dividend, so a negative sum is corrected next. For
        // example, Sunday 0 with offset -1 gives -1, which becomes 6 (Saturday); 5 with offset 3
        // gives 1.
        dayOfWeek = (dayOfWeek + offset) % DAYS_OF_THE_WEEK;
        if (0 > dayOfWeek) {
            dayOfWeek += DAYS_OF_THE_WEEK;
        }
        return dayOfWeek;
    }

    public boolean isInEnabledTime(long nowTime, int weekOffset) {
        boolean result = false;

        // With a missing start or interruption the window is never enabled.
        if (mStartTime != null && mInterruptionTime != null) {
            // Moves the day-relative window by (day - weekOffset) whole days. For example, day 3,
            // weekOffset 1 and a start at 9:00 (32,400,000) gives an offset of 172,800,000, so the
            // window starts at 205,200,000. The % keeps negative results, so day 0 with weekOffset
            // 1 gives -86,400,000.
            long offsetTime = (mDayOfWeek - weekOffset) % DAYS_OF_THE_WEEK * TIME_OF_THE_DAY;
            // When a Saturday window's interruption lies past one day, meaning it runs over
            // midnight, and weekOffset is 0, the window is placed one day earlier instead.
            if (mDayOfWeek == SATURDAY && mInterruptionTime.getTime() > TIME_OF_THE_DAY && weekOffset == 0) {
                offsetTime = -TIME_OF_THE_DAY;
            }
            long optimizeStart = mStartTime.getTime() + offsetTime;
            long optimizeInterruption = mInterruptionTime.getTime() + offsetTime;

            // Same half-open rule as the date policy: the start is included and the interruption
            // is excluded.
            if (optimizeStart <= nowTime && nowTime < optimizeInterruption) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 曜日設定をプロセス構造体のリストに変換する。
     * @param policyDay 曜日設定
     * @return プロセス構造体のリスト
     */
    public static List<DayOfWeekPolicyEntity> fromWebApi(String policyId, DayOfWeekPolicy policyDay) {
        // Bit 0x40 is Sunday down to 0x01 Saturday; for example 0x41 yields a Sunday entity and a
        // Saturday entity. All entities created here share the same two Date instances. Null
        // arguments give an empty list.
        List<DayOfWeekPolicyEntity> dayList = new ArrayList<>();
        if (policyId == null || policyDay == null) {
            return dayList;
        }
        int daysOfWeek = policyDay.getDaysOfWeek();
        Date startTime = convertTime(policyDay.getStartHour(), policyDay.getStartMinute());
        Date interruptionTime = convertTime(policyDay.getInterruptionHour(), policyDay.getInterruptionMinute());
        // フラグ判定を行い、日単位の割り当て済みファイル取得ポリシー設定を作成する
        if ((daysOfWeek & 0x40) == 0x40) {
            dayList.add(new DayOfWeekPolicyEntity(policyId, SUNDAY, startTime, interruptionTime));
        }
        if ((daysOfWeek & 0x20) == 0x20) {
            dayList.add(new DayOfWeekPolicyEntity(policyId, MONDAY, startTime, interruptionTime));
        }
        if ((daysOfWeek & 0x10) == 0x10) {
            dayList.add(new DayOfWeekPolicyEntity(policyId, TUESDAY, startTime, interruptionTime));
        }
        if ((daysOfWeek & 0x08) == 0x08) {
            dayList.add(new DayOfWeekPolicyEntity(policyId, WEDNESDAY, startTime, interruptionTime));
        }
        if ((daysOfWeek & 0x04) == 0x04) {
            dayList.add(new DayOfWeekPolicyEntity(policyId, THURSDAY, startTime, interruptionTime));
        }
        if ((daysOfWeek & 0x02) == 0x02) {
            dayList.add(new DayOfWeekPolicyEntity(policyId, FRIDAY, startTime, interruptionTime));
        }
        if ((daysOfWeek & 0x01) == 0x01) {
            dayList.add(new DayOfWeekPolicyEntity(policyId, SATURDAY, startTime, interruptionTime));
        }
        return dayList;
    }

    /**
     * 指定時刻の曜日を取得する。
     * @param time 時刻（ミリ秒）
     * @return 曜日
     */
    public static final int convertDayOfWeek(long time) {
        // Uses the default time zone, unlike convertTime, and maps Calendar's SUNDAY..SATURDAY
        // constants onto 0..6.
        final Calendar CALENDAR = Calendar.getInstance();
        CALENDAR.setTimeInMillis(time);
        switch (CALENDAR.get(Calendar.DAY_OF_WEEK)) {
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
     * 時刻を取得するためにDateクラスを生成して返す。
     * Calendarクラスを生成して時刻設定する。
     * 実際に1970年1月1日のエポックタイムからのミリ秒を含めて、正確な時刻であるかを判断する事はできない。
     * @param hour 時
     * @param minute 分
     * @return Dateクラス
     */
    public static Date convertTime(int hour, int minute) {
        // Sets hour and minute on the GMT epoch day; for example 9 and 30 give 34,200,000.
        // Calendar is lenient by default, so hour 24 rolls into the next day (86,400,000 or more),
        // which is how an interruption past one day can arise.
        final Calendar CALENDAR = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        CALENDAR.setTimeInMillis(0L);
        CALENDAR.set(Calendar.HOUR_OF_DAY, hour);
        CALENDAR.set(Calendar.MINUTE, minute);
        return new Date(CALENDAR.getTimeInMillis());
    }

    /**
     * Calendarクラスに指定日時加算してどのミリ秒に該当するか取得する。
     * 時刻に関する情報（時・分・秒・ミリ秒）をすべて0に設定する。
     *
     * @param time Calendarクラスのミリ秒値
     * @param offsetDate 指定日時の加算
     */
    public static final long getOffsetTime(long time, int offsetDate) {
        // Works in the default time zone: it adds whole days to the given time, then truncates to
        // that day's local midnight.
        final Calendar CALENDAR = Calendar.getInstance();
        CALENDAR.setTimeInMillis(time);
        CALENDAR.add(Calendar.DAY_OF_MONTH, offsetDate);
        CALENDAR.set(Calendar.HOUR_OF_DAY, 0);
        CALENDAR.set(Calendar.MINUTE, 0);
        CALENDAR.set(Calendar.SECOND, 0);
        CALENDAR.set(Calendar.MILLISECOND, 0);
        return CALENDAR.getTimeInMillis();
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.mDayOfWeek = dayOfWeek;
    }

    public Date getStartTime() {
        return mStartTime;
    }

    public void setStartTime(Date startTime) {
        this.mStartTime = startTime;
    }

    public Date getInterruptionTime() {
        return mInterruptionTime;
    }

    public void setInterruptionTime(Date interruptionTime) {
        this.mInterruptionTime = interruptionTime;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DayOfWeek: " + mDayOfWeek)
                .append(", StartTime: " + (mStartTime == null ? null : mStartTime.toString()))
                .append(", InterruptionTime: " + (mInterruptionTime == null ? null : mInterruptionTime.toString()));
        return sb.toString();
    }
}
