/*
 * Holds a single nullable monitoring flag and converts it to and from a string-keyed map. The
 * conversion uses DataMapUtil's empty-to-boolean helpers: toDataMap writes the map form and
 * setFromDataMap or the map constructor reads it back.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.HashMap;
import java.util.Map;

/**
 * Antivirus Status for SecureBrain.
 */
@Deprecated
public class AntivirusSecureBrainStatus implements IDataMapper {

    /** API名. */
    public static final String GUID = "{6B6FA936-A41C-4D4C-B803-6EFBC332B5A4}";

    // Map用キー
    public static final String MAP_KEY_MONITORING_ENABLE = "monitoring_enabled";

    /**
     * 監視有効フラグ
     */
    private Boolean mMonitoringEnabled = null;

    public AntivirusSecureBrainStatus() {
    }

    public AntivirusSecureBrainStatus(Map<String, Object> map) {
        setFromDataMap(map);
    }

    @Override
    public void setFromDataMap(Map<String, Object> map) {
        // The flag is stored as whatever Boolean the helper yields for monitoring_enabled, and it
        // replaces any earlier value.
        mMonitoringEnabled = DataMapUtil.getEmptyToBoolean(map, MAP_KEY_MONITORING_ENABLE);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_MONITORING_ENABLE, mMonitoringEnabled);
        return map;
    }

    public boolean isMonitoringEnabled() {
        // A null flag, as left by the no-arg constructor, reads as false.
        return mMonitoringEnabled != null ? mMonitoringEnabled : false;
    }

    public void setMonitoringEnabled(boolean monitoringEnabled) {
        mMonitoringEnabled = monitoringEnabled;
    }

}
