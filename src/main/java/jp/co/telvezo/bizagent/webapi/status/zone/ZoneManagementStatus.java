/*
 * Holds a zone status made of a nested Zone and a nested Policy, each its own IDataMapper, and
 * converts the whole tree to and from string-keyed maps. setFromDataMap passes the sub-maps under
 * "zone" and "policy" to DataMapUtil.getDataMap along with the target class, and toDataMap stores
 * each part back under the same key through putDataMap. Unlike PasswordQuality and
 * TimeToLockStatus, this class has no constructor that takes a map, so an instance is filled by
 * calling setFromDataMap after the no-arg constructor.
 */
package jp.co.telvezo.bizagent.webapi.status.zone;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * This is a container for the ZoneManagementStatus.
 */
public class ZoneManagementStatus implements IDataMapper {
    /**
     * Either part may be null, since null is the fallback given when each sub-map is read and the
     * setters accept null.
     */
    private Zone mZone;
    private Policy mPolicy;
    
    public static final String GUID = "{DAC853CD-96DF-4C3F-82B8-353C88100C6C}";
    
    public static final String MAP_KEY_ZONE = "zone";
    /**
     * Keys for the nested maps. Zone and Policy both also use "guid" inside their own sub-maps,
     * and these do not clash because each sub-map is separate.
     */
    public static final String MAP_KEY_POLICY = "policy"; 

    /**
     * コンストラクタ
     */
    public ZoneManagementStatus() {
        // no code.
    }
    
    /**
     * Replaces both parts on every call, so a Zone or Policy set earlier through a setter is
     * dropped.
     */
    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        mZone = DataMapUtil.getDataMap(dataMap, MAP_KEY_ZONE, null, Zone.class);
        mPolicy = DataMapUtil.getDataMap(dataMap, MAP_KEY_POLICY, null, Policy.class);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        DataMapUtil.putDataMap(dataMap, MAP_KEY_ZONE, mZone);
        DataMapUtil.putDataMap(dataMap, MAP_KEY_POLICY, mPolicy);
        return dataMap;
    }
    
    /**
     * ゾーン情報取得
     * 
     * @return ゾーン情報
     */
    public Zone getZone() {
        return mZone;
    }

    /**
     * ゾーン情報設定
     *
     * @param zone ゾーン情報
     */
    public void setZone(Zone zone) {
        this.mZone = zone;
    }
    
    /**
     * ポリシー情報取得
     * 
     * @return ポリシー情報
     */
    public Policy getPolicy() {
        return mPolicy;
    }
    
    /**
     * ポリシー情報設定
     *
     * @param policy ポリシー情報
     */
    public void setPolicy(Policy policy) {
        this.mPolicy = policy;
    }
    
    /**
     * ゾーン情報
     */
    public static class Zone implements IDataMapper {
        /**
         * These keys are private, so only this class's two mapping methods know the layout of a
         * zone sub-map. Zone declares no constructor and keeps Java's implicit no-arg one.
         */
        private static final String MAP_KEY_GUID = "guid";
        private static final String MAP_KEY_UNIDENTIFIED = "unidentified";
        
        private String mGuid;
        private boolean mUnidentified;
        
        /**
         * Reads the GUID as a string with null as the fallback, and reads the unidentified flag
         * through the same boolean helper the locallock status classes use.
         */
        @Override
        public void setFromDataMap(Map<String, Object> dataMap) {
            mGuid = DataMapUtil.getString(dataMap, MAP_KEY_GUID, null);
            mUnidentified = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_UNIDENTIFIED);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> dataMap = new HashMap<String, Object>();
            DataMapUtil.putString(dataMap, MAP_KEY_GUID, mGuid);
            DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_UNIDENTIFIED, mUnidentified);
            return dataMap;
        }
        
        /**
         * GUID取得
         * 
         * @return GUID
         */
        public String getGuid() {
            return mGuid;
        }
        
        /**
         * GUID設定
         *
         * @param guid グローバルユニークな識別子
         */
        public void setGuid(String guid) {
            this.mGuid = guid;
        }
        
        /**
         * 未識別フラグ取得
         * 
         * @return 未識別フラグ<br />
         *          true: 未識別<br />
         *          false: 識別済み
         */
        public boolean getUnidentified() {
            return mUnidentified;
        }
        
        /**
         * 未識別フラグ設定
         *
         * @param unidentified 未識別フラグ
         */
        public void setUnideneified(boolean unidentified) {
            this.mUnidentified = unidentified;
        }
    }
    
    /**
     * ポリシー情報
     */
    public static class Policy implements IDataMapper {
        /**
         * Policy maps only a GUID, under the same key name that Zone uses for its own GUID.
         */
        private static final String MAP_KEY_GUID = "guid";
        
        private String mGuid;
        
        @Override
        public void setFromDataMap(Map<String, Object> dataMap) {
            mGuid = DataMapUtil.getString(dataMap, MAP_KEY_GUID, null);
        }

        /**
         * Like Zone.toDataMap, this returns a new map on each call.
         */
        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> dataMap = new HashMap<String, Object>();
            DataMapUtil.putString(dataMap, MAP_KEY_GUID, mGuid);
            return dataMap;
        }
        
        /**
         * GUID取得
         * 
         * @return GUID
         */
        public String getGuid() {
            return mGuid;
        }
        
        /**
         * GUID設定
         *
         * @param guid グローバルユニークな識別子
         */
        public void setGuid(String guid) {
            this.mGuid = guid;
        }
    }
}
