/*
 * Stands for a reply that carries no data: reading ignores the incoming map and writing yields an
 * empty map.
 */
package jp.co.telvezo.bizagent.webapi.commondata;

import java.util.Collections;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class Success implements IDataMapper  {

    //ctor
    /**
     * Constructor.
     */
    public Success() {
    }

    /**
     * Constructor.
     * @param dataMap シリアライズ済みデータMap.
     */
    public Success(final Map<String, Object> dataMap) {
        setFromDataMap(dataMap);
    }


    // override
    @Override
    public Map<String, Object> toDataMap() {
        // Collections.emptyMap is immutable, so callers must not add entries to the returned map.
        return Collections.emptyMap();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setFromDataMap(final Map<String, Object> dataMap) {
    }


}
