/*
 * Holds a time-to-lock setting as an infinite flag plus an optional timeout, and converts it to
 * and from a string-keyed map through DataMapUtil. It uses the same keys and the same handling as
 * the password-expiration setting in this package.
 */
package jp.co.telvezo.bizagent.webapi.setting.locallock;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class TimeToLock implements IDataMapper {

    public static final String MAP_KEY_INFINITE = "infinite";
    public static final String MAP_KEY_TIMEOUT = "timeout";

    private boolean infinite;
    private Double timeout;


    public TimeToLock() { }

    public TimeToLock(Map<String, Object> map) {
        this.setFromDataMap(map);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setFromDataMap(Map<String, Object> map) {
        this.infinite = DataMapUtil.getEmptyToBoolean(map, MAP_KEY_INFINITE);
        // The timeout entry must be a Double or null; an integral value such as 300 stored as an
        // Integer fails this cast.
        this.timeout = (Double)DataMapUtil.getObject(map, MAP_KEY_TIMEOUT, null);
    }

    @Override
    public Map<String, Object> toDataMap() {
        // A new map is built per call, so editing the result leaves this object unchanged.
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
