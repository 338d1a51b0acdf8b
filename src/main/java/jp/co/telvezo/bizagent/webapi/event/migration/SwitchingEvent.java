/*
 * Holds one int under the data-map key switching_fail, stored in mMigrationVersion, and converts
 * it to and from a string-keyed map through DataMapUtil. A new or unset instance holds -1, and
 * setSwitchingFail replaces the value before toDataMap writes it out.
 */
package jp.co.telvezo.bizagent.webapi.event.migration;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class SwitchingEvent implements IDataMapper {
    public static final String GUID = "{7A9B6A3A-3DA8-43B7-8EA2-EBC3E10F8D82}";

    public static final String MAP_KEY_SWITCHING_FAIL = "switching_fail";

    private int mMigrationVersion = -1;

    public SwitchingEvent() {
    }

    public SwitchingEvent(Map<String, Object> dataMap) {
        this.setFromDataMap(dataMap);
    }

    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        // Passes -1 as the fallback, the same value the field starts with, so a map without this
        // key reads back as if nothing were set.
        this.mMigrationVersion = DataMapUtil.getPrimitiveInt(dataMap, MAP_KEY_SWITCHING_FAIL, -1);
    }


    @Override
    public Map<String, Object> toDataMap() {
        HashMap<String, Object> dataMap = new HashMap<>();
        DataMapUtil.putPrimitiveInt(dataMap, MAP_KEY_SWITCHING_FAIL, this.mMigrationVersion);
        return dataMap;
    }

    public void setSwitchingFail(int migrationVersion) {
        this.mMigrationVersion = migrationVersion;
    }
}
