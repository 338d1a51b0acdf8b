/*
 * Holds a system update policy as a type string plus start and end minutes, and reads and writes
 * them through DataMapUtil using a string-keyed data map. The only constructor fills every field
 * from a map, so an instance always starts from map data. The getters return the parsed values
 * unchanged.
 */
package jp.co.telvezo.bizagent.webapi.setting;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * システムアップデート設定をあらわす.
 *
 */
public class SystemUpdatePolicySetting implements IDataMapper {
    public static final String GUID = "{BB6F7CA1-EC9B-46C6-A171-0B19B008E5D9}";
    private String type;
    /**
     * Starts at 0. setFromDataMap also passes 0 as the fallback argument for start_minutes.
     */
    private int startMinute = 0;
    private int endMinute = 0;
    private static final String MAP_KEY_TYPE = "type";
    private static final String MAP_KEY_START_MINUTE = "start_minutes";
    private static final String MAP_KEY_END_MINUTE = "end_minutes";

    public SystemUpdatePolicySetting(Map<String, Object> dataMap) {
        setFromDataMap(dataMap);
    }

    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        // Each key is read with its own fallback argument: null for the type and 0 for both minute
        // values.
        type = DataMapUtil.getString(dataMap, MAP_KEY_TYPE, null);
        startMinute = DataMapUtil.getPrimitiveInt(dataMap, MAP_KEY_START_MINUTE, 0);
        endMinute = DataMapUtil.getPrimitiveInt(dataMap, MAP_KEY_END_MINUTE, 0);
    }

    @Override
    public Map<String, Object> toDataMap() {
        // A new HashMap is built on each call, so a caller can change the returned map without
        // altering this object's fields.
        Map<String, Object> dataMap = new HashMap<>();
        DataMapUtil.putString(dataMap, MAP_KEY_TYPE, type);
        DataMapUtil.putPrimitiveInt(dataMap, MAP_KEY_START_MINUTE, startMinute);
        DataMapUtil.putPrimitiveInt(dataMap, MAP_KEY_END_MINUTE, endMinute);
        return dataMap;
    }

    public String getType() {
        return type;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public int getEndMinute() {
        return endMinute;
    }

}
