/*
 * Holds a scan schedule as three independent parts: kind, day of week and hour. Each part is
 * stored in a key-value map as an int. setFromDataMap casts each value to Integer and decodes it
 * through that part's valueOf, which turns null or an unknown code into the part's NONE. toDataMap
 * writes each part's intValue, so a NONE part goes out as -1. The setters store null as given, and
 * toDataMap skips a null part instead of writing it. Nothing ties the parts together, so an
 * EVERY_DAY kind still carries whatever day is stored.
 */
package jp.co.telvezo.bizagent.webapi.antivirus.pelsavio;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * スキャンのスケジュールの設定を保持します
 * 
 */
public class ScheduleScan implements IDataMapper {
    private static final String MAP_KEY_SCAN_SCHEDULE_KIND = "scan_schedule_kind";
    private static final String MAP_KEY_SCAN_SCHEDULE_DAY_OF_WEEK = "scan_schedule_day_of_week";
    private static final String MAP_KEIS_SCAN_SCHEDULE_HOUR = "scan_schedule_hour";

    private ScanScheduleKind mScanScheduleKind = ScanScheduleKind.NONE;
    private ScanScheduleDayOfWeek mScanScheduleDayOfWeek = ScanScheduleDayOfWeek.NONE;
    private ScanScheduleHour mScanScheduleHour = ScanScheduleHour.NONE;

    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        // Each cast needs an Integer or null under the key; any other type, such as a Long or a
        // String, throws ClassCastException before valueOf runs.
        mScanScheduleKind = ScanScheduleKind.valueOf((Integer) DataMapUtil.getObject(dataMap, MAP_KEY_SCAN_SCHEDULE_KIND, null));
        mScanScheduleDayOfWeek = ScanScheduleDayOfWeek.valueOf((Integer) DataMapUtil.getObject(dataMap, MAP_KEY_SCAN_SCHEDULE_DAY_OF_WEEK, null));
        mScanScheduleHour = ScanScheduleHour.valueOf((Integer) DataMapUtil.getObject(dataMap, MAP_KEIS_SCAN_SCHEDULE_HOUR, null));
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> map = new HashMap<>();
        // These null checks matter only after a setter has stored null, because setFromDataMap
        // always assigns a non-null value.
        if (mScanScheduleKind != null) {
            DataMapUtil.putPrimitiveInt(map, MAP_KEY_SCAN_SCHEDULE_KIND, mScanScheduleKind.intValue());
        }

        if (mScanScheduleDayOfWeek != null) {
            DataMapUtil.putPrimitiveInt(map, MAP_KEY_SCAN_SCHEDULE_DAY_OF_WEEK, mScanScheduleDayOfWeek.intValue());
        }

        if (mScanScheduleHour != null) {
            DataMapUtil.putPrimitiveInt(map, MAP_KEIS_SCAN_SCHEDULE_HOUR, mScanScheduleHour.intValue());
        }

