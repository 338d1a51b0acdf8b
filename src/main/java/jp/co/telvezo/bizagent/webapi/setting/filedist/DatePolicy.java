/*
 * Holds the start date and interruption (stop) date of one date-based distribution window. Both
 * are read from and written to a data map as Date objects under start_date and interruption_date.
 */
package jp.co.telvezo.bizagent.webapi.setting.filedist;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * 日付単位配信スケジュール情報.
 */
public class DatePolicy implements IDataMapper {

    /** マップキー: 配信実行日時（開始日時）. */
    public static final String MAP_KEY_START_DATE = "start_date";

    /** マップキー: 配信実行停止日時（終了日時）. */
    public static final String MAP_KEY_INTERRUPTION_DATE = "interruption_date";

    /** 開始日時. */
    private Date mStartDate;

    /** 終了日時. */
    private Date mInterruptionDate;

    /**
     * 設定値のセット.
     *
     * @param map マップ
     */
    @Override
    public void setFromDataMap(Map<String, Object> map) {
        // The casts need both map values to be java.util.Date or null; a date held as a string
        // would throw ClassCastException. Null is passed as the fallback for each key.
        this.mStartDate = (Date) DataMapUtil.getObject(map, MAP_KEY_START_DATE, null);
        this.mInterruptionDate = (Date) DataMapUtil.getObject(map, MAP_KEY_INTERRUPTION_DATE, null);
    }

    /**
     * データマップの作成.
     *
     * @return マップ
     */
    @Override
    public Map<String, Object> toDataMap() {
        HashMap<String, Object> map = new HashMap<>();
        // The Date objects are handed to putObject as they are, under the same keys that
        // setFromDataMap reads.
        DataMapUtil.putObject(map, MAP_KEY_START_DATE, this.mStartDate);
        DataMapUtil.putObject(map, MAP_KEY_INTERRUPTION_DATE, this.mInterruptionDate);

        return map;
    }

    /**
     * 開始日時の取得.
     *
     * @return 開始日時
     */
    public Date getStartDate() {
        return this.mStartDate;
    }

    /**
     * 開始日時の設定.
     *
     * @param startDate 開始日時
     */
    public void setStartDate(Date startDate) {
        // Stores the reference; because Date is mutable, a caller changing it later also changes
        // this policy.
        this.mStartDate = startDate;
    }

    /**
     * 終了日時の取得.
     *
     * @return 終了日時
     */
    public Date getInterruptionDate() {
        return this.mInterruptionDate;
    }

    /**
     * 終了日時の設定.
     *
     * @param interruptionDate 終了日時
     */
    public void setInterruptionDate(Date interruptionDate) {
        this.mInterruptionDate = interruptionDate;
    }
}
