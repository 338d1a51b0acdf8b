/*
 * Holds one logger-enabled flag and maps it to and from the logger_enabled key through
 * DataMapUtil. The class declares no constructor, so only the implicit no-argument one exists, and
 * the flag starts false until setFromDataMap or setLoggerEnabled sets it.
 */
package jp.co.telvezo.bizagent.webapi.setting.scope;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class DeviceActionLogSetting implements IDataMapper {

    public static final String GUID = "{CAD37DFA-F7CC-46C1-AB3F-CD29375AB7CF}";

    public static final String MAP_KEY_LOGGER_ENABLED = "logger_enabled";

    private boolean loggerEnabled;


    @Override
    public void setFromDataMap(Map<String, Object> map) {
        this.loggerEnabled = DataMapUtil.getEmptyToBoolean(map, MAP_KEY_LOGGER_ENABLED);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> ret = new HashMap<>();

        DataMapUtil.putEmptyFromBoolean(ret, MAP_KEY_LOGGER_ENABLED, this.loggerEnabled);

        return ret;
    }

    public boolean isLoggerEnabled() {
        return loggerEnabled;
    }

    public void setLoggerEnabled(boolean loggerEnabled) {
        this.loggerEnabled = loggerEnabled;
    }
}
