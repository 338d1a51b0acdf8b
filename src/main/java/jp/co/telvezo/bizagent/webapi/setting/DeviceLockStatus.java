/*
 * Carries the device's lock state as two Boolean objects rather than primitives, so each of the
 * user lock and the system lock can be true, false or null. setFromDataMap reads both values from
 * a string-keyed map and toDataMap writes them back under the same keys. The getters and setters
 * pass the values through unchanged.
 */
package jp.co.telvezo.bizagent.webapi.setting;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * デバイスロック状態をAPIユースケースに応じて送受信する．
 * <p>
 * GUID: {E2281EEA-8861-435E-897F-B1CFDD4C7F48}
 */
public class DeviceLockStatus implements IDataMapper  {

    public static final String GUID = "{E2281EEA-8861-435E-897F-B1CFDD4C7F48}";

    public static final String MAP_KEY_LOCKED = "locked";
    public static final String MAP_KEY_SYSTEM_LOCKED = "system_locked";

    private Boolean locked;
    private Boolean systemLocked;

    @Override
    public void setFromDataMap(Map<String, Object> data) {
        // The raw map value is cast directly, so a non-Boolean entry under either key throws
        // ClassCastException. null is passed as the default for a missing key.
        this.locked = (Boolean) DataMapUtil.getObject(data, MAP_KEY_LOCKED, null);
        this.systemLocked = (Boolean) DataMapUtil.getObject(data, MAP_KEY_SYSTEM_LOCKED, null);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> data = new HashMap<>();
        DataMapUtil.putObject(data, MAP_KEY_LOCKED, this.locked);
        DataMapUtil.putObject(data, MAP_KEY_SYSTEM_LOCKED, this.systemLocked);
        return data;
    }

    public Boolean getLocked() {
        return locked;
    }

    public void setLocked(Boolean locked) {
        this.locked = locked;
    }

    public Boolean getSystemLocked() {
        return systemLocked;
    }

    public void setSystemLocked(Boolean systemLocked) {
        this.systemLocked = systemLocked;
    }
}
