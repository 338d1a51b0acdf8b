/*
 * Carries a single encourage flag and maps it to and from a map with DataMapUtil's
 * getEmptyToBoolean/putEmptyFromBoolean pair.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.HashMap;
import java.util.Map;

public class EncryptionSetting implements IDataMapper {

    public static final String GUID = "{B0C7272B-9F84-4346-9D7B-D8D0F2A38D3D}";

    private static final String MAP_KEY_ENCOURAGE = "encourage";

    /**
     * False until set. setFromDataMap always overwrites it, whatever the map holds.
     */
    private boolean mEncourage = false;

    public EncryptionSetting() {
    }

    public EncryptionSetting(Map<String, Object> data) {
        setFromDataMap(data);
    }

    @Override
    public void setFromDataMap(Map<String, Object> data) {
        mEncourage = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_ENCOURAGE);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> data = new HashMap<>();

        DataMapUtil.putEmptyFromBoolean(data, MAP_KEY_ENCOURAGE, mEncourage);

        return data;
    }

    public boolean isEncourage() {
        return mEncourage;
    }

    public void setEncourage(boolean encourage) {
        mEncourage = encourage;
    }
}