        return map;
    }

    /**
     * スケジュールスキャンの種類を取得します<br/>
     * 種類は毎週と毎日、無効です
     * 
     * @return スケジュールスキャンの種類
     */
    public ScanScheduleKind getScanScheduleKind() {
        return mScanScheduleKind;
    }

    /**
     * スケジュールスキャンの種類を設定します<br/>
     * 種類は毎週と毎日、無効です
     * 
     * @param kind スケジュールスキャンの種類
     */
    public void setScanScheduleKind(ScanScheduleKind kind) {
        mScanScheduleKind = kind;
    }

    /**
     * スケジュールスキャンの曜日を取得します
     * 
     * @return スケジュールスキャンの曜日
     */
    public ScanScheduleDayOfWeek getScanScheduleDayOfWeek() {
        return mScanScheduleDayOfWeek;
    }

    /**
     * スケジュールスキャンの曜日を設定します
     * 
     * @param dayOfWeek スケジュールスキャンの曜日
     */
    public void setScanScheduleDayOfWeek(ScanScheduleDayOfWeek dayOfWeek) {
        mScanScheduleDayOfWeek = dayOfWeek;
    }

    /**
     * スケジュールスキャンの時刻を取得します
     * 
     * @return スケジュールスキャンの時刻
     */
    public ScanScheduleHour getScanScheduleHour() {
        return mScanScheduleHour;
    }

    /**
     * スケジュールスキャンの時刻を設定します
     * 
     * @param hour スケジュールスキャンの時刻
     */
    public void setScanScheduleHour(ScanScheduleHour hour) {
        mScanScheduleHour = hour;
    }

    /**
     * スケジュールスキャンの種類を表す列挙型
     */
    public enum ScanScheduleKind {
        /**
         * Here NONE is -1 and EVERY_WEEK is 0, so a raw 0 means weekly. For example, valueOf(1) is
         * EVERY_DAY, while valueOf(2) or null gives NONE.
         */
        NONE(-1),
        EVERY_WEEK(0),
        EVERY_DAY(1);

        private int mKind;

        ScanScheduleKind(int kind) {
            mKind = kind;
        }

        public int intValue() {
            return mKind;
        }

        public static ScanScheduleKind valueOf(Integer kind) {
            if (kind != null) {
                int i_kind = kind;
                for (ScanScheduleKind k : values()) {
                    if (i_kind == k.intValue()) {
                        return k;
                    }
                }
            }
            return NONE;
        }

        public boolean isInRange() {
            return (mKind != NONE.mKind);
        }
    }

    /**
     * スケジュールスキャンの曜日を表す列挙型
     */
    public enum ScanScheduleDayOfWeek {
        /**
         * Each day carries two numbers: the map code, which runs 0 to 6 from Sunday, and the
         * java.util.Calendar constant, which runs 1 to 7. MONDAY, for example, is 1 in the map but
         * Calendar.MONDAY is 2, so the two must not be mixed.
         */
        NONE(-1, -1),
        SUNDAY(0, java.util.Calendar.SUNDAY),
        MONDAY(1, java.util.Calendar.MONDAY),
        TUESDAY(2, java.util.Calendar.TUESDAY),
        WEDNESDAY(3, java.util.Calendar.WEDNESDAY),
        THURSDAY(4, java.util.Calendar.THURSDAY),
        FRIDAY(5, java.util.Calendar.FRIDAY),
        SATURDAY(6, java.util.Calendar.SATURDAY);

        private int mType;
        private int mDayOfWeek;

        ScanScheduleDayOfWeek(int type, int dayOfWeek) {
            mType = type;
            mDayOfWeek = dayOfWeek;
        }

        public int intValue() {
            return mType;
        }

        /**
         * Matches only the map code (0 to 6), never the Calendar value. Null or a code such as 7
         * gives NONE.
         */
        public static ScanScheduleDayOfWeek valueOf(Integer type) {
            if (type != null) {
                int i_type = type;
                for (ScanScheduleDayOfWeek e : values()) {
                    if (i_type == e.intValue()) {
                        return e;
                    }
                }
            }
            return NONE;
        }

        public boolean isInRange() {
            return (mType != NONE.mType);
        }

        /**
         * NONE's -1 is not a Calendar day, so this throws IllegalArgumentException for NONE. Check
         * isInRange first when the value came from a map.
         */
        public int getCalenderDayOfWeek() {
            if (!isInRange()) {
                throw new IllegalArgumentException();
            }

            return mDayOfWeek;
        }
    }

    /**
     * Unlike the enums, valueOf builds a new instance for each valid hour, so two hours holding
     * the same number are distinct objects. Compare them with intValue, not ==. Only NONE is a
     * shared instance.
     */
    public static class ScanScheduleHour {
        public static ScanScheduleHour NONE = new ScanScheduleHour(-1);

        private int mHour;

        private ScanScheduleHour(int hour) {
            mHour = hour;
        }

        /**
         * Accepts 0 to 23 only. For example, valueOf(23) returns a new instance holding 23, while
         * null, -1 or 24 return NONE.
         */
        public static ScanScheduleHour valueOf(Integer hour) {
            if (hour != null) {
                int i_hour = hour;
                if (validate(i_hour)) {
                    return new ScanScheduleHour(i_hour);
                }
            }
            return NONE;
        }

        public int intValue() {
            return mHour;
        }

        /**
         * valueOf creates instances only for 0 to 23 and NONE holds -1, so this is false only for
         * NONE.
         */
        public boolean isInRange() {
            return validate(mHour);
        }

        private static boolean validate(int hour) {
            return (hour >= 0 && hour < 24);
        }

    }

}
