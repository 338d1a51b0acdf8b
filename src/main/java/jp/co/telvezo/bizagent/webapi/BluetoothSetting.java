/*
 * Maps a Bluetooth setting as two independent flags, "enable" and "disable", each read and written
 * through DataMapUtil's empty/boolean helper pair. Both flags can be true, or both false, at once,
 * and nothing here reconciles them.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.HashMap;
import java.util.Map;

public class BluetoothSetting implements IDataMapper {
    public final static String GUID = "{60192F8B-9580-424B-BFCF-35D821CB9432}";

    public static final String MAP_KEY_ENABLED = "enable";
    public static final String MAP_KEY_DISABLED = "disable";

    private boolean enable;
    private boolean disable;

    public BluetoothSetting() {
        ;
    }

    public BluetoothSetting(Map<String, Object> dataMap) {
        setFromDataMap(dataMap);
    }

    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        // Each flag is read separately, so one key being present has no effect on the other flag.
        enable = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_ENABLED);
        disable = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_DISABLED);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_ENABLED, enable);
        DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_DISABLED, disable);
        return dataMap;
    }

    public Boolean getEnable() {
        return enable;
    }

    public Boolean getDisable() {
        return disable;
    }

    /**
     * The Boolean is unboxed into a primitive field, so passing null throws NullPointerException.
     * The same applies to setDisable.
     */
    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setDisable(Boolean disable) {
        this.disable = disable;
    }
}
