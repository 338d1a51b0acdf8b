/*
 * Adds an unsupported flag to SettingEvent and reads and writes it after the inherited fields, in
 * the same map. Its field and key are protected, so subclasses can reach them directly.
 */
package jp.co.telvezo.bizagent.webapi.setting;

import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;

/**
 * WiFi制御のイベントをあらわす.
 *
 */
public class WifiFilteringEvent extends SettingEvent {
    public static final String GUID = "{793BF7C6-1847-4E9D-9819-3F3BC818B398}";
    protected boolean unsupported = false;

    protected static final String MAP_KEY_UNSUPPORTED = "unsupported";

    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        // The superclass reads first, so its fields are set before the unsupported flag is read
        // from the same map.
        super.setFromDataMap(dataMap);
        unsupported = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_UNSUPPORTED);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> dataMap = super.toDataMap();
        DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_UNSUPPORTED, unsupported);
        return dataMap;
    }

    public boolean isUnsupported() {
        return unsupported;
    }

    public void setUnsupported(boolean unsupported) {
        this.unsupported = unsupported;
    }
}
