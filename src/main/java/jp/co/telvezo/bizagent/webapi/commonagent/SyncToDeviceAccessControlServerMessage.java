/*
 * Payload-free message known only by its GUID: toDataMap returns the immutable
 * Collections.emptyMap, so callers cannot add entries, and setFromDataMap ignores whatever map it
 * gets.
 */
package jp.co.telvezo.bizagent.webapi.commonagent;

import java.util.Collections;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * Data object contains empty data.
 */
public class SyncToDeviceAccessControlServerMessage implements IDataMapper {
    public static final String GUID = "{CC435B89-A319-49D5-8625-BD0A69F2989D}";

    @Override
    public Map<String, Object> toDataMap() {
        return Collections.emptyMap();
    }

    @Override
    public void setFromDataMap(final Map<String, Object> map) {
    }

}
