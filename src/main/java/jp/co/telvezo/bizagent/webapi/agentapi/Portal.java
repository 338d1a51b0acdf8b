/*
 * Holds a single portal URL string and converts it to and from a key-value map under the key
 * "portal_url". The map constructor and setFromDataMap fill the field, and toDataMap writes it
 * back under the same key.
 */
package jp.co.telvezo.bizagent.webapi.agentapi;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * COCOPORTALのモデルです
 * 
 */
public class Portal implements IDataMapper {
    public static final String MAP_KEY_PORTAL_URL = "portal_url";

    private String mPortalUrl = null;

    public Portal() {
        //Nothing to do.
    }

    public Portal(Map<String, Object> dataMap) {
        setFromDataMap(dataMap);
    }

    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        // Overwrites the URL on every call, with null as the default handed to
        // DataMapUtil.getString.
        mPortalUrl = DataMapUtil.getString(dataMap, MAP_KEY_PORTAL_URL, null);
    }

    @Override
    public Map<String, Object> toDataMap() {
        // A capacity of 1 with a load factor of 1 gives a threshold of 1, which fits the single
        // entry put below without a resize.
        Map<String, Object> map = new HashMap<String, Object>(1, 1);
        DataMapUtil.putString(map, MAP_KEY_PORTAL_URL, mPortalUrl);
        return map;
    }

    /**
     * COCOPORTALのURLを取得します
     * @return COCOPORTALのURL
     */
    public String getPortalUrl() {
        return mPortalUrl;
    }

    /**
     * COCOPORTALのURLをセットします
     * @param portalUrl COCOPORTALのURL
     */
    public void setPortalUrl(String portalUrl) {
        mPortalUrl = portalUrl;
    }
}
