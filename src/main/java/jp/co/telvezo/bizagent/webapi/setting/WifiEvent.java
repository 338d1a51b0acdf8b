/*
 * Describes the result of applying WiFi settings as two optional nested records, one for an
 * applied result and one for a failed one, plus airplane-mode and wifi-disabled flags.
 * setFromDataMap builds each record through DataMapUtil.getDataMap with null as the fallback, and
 * toDataMap passes them back to putDataMap, so a record never set stays null on both paths. Inside
 * the records, the SSID counts are boxed Integers read through getObject, which keeps null apart
 * from zero.
 */
package jp.co.telvezo.bizagent.webapi.setting;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * WiFi制御のイベントを表す。
 */
public class WifiEvent implements IDataMapper {
    public static final String GUID = "{F60BE7BB-F269-49B8-9051-5F04E694FB46}";

    private static final String MAP_KEY_APPLY_SETTING = "apply_setting";
    private static final String MAP_KEY_CANNOT_APPLY_SETTING = "cannot_apply_setting";
    private static final String MAP_KEY_AIRPLANE_MODE = "airplane_mode";
    private static final String MAP_KEY_WIFI_DISABLED = "wifi_disabled";

    /**
     * Null means there is no applied result, and the nested class comment relies on this to tell
     * whether the record is in use.
     */
    private ApplySetting apply_setting = null;
    private CannotApplySetting cannot_apply_setting = null;
    /**
     * These flags use getEmptyToBoolean and putEmptyFromBoolean, the same pairing as the other
     * event flags.
     */
    private boolean airplane_mode = false;
    private boolean wifi_disabled = false;

    public WifiEvent() {
    }

    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        apply_setting = DataMapUtil.getDataMap(dataMap,
                MAP_KEY_APPLY_SETTING, null, ApplySetting.class);
        cannot_apply_setting = DataMapUtil.getDataMap(dataMap,
                MAP_KEY_CANNOT_APPLY_SETTING, null, CannotApplySetting.class);
        airplane_mode = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_AIRPLANE_MODE);
        wifi_disabled = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_WIFI_DISABLED);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> dataMap = new HashMap<>();
        DataMapUtil.putDataMap(dataMap, MAP_KEY_APPLY_SETTING, apply_setting);
        DataMapUtil.putDataMap(dataMap, MAP_KEY_CANNOT_APPLY_SETTING, cannot_apply_setting);
        DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_AIRPLANE_MODE, airplane_mode);
        DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_WIFI_DISABLED, wifi_disabled);
        return dataMap;
    }

    public void setApplySetting(ApplySetting applySetting) {
        apply_setting = applySetting;
    }

    public void setCannotApplySetting(CannotApplySetting cannotApplySetting) {
        cannot_apply_setting = cannotApplySetting;
    }

    public void setAirplaneMode(boolean state) {
        airplane_mode = state;
    }

    public void setWifiDisabled(boolean state) {
        wifi_disabled = state;
    }

    /**
     * WiFi設定適用結果をあらわす.
     * 設定されていなければnullなので、
     * オブジェクトがnullでないかどうかで使用しているかどうかを判定可能とする。
     */
    public static class ApplySetting implements IDataMapper {

        /**
         * Boxed so that null stands for an absent skip count while 0 remains a real count.
         */
        private Integer skipSsids = null;

        /**
         * Same key text as CannotApplySetting.MAP_KEY_SKIP, so both records store their skip count
         * under skip_ssids.
         */
        private static final String MAP_KEY_SKIP = "skip_ssids";

        @Override
        public void setFromDataMap(Map<String, Object> dataMap) {
            // The cast needs the map value to be an Integer or null. Any other type, such as a
            // Long, makes it throw ClassCastException.
            skipSsids = (Integer)DataMapUtil.getObject(dataMap,MAP_KEY_SKIP,null);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> dataMap = new HashMap<>();
            DataMapUtil.putObject(dataMap, MAP_KEY_SKIP, skipSsids);
            return dataMap;
        }

        public void setSkip(Integer skipSsids) {
            this.skipSsids = skipSsids;
        }

    }

    /**
     * WiFi設定を適用できなかった結果をあらわす.
     * 設定されていなければnullなので、
     * オブジェクトがnullでないかどうかで使用しているかどうかを判定可能とする。
     */
    public static class CannotApplySetting implements IDataMapper {
        private Integer totalSsids = null;
        private Integer failedSsids = null;
        private Integer skipSsids = null;

        private static final String MAP_KEY_TOTAL_SSIDS = "total_ssids";
        private static final String MAP_KEY_FAILED_SSIDS = "failed_ssids";
        private static final String MAP_KEY_SKIP = "skip_ssids";

        @Override
        public void setFromDataMap(Map<String, Object> dataMap) {
            // Each count is cast from getObject separately, so an absent key leaves only that
            // field null. The Integer-or-null rule applies to every value.
            totalSsids = (Integer)DataMapUtil.getObject(dataMap,MAP_KEY_TOTAL_SSIDS,null);
            failedSsids = (Integer)DataMapUtil.getObject(dataMap,MAP_KEY_FAILED_SSIDS,null);
            skipSsids = (Integer)DataMapUtil.getObject(dataMap,MAP_KEY_SKIP,null);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> dataMap = new HashMap<>();
            // putObject receives the boxed values as they are, including null for any count that
            // was never set or read.
            DataMapUtil.putObject(dataMap, MAP_KEY_TOTAL_SSIDS, totalSsids);
            DataMapUtil.putObject(dataMap, MAP_KEY_FAILED_SSIDS, failedSsids);
            DataMapUtil.putObject(dataMap, MAP_KEY_SKIP, skipSsids);
            return dataMap;
        }

        public void setTotal(Integer totalSsids) {
            this.totalSsids = totalSsids;
        }

        public void setFailed(Integer failedSsids) {
            this.failedSsids = failedSsids;
        }

        public void setSkip(Integer skipSsids) {
            this.skipSsids = skipSsids;
        }

    }

}
