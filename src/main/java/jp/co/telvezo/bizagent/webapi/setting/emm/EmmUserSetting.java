/*
 * Holds one guid string, read from a data map when the object is built and written back under the
 * same "guid" key by toDataMap, so a map read in and written out keeps that entry.
 */
package jp.co.telvezo.bizagent.webapi.setting.emm;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * EMMユーザ設定.
 */
public class EmmUserSetting implements IDataMapper {
    /** GUID. */
    public static final String GUID = "{5C9B452C-DC8D-47C0-85C9-AC6FF77132CF}";

    /** マップキー: GUID. */
    private static final String MAP_KEY_GUID = "guid";

    /** GUID. */
    private String guid;

    public EmmUserSetting(Map<String, Object> map) {
        this.setFromDataMap(map);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setFromDataMap(Map<String, Object> map) {
        // The cast needs the stored value to be a String or null; any other type throws
        // ClassCastException here. Null is passed as the fallback value.
        this.guid = (String) DataMapUtil.getObject(map, MAP_KEY_GUID, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, Object> toDataMap() {
        HashMap<String, Object> map = new HashMap<>();
        DataMapUtil.putObject(map, MAP_KEY_GUID, this.guid);

        return map;
    }

    /**
     * Returns the guid read from the map, not the class constant GUID.
     */
    public String getGUID() {
        return this.guid;
    }
}
