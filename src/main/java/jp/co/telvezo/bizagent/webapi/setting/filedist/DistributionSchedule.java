/*
 * Groups the timing of a distribution: an always flag, a start delay, and optional lists of
 * DayOfWeekPolicy and DatePolicy entries. These are converted to and from a data map.
 * setFromDataMap passes each list's elements to DataMapUtil.getDataMapList with the element class.
 * toDataMap writes the lists back through putDataMapList under the same keys.
 */
package jp.co.telvezo.bizagent.webapi.setting.filedist;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * 配信スケジュール情報.<br>
 * 常時配信、曜日単位配信スケジュール情報、日付単位配信スケジュール情報を保持する.
 */
public class DistributionSchedule implements IDataMapper {

    /** マップキー: 常時配信. */
    public static final String MAP_KEY_ALWAYS = "always";

    /** マップキー: 配信実行開始予定日時からの初回配信開始予定時間. */
    public static final String MAP_KEY_START_TIME_DELAY = "start_time_delay";

    /** マップキー: 曜日単位配信スケジュール情報. */
    public static final String MAP_KEY_EVERY_WEEK = "every_week";

    /** マップキー: 日付単位配信スケジュール情報. */
    public static final String MAP_KEY_ASSIGN_DATE = "assign_date";

    /** 常時配信. */
    private boolean mAlways;

    /** 配信開始時刻から初回配信までの時間. */
    private int mStartTimeDelay;

    /** 曜日単位配信スケジュール情報. */
    private List<DayOfWeekPolicy> mEveryWeek;

    /** 日付単位配信スケジュール情報. */
    private List<DatePolicy> mAssignDate;

    /**
     * 設定値のセット.
     *
     * @param map マップ
     */
    @Override
    public void setFromDataMap(Map<String, Object> map) {
        // The always flag uses getEmptyToBoolean, and toDataMap writes it with
        // putEmptyFromBoolean; keep the two on the same pair.
        this.mAlways = DataMapUtil.getEmptyToBoolean(map, MAP_KEY_ALWAYS);
        // 0 is the fallback, so a map without start_time_delay gives no delay before the first
        // distribution.
        this.mStartTimeDelay = DataMapUtil.getPrimitiveInt(map, MAP_KEY_START_TIME_DELAY, 0);
        // Both lists fall back to null rather than an empty list, so callers must check for null
        // before iterating either one.
        this.mEveryWeek = DataMapUtil.getDataMapList(map, MAP_KEY_EVERY_WEEK, null, DayOfWeekPolicy.class);
        this.mAssignDate = DataMapUtil.getDataMapList(map, MAP_KEY_ASSIGN_DATE, null, DatePolicy.class);
    }

    /**
     * データマップの作成.
     *
     * @return マップ
     */
    @Override
    public Map<String, Object> toDataMap() {
        HashMap<String, Object> map = new HashMap<>();
        DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_ALWAYS, this.mAlways);
        DataMapUtil.putPrimitiveInt(map, MAP_KEY_START_TIME_DELAY, this.mStartTimeDelay);
        // Writes both lists under the keys setFromDataMap reads, each element through its own
        // toDataMap.
        DataMapUtil.putDataMapList(map, MAP_KEY_EVERY_WEEK, this.mEveryWeek);
        DataMapUtil.putDataMapList(map, MAP_KEY_ASSIGN_DATE, this.mAssignDate);

        return map;
    }

    /**
     * 常時配信の取得.
     *
     * @return 常時配信ON
     */
    public boolean isAlways() {
        return this.mAlways;
    }

    /**
     * 常時配信の設定.
     *
     * @param always 常時配信ON
     */
    public void setAlways(boolean always) {
        this.mAlways = always;
    }

    /**
     * 配信開始時刻から初回配信までの時間の取得.
     *
     * @return 配信開始予定時刻から初回配信開始予定時刻までの時間
     */
    public int getStartTimeDelay() {
        return this.mStartTimeDelay;
    }

    /**
     * 配信開始時刻から初回配信までの時間の設定.
     *
     * @param startTimeDelay 配信開始予定時刻から初回配信開始予定時刻までの時間
     */
    public void setStartTimeDelay(int startTimeDelay) {
        this.mStartTimeDelay = startTimeDelay;
    }

    /**
     * 曜日単位配信スケジュール情報の取得.
     *
     * @return 曜日単位配信スケジュール情報
     */
    public List<DayOfWeekPolicy> getEveryWeek() {
        return this.mEveryWeek;
    }

    /**
     * 曜日単位配信スケジュール情報の設定.
     *
     * @param everyWeek 曜日単位配信スケジュール情報
     */
    public void setEveryWeek(List<DayOfWeekPolicy> everyWeek) {
        // Stores the list reference; later changes to the caller's list show through this
        // schedule, and the same holds for setAssignDate.
        this.mEveryWeek = everyWeek;
    }

    /**
     * 日付単位配信スケジュールの取得.
     *
     * @return 日付単位配信スケジュール
     */
    public List<DatePolicy> getAssignDate() {
        return this.mAssignDate;
    }

    /**
     * 日付単位配信スケジュールの設定.
     *
     * @param assignDate 日付単位配信スケジュール
     */
    public void setAssignDate(List<DatePolicy> assignDate) {
        this.mAssignDate = assignDate;
    }
}
