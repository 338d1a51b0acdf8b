/*
 * Records the outcome of a bulk bookmark apply as a map with two optional nested parts. One part
 * holds the status of an apply, with a skip count. The other holds the status when the apply could
 * not be done, with total, failed and skip counts. Unlike the setting events, it implements
 * IDataMapper directly, so its map starts empty and carries no parent keys. Each part is its own
 * IDataMapper, nested under apply_setting or cannot_apply_setting and read or written through
 * DataMapUtil.getDataMap and putDataMap.
 */
package jp.co.telvezo.bizagent.webapi.setting;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * ブックマーク管理設定を表すイベント.
 */
public class BookmarksEvent implements IDataMapper {
    
    // GUID
    public static final String GUID = "{E9EA98A6-4675-4664-BC61-EBF87DBBFF8D}";
    
    private static final String MAP_KEY_APPLY_SETTING = "apply_setting";
    private static final String MAP_KEY_CANNOT_APPLY_SETTING = "cannot_apply_setting";
    
    
    public static class ApplySetting implements IDataMapper {
        
        /**
         * The same key string is used in CannotApplySetting; the two records write separate maps,
         * so the keys do not clash.
         */
        private static final String MAP_KEY_SKIP = "skip";
        
        private Integer skip = null;
        
        @Override
        public void setFromDataMap(Map<String, Object> data) {
            // The stored value must be an Integer or null: a null result passes the cast, and any
            // other type throws ClassCastException.
            this.skip = (Integer) DataMapUtil.getObject(data, MAP_KEY_SKIP, null);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> map = new HashMap<>();
            DataMapUtil.putObject(map, MAP_KEY_SKIP, this.skip);
            return map;
        }        
        
        /**
         * ブックマーク一括適用処理でスキップした数.
         */
        public void setSkip(Integer skip) {
            this.skip = skip;
        }
    }
    
    
    public static class CannotApplySetting implements IDataMapper {
        
        private static final String MAP_KEY_TOTAL = "total";
        private static final String MAP_KEY_FAILED = "failed";
        private static final String MAP_KEY_SKIP = "skip";
        
        private Integer total = null;
        private Integer failed = null;
        private Integer skip = null;
        
        @Override
        public void setFromDataMap(Map<String, Object> data) {
            // The same cast rule applies to all three counts. They are stored exactly as given,
            // with no check of one count against another.
            this.total = (Integer) DataMapUtil.getObject(data, MAP_KEY_TOTAL, null);
            this.failed = (Integer) DataMapUtil.getObject(data, MAP_KEY_FAILED, null);
            this.skip = (Integer) DataMapUtil.getObject(data, MAP_KEY_SKIP, null);
        }
        
        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> map = new HashMap<>();
            DataMapUtil.putObject(map, MAP_KEY_TOTAL, this.total);
            DataMapUtil.putObject(map, MAP_KEY_FAILED, this.failed);
            DataMapUtil.putObject(map, MAP_KEY_SKIP, this.skip);
            return map;
        }        
        
        /**
         * ブックマーク一括適用対象の総数.
         */
        public void setTotal(Integer total) {
            this.total = total;
        }
        
        /**
         * ブックマーク一括適用処理が失敗した数.
         */
        public void setFailed(Integer failed) {
            this.failed = failed;
        }
        
        /**
         * ブックマーク一括適用処理でスキップした数.
         */
        public void setSkip(Integer skip) {
            this.skip = skip;
        }
    }
    
    
    /**
     * Both parts start null, and either may stay null.
     */
    private ApplySetting apply_setting = null;
    private CannotApplySetting cannot_apply_setting = null;
    
    
    @Override
    public void setFromDataMap(Map<String, Object> data) {
        this.apply_setting = DataMapUtil.getDataMap(data, MAP_KEY_APPLY_SETTING, null, ApplySetting.class);
        this.cannot_apply_setting = DataMapUtil.getDataMap(data, MAP_KEY_CANNOT_APPLY_SETTING, null, CannotApplySetting.class);
    }

    @Override
    public Map<String, Object> toDataMap() {
        // A fresh map with no parent keys, since this event does not extend SettingEvent.
        Map<String, Object> map = new HashMap<>();
        DataMapUtil.putDataMap(map, MAP_KEY_APPLY_SETTING, this.apply_setting);
        DataMapUtil.putDataMap(map, MAP_KEY_CANNOT_APPLY_SETTING, this.cannot_apply_setting);
        return map;
    }
    
    /**
     * ブックマーク一括適用時のステータス.
     */
    public void setApplySetting (ApplySetting apply_setting) {
        this.apply_setting = apply_setting;
    }
    
    /**
     * ブックマーク一括適用不可時のステータス.
     */
    public void setCannotApplySetting (CannotApplySetting cannot_apply_setting) {
        this.cannot_apply_setting = cannot_apply_setting;
    }
}
