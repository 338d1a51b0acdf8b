/*
 * Wraps a password-history length as an optional Integer and maps it to and from the length key
 * through DataMapUtil; the no-argument constructor leaves length null until setLength or
 * setFromDataMap sets it.
 */
package jp.co.telvezo.bizagent.webapi.setting.locallock;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class PasswordHistory implements IDataMapper {

    public static final String MAP_KEY_LENGTH = "length";

    private Integer length;

    public PasswordHistory() { }

    public PasswordHistory(Map<String, Object> map) {
        this.setFromDataMap(map);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setFromDataMap(Map<String, Object> map) {
        // The stored value must be an Integer or null, since any other type, such as a Long, fails
        // the cast.
        this.length = (Integer)DataMapUtil.getObject(map, MAP_KEY_LENGTH, null);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> ret = new HashMap<>();

        DataMapUtil.putObject(ret, MAP_KEY_LENGTH, this.length);

        return ret;
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }
}
