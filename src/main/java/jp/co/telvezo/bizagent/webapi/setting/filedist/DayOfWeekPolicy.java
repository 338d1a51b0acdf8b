/*
 * Describes a weekly distribution window: a set of target weekdays plus start and interruption
 * times, each split into hour and minute. All five values are plain ints converted to and from a
 * data map under five keys. The weekday constants are distinct powers of two, from SATURDAY as 1
 * up to SUNDAY as 64. Because of this, several days can be combined into one int with bitwise OR.
 * setFromDataMap passes 0 as the fallback for every key, and toDataMap writes the same keys back.
 */
package jp.co.telvezo.bizagent.webapi.setting.filedist;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * 曜日単位配信スケジュール情報.<br>
 * 配信対象曜日と配信実行・配信実行停止時刻を保持する.
 */
public class DayOfWeekPolicy implements IDataMapper {

    /** マップキー: 配信実行対象曜日. */
    public static final String MAP_KEY_DAYS_OF_WEEK = "days_of_week";

    /** マップキー: 配信実行開始時間（時）. */
    public static final String MAP_KEY_START_HOUR = "start_hour";

    /** マップキー: 配信実行開始時間（分）. */
    public static final String MAP_KEY_START_MINUTE = "start_minute";

    /** マップキー: 配信実行停止時間（時）. */
    public static final String MAP_KEY_INTERRUPTION_HOUR = "interruption_hour";

    /** マップキー: 配信実行停止時間（分）. */
    public static final String MAP_KEY_INTERRUPTION_MINUTE = "interruption_minute";

    /** 土曜日. */
    public static final int SATURDAY = 1;

    /** 金曜日. */
    public static final int FRIDAY = 2;

    /** 木曜日. */
    public static final int THURSDAY = 4;

    /** 水曜日. */
    public static final int WEDNESDAY = 8;

    /** 火曜日. */
    public static final int TUESDAY = 16;

    /** 月曜日. */
    public static final int MONDAY = 32;

    /** 日曜日. */
    public static final int SUNDAY = 64;

    /** 配信実行対象曜日. */
    private int mDaysOfWeek;

    /** 配信実行開始時間（時）. */
    private int mStartHour;

    /** 配信実行開始時間（分）. */
    private int mStartMinute;

    /** 配信実行停止時間（時）. */
    private int mInterruptionHour;

    /** 配信実行停止時間（分）. */
    private int mInterruptionMinute;

    /**
     * 設定値のセット.
     *
     * @param map マップ
     */
    @Override
    public void setFromDataMap(Map<String, Object> map) {
        // 0 is the fallback, and 0 contains none of the weekday bits. For example, MONDAY | FRIDAY
        // is 32 + 2 = 34, and all seven days together are 127.
        this.mDaysOfWeek = DataMapUtil.getPrimitiveInt(map, MAP_KEY_DAYS_OF_WEEK, 0);
        // The four time parts also fall back to 0, so missing times read as hour 0, minute 0. No
        // range check is made on hours or minutes.
        this.mStartHour = DataMapUtil.getPrimitiveInt(map, MAP_KEY_START_HOUR, 0);
        this.mStartMinute = DataMapUtil.getPrimitiveInt(map, MAP_KEY_START_MINUTE, 0);
        this.mInterruptionHour = DataMapUtil.getPrimitiveInt(map, MAP_KEY_INTERRUPTION_HOUR, 0);
        this.mInterruptionMinute = DataMapUtil.getPrimitiveInt(map, MAP_KEY_INTERRUPTION_MINUTE, 0);
    }

    /**
     * データマップの作成.
     *
     * @return マップ
     */
    @Override
    public Map<String, Object> toDataMap() {
        HashMap<String, Object> map = new HashMap<>();
        // Writes the day value and the four time parts as separate ints under the keys
        // setFromDataMap reads, so the hour and minute of each time stay split.
        DataMapUtil.putPrimitiveInt(map, MAP_KEY_DAYS_OF_WEEK, this.mDaysOfWeek);
        DataMapUtil.putPrimitiveInt(map, MAP_KEY_START_HOUR, this.mStartHour);
        DataMapUtil.putPrimitiveInt(map, MAP_KEY_START_MINUTE, this.mStartMinute);
        DataMapUtil.putPrimitiveInt(map, MAP_KEY_INTERRUPTION_HOUR, this.mInterruptionHour);
        DataMapUtil.putPrimitiveInt(map, MAP_KEY_INTERRUPTION_MINUTE, this.mInterruptionMinute);

        return map;
    }

    /**
     * 配信実行対象曜日の取得.
     *
     * @return 配信実行対象曜日
     */
    public int getDaysOfWeek() {
        // If the value combines the day constants, test one day with a bitwise AND. For 34, (34 &
        // MONDAY) is 32, which is non-zero, so Monday is included; (34 & SUNDAY) is 0, so Sunday
        // is not.
        return this.mDaysOfWeek;
    }

    /**
     * 配信対象曜日の設定.
     *
     * @param daysOfWeek 配信対象曜日
     */
    public void setDaysOfWeek(int daysOfWeek) {
        // Any int is stored as given, including bits above SUNDAY (64) or a negative value.
        this.mDaysOfWeek = daysOfWeek;
    }

    /**
     * 配信開始時刻（時）の取得.
     *
     * @return 配信開始時刻（時）
     */
    public int getStartHour() {
        return this.mStartHour;
    }

    /**
     * 配信開始時刻（時）の設定.
     *
     * @param startHour 配信開始時刻（時）
     */
    public void setStartHour(int startHour) {
        // No 0–23 check is made here, and the minute and interruption setters likewise accept any
        // int.
        this.mStartHour = startHour;
    }

    /**
     * 配信開始時刻（分）の取得.
     *
     * @return 配信開始時刻（分）
     */
    public int getStartMinute() {
        return this.mStartMinute;
    }

    /**
     * 配信開始時刻（分）の設定.
     *
     * @param startMinute 配信開始時刻（分）
     */
    public void setStartMinute(int startMinute) {
        this.mStartMinute = startMinute;
    }

    /**
     * 配信停止時刻（時）の取得.
     *
     * @return 時
     */
    public int getInterruptionHour() {
        return this.mInterruptionHour;
    }

    /**
     * 配信停止時刻（時）の設定.
     *
     * @param interruptionHour 配信停止時刻（時）
     */
    public void setInterruptionHour(int interruptionHour) {
        this.mInterruptionHour = interruptionHour;
    }

    /**
     * 配信停止時刻（分）の取得.
     *
     * @return 配信停止時刻（分）
     */
    public int getInterruptionMinute() {
        return this.mInterruptionMinute;
    }

    /**
     * 配信停止時刻（分）の設定.
     *
     * @param interruptionMinute 配信停止時刻（分）
     */
    public void setInterruptionMinute(int interruptionMinute) {
        this.mInterruptionMinute = interruptionMinute;
    }
}
