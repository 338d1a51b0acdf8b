/*
 * Converts a device's battery state between a string-keyed data map and typed fields. The outer
 * class holds a level and a nested Status. setFromDataMap reads "level" as a Double and turns the
 * nested "status" map into a Status, and toDataMap writes both back. Status encodes one
 * BatteryManager status constant as the presence of one of five keys, each mapped to an empty map,
 * so the key name rather than its value carries the state.
 */
package jp.co.telvezo.bizagent.webapi;

import android.os.BatteryManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BatteryStatus implements IDataMapper {
    public final static String GUID = "{743133D3-AB01-4AA4-8791-A489AE5CF511}";

    /**
     * Null until it is set or read from a map. The setter takes a primitive double, so once set it
     * cannot be cleared back to null through the setter.
     */
    private Double batteryLevel = null;
    private Status status = null;

    public static class Status implements IDataMapper {
        public static final String MAP_KEY_UNKNOWN = "unknown";
        public static final String MAP_KEY_CHARGING = "charging";
        public static final String MAP_KEY_DISCHARGING = "discharging";
        public static final String MAP_KEY_NOT_CHARGING = "not_charging";
        public static final String MAP_KEY_FULL = "full";

        /**
         * Null means no status is known. A value other than the five constants handled in
         * toDataMap produces an empty map on output.
         */
        private Integer batteryStatus;  // BatteryManager.XXX(ステータス定値)

        public Status() {
            ;
        }

        public Status(Map<String, Object> dataMap) {
            setFromDataMap(dataMap);
        }

        @Override
        public void setFromDataMap(Map<String, Object> dataMap) {
            // Keys are tested in a fixed order, so a map with several status keys resolves to the
            // first match. For example, {"charging":{}, "full":{}} gives BATTERY_STATUS_CHARGING.
            // If no key matches, batteryStatus keeps its previous value rather than being cleared.
            if (dataMap.containsKey(MAP_KEY_UNKNOWN)) {
                batteryStatus = BatteryManager.BATTERY_STATUS_UNKNOWN;
            } else if (dataMap.containsKey(MAP_KEY_CHARGING)) {
                batteryStatus = BatteryManager.BATTERY_STATUS_CHARGING;
            } else if (dataMap.containsKey(MAP_KEY_DISCHARGING)) {
                batteryStatus = BatteryManager.BATTERY_STATUS_DISCHARGING;
            } else if (dataMap.containsKey(MAP_KEY_NOT_CHARGING)) {
                batteryStatus = BatteryManager.BATTERY_STATUS_NOT_CHARGING;
            } else if (dataMap.containsKey(MAP_KEY_FULL)) {
                batteryStatus = BatteryManager.BATTERY_STATUS_FULL;
            }
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> dataMap = new HashMap<String, Object>();
            // An unset status yields an empty map, so the output never holds a null status entry.
            if (batteryStatus == null) {
                return dataMap;
            }
            // The Integer is unboxed for each comparison. Null was already returned above, so
            // unboxing cannot throw NullPointerException here.
            if (batteryStatus == BatteryManager.BATTERY_STATUS_UNKNOWN) {
                // Only the key matters, which mirrors setFromDataMap, since that method tests
                // presence and never reads the value.
                DataMapUtil.putObject(dataMap, MAP_KEY_UNKNOWN, Collections.emptyMap());
            } else if (batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
                DataMapUtil.putObject(dataMap, MAP_KEY_CHARGING, Collections.emptyMap());
            } else if (batteryStatus == BatteryManager.BATTERY_STATUS_DISCHARGING) {
                DataMapUtil.putObject(dataMap, MAP_KEY_DISCHARGING, Collections.emptyMap());
            } else if (batteryStatus == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
                DataMapUtil.putObject(dataMap, MAP_KEY_NOT_CHARGING, Collections.emptyMap());
            } else if (batteryStatus == BatteryManager.BATTERY_STATUS_FULL) {
                DataMapUtil.putObject(dataMap, MAP_KEY_FULL, Collections.emptyMap());
            }
            return dataMap;
        }
        
        public Integer getStatus() {
            return batteryStatus;
        }

        public void setStatus(Integer batteryStatus) {
            this.batteryStatus = batteryStatus;
        }
    }

    public static final String MAP_KEY_BATTERY_LEVEL = "level";
    public static final String MAP_KEY_BATTERY_STATUS = "status";

    public BatteryStatus() {
        ;
    }

    public BatteryStatus(Map<String, Object> dataMap) {
        setFromDataMap(dataMap);
    }

    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        // The object returned under "level" is cast to Double, so any other non-null type there,
        // an Integer for instance, throws ClassCastException.
        batteryLevel = (Double) DataMapUtil.getObject(dataMap, MAP_KEY_BATTERY_LEVEL, null);
        // The nested "status" map is turned into a Status through DataMapUtil.getDataMap, with
        // null passed as the fallback.
        status = DataMapUtil.getDataMap(dataMap, MAP_KEY_BATTERY_STATUS, null, Status.class);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        DataMapUtil.putObject(dataMap, MAP_KEY_BATTERY_LEVEL, batteryLevel);
        DataMapUtil.putDataMap(dataMap, MAP_KEY_BATTERY_STATUS, status);
        return dataMap;
    }

    public Double getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(double batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public Integer getBatteryStatus() {
        // Returns null when no Status object exists, instead of throwing.
        return status == null ? null : status.getStatus();
    }

    public void setBatteryStatus(int batteryStatus) {
        // Replaces any earlier Status object rather than updating it, so a Status fetched before
        // this call no longer reflects this setting.
        this.status = new Status();
        status.setStatus(batteryStatus);
    }
}
