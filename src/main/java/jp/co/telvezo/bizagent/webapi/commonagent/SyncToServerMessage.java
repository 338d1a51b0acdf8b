/*
 * Message with no content, identified by its GUID: it writes the shared immutable empty map and
 * does nothing when read from a map.
 */
package jp.co.telvezo.bizagent.webapi.commonagent;

import java.util.Collections;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * Data object contains empty data.
 */
public class SyncToServerMessage implements IDataMapper {
    public static final String GUID = "{DC47BD66-77DD-4F11-BA4A-B3946363E512}";

    @Override
    public Map<String, Object> toDataMap() {
        return Collections.emptyMap();
    }

    @Override
    public void setFromDataMap(final Map<String, Object> map) {
    }
}
