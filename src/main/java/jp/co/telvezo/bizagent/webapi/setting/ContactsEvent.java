/*
 * Records the outcome of a bulk address-book apply. It holds a boolean saying whether the apply
 * was set, and an optional nested record of total and failed counts for when it could not be
 * applied. It implements IDataMapper directly, so its map has no parent keys. The two top-level
 * keys use the same strings as BookmarksEvent, but apply_setting here is a single boolean rather
 * than a nested map, so the two formats differ.
 */
package jp.co.telvezo.bizagent.webapi.setting;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * アドレス帳設定を表すイベント.
 */
public class ContactsEvent implements IDataMapper {
    
    // GUID
    public static final String GUID = "{F08ADE23-4E2C-466C-8DFB-31CCA24F3E3C}";
    
    private static final String MAP_KEY_APPLY_SETTING = "apply_setting";
    private static final String MAP_KEY_CANNOT_APPLY_SETTING = "cannot_apply_setting";
    
    
    public static class CannotApplySetting implements IDataMapper {
        
        private static final String MAP_KEY_TOTAL = "total";
        private static final String MAP_KEY_FAILED = "failed";
        
        private Integer total = null;
        private Integer failed = null;
        
        @Override
        public void setFromDataMap(Map<String, Object> data) {
            // Both counts must be an Integer or null in the map; any other type makes the cast
            // throw ClassCastException.
            this.total = (Integer) DataMapUtil.getObject(data, MAP_KEY_TOTAL, null);
            this.failed = (Integer) DataMapUtil.getObject(data, MAP_KEY_FAILED, null);
        }
        
        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> map = new HashMap<>();
            DataMapUtil.putObject(map, MAP_KEY_TOTAL, this.total);
            DataMapUtil.putObject(map, MAP_KEY_FAILED, this.failed);
            return map;
        }        
        
        /**
         * アドレス帳一括適用対象の総数.
         */
        public void setTotal(Integer total) {
            this.total = total;
        }
        
        /**
         * アドレス帳一括適用処理が失敗した数.
         */
        public void setFailed(Integer failed) {
            this.failed = failed;
        }
    }
    
    
    /**
     * apply_setting starts false and cannot_apply_setting starts null; every setFromDataMap call
     * reassigns both, the nested record with null as its default.
     */
    private boolean apply_setting = false;
    private CannotApplySetting cannot_apply_setting = null;
    
    
    @Override
    public void setFromDataMap(Map<String, Object> data) {
        this.apply_setting = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_APPLY_SETTING);
        this.cannot_apply_setting = DataMapUtil.getDataMap(data, MAP_KEY_CANNOT_APPLY_SETTING, null, CannotApplySetting.class);
    }

    @Override
    public Map<String, Object> toDataMap() {
        // Built fresh on each call; the flag is written as one entry and the failure record as a
        // nested map.
        Map<String, Object> map = new HashMap<>();
        DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_APPLY_SETTING, this.apply_setting);
        DataMapUtil.putDataMap(map, MAP_KEY_CANNOT_APPLY_SETTING, this.cannot_apply_setting);
        return map;
    }
    
    /**
     * アドレス帳一括適用処理の設定が行われたかどうか.
     */
    public void setApplySetting(boolean apply_setting) {
        this.apply_setting = apply_setting;
    }
    
    /**
     * アドレス帳一括適用不可時のステータス.
     */
    public void setCannotApplySetting (CannotApplySetting cannot_apply_setting) {
        this.cannot_apply_setting = cannot_apply_setting;
    }
}
