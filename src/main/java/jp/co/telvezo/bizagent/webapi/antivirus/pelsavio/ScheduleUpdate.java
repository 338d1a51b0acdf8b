/*
 * Holds a pattern-file update schedule kind and a scan-after-update flag, and maps both to and
 * from a key-value map. setFromDataMap decodes the kind code through ScheduleUpdateKind.valueOf,
 * so null or an unknown code becomes NONE. It reads the flag with false as the default passed.
 * toDataMap always writes the flag but writes the kind only when it is non-null, which only
 * setScheduleUpdateKind(null) can cause.
 */
package jp.co.telvezo.bizagent.webapi.antivirus.pelsavio;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * パターンファイルのアップデートスケジュールの設定を保持します
 * 
 */
public class ScheduleUpdate implements IDataMapper {
    private static final String MAP_KEY_UPDATE_SCHEDULE_KIND = "update_schedule_kind";
    private static final String MAP_KEY_SCAN_AFTER_UPDATE = "scan_after_update";

    private ScheduleUpdateKind mUpdateScheduleKind = ScheduleUpdateKind.NONE;
    private boolean mScanAfterUpdate;

    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        // The cast needs an Integer or null under the key; any other type throws
        // ClassCastException.
        mUpdateScheduleKind = ScheduleUpdateKind.valueOf((Integer) DataMapUtil.getObject(dataMap, MAP_KEY_UPDATE_SCHEDULE_KIND, null));
        mScanAfterUpdate = DataMapUtil.getPrimitiveBoolean(dataMap, MAP_KEY_SCAN_AFTER_UPDATE, false);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> dataMap = new HashMap<>();
        if (mUpdateScheduleKind != null) {
            DataMapUtil.putPrimitiveInt(dataMap, MAP_KEY_UPDATE_SCHEDULE_KIND, mUpdateScheduleKind.intValue());
        }
        DataMapUtil.putPrimitiveBoolean(dataMap, MAP_KEY_SCAN_AFTER_UPDATE, mScanAfterUpdate);
        return dataMap;
    }

    /**
     * アップデートのスケジュールを設定します<br/>
     * スケジュールの種類は毎月、毎週、毎日、無効の4種類です
     * 
     * @param kind スケジュールの種類
     */
    public void setScheduleUpdateKind(ScheduleUpdateKind kind) {
        mUpdateScheduleKind = kind;
    }
    
    /**
     * アップデートのスケジュールを取得します<br/>
     * スケジュールの種類は毎月、毎週、毎日、無効の4種類です
     * 
     * @return スケジュールの種類
     */
    public ScheduleUpdateKind getScheduleUpdateKind() {
        return mUpdateScheduleKind;
    }
    
    /**
     * アップデート後にスキャンするかの設定を設定します
     * 
     * @param scanAfterUpdate アップデート後にスキャンするかの設定
     */
    public void setScanAfterUpdate(boolean scanAfterUpdate) {
        mScanAfterUpdate = scanAfterUpdate;
    }

    /**
     * アップデート後にスキャンするかを取得します
     * 
     * @return アップデート後にスキャンするかの設定
     */
    public boolean isScanAfterUpdate() {
        return mScanAfterUpdate;
    }

    /**
     * アップデートのスケジュールの種類を示す列挙型
     */
    public enum ScheduleUpdateKind {
        /**
         * NONE here is 0, not -1 as in ScheduleScan.ScanScheduleKind, and EVERY_WEEK is 2 rather
         * than 0, so the same raw number means different schedules in the two maps. For example,
         * valueOf(2) is EVERY_WEEK, while valueOf(4) is NONE.
         */
        NONE(0),
        EVERY_MONTH(1),
        EVERY_WEEK(2),
        EVERY_DAY(3);

        private int mKind;

        ScheduleUpdateKind(int kind) {
            mKind = kind;
        }
        
        public int intValue() {
            return mKind;
        }
        
        public static ScheduleUpdateKind valueOf(Integer kind) {
            if (kind != null) {
                int i_kind = kind;
                for (ScheduleUpdateKind k : values()) {
                    if (i_kind == k.intValue()) {
                        return k;
                    }
                }
            }
            return NONE;
        }
        
        /**
         * False only for NONE, because the four codes are distinct.
         */
        public boolean isInRange() {
            return (mKind != NONE.mKind);
        }
    }
}
