/*
 * Request parameter for emm_user_token_generate: a single GUID, sent as the map {"guid": value}
 * and readable back from such a map.
 */
package jp.co.telvezo.bizagent.webapi.emm;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
* <p>emm_user_token_generateのリクエストパラメータ</p>
*/
public class EmmUserTokenGenerateParam implements IDataMapper {

    public static final String MAP_KEY_GUID = "guid";
    private String guid;

    /**
     * コンストラクタ
     * @param guid
     * 一意に識別するID
     */
    public EmmUserTokenGenerateParam(String guid) {
        this.guid = guid  ;
    }

    /**
     * Builds the parameter from a received map; the GUID is null when the "guid" key is absent.
     */
    public EmmUserTokenGenerateParam(Map<String, Object> dataMap) {
        setFromDataMap(dataMap);
    }

    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        guid = DataMapUtil.getString(dataMap, MAP_KEY_GUID, null);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        DataMapUtil.putString(dataMap, MAP_KEY_GUID, guid);

        return dataMap;
    }

    public final String getGUID() {
        return guid;
    }
}
