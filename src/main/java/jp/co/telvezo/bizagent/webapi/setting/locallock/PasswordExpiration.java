/*
 * Holds a password-expiration setting as an infinite flag plus an optional timeout, and converts
 * it to and from a string-keyed map through DataMapUtil. setFromDataMap reads both keys and
 * toDataMap writes them back under the same constants, so a read followed by a write uses the same
 * pair of keys.
 */
package jp.co.telvezo.bizagent.webapi.setting.locallock;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class PasswordExpiration implements IDataMapper {

    public static final String MAP_KEY_INFINITE = "infinite";
    public static final String MAP_KEY_TIMEOUT = "timeout";

    private boolean infinite;
    private Double timeout;


    public PasswordExpiration() { }

    public PasswordExpiration(Map<String, Object> map) {
        this.setFromDataMap(map);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setFromDataMap(Map<String, Object> map) {
        this.infinite = DataMapUtil.getEmptyToBoolean(map, MAP_KEY_INFINITE);
        // The value under timeout must be a Double or null, because an Integer such as 30 fails
        // this cast with ClassCastException.
        this.timeout = (Double)DataMapUtil.getObject(map, MAP_KEY_TIMEOUT, null);
    }

    @Override
    public Map<String, Object> toDataMap() {
        // A new map is built on each call, so callers can change it without touching this object's
        // fields.
        Map<String, Object> ret = new HashMap<>();

        DataMapUtil.putEmptyFromBoolean(ret, MAP_KEY_INFINITE, this.infinite);
        DataMapUtil.putObject(ret, MAP_KEY_TIMEOUT, this.timeout);

        return ret;
    }

    public boolean isInfinite() {
        return infinite;
    }

    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
    }

    public Double getTimeout() {
        return timeout;
    }

    public void setTimeout(Double timeout) {
        this.timeout = timeout;
    }
}
