/*
 * Holds a lock-timeout status, made of an infinite flag and a nullable Double timeout, and moves
 * it to and from a string-keyed map under the MAP_KEY_ constants, with setFromDataMap and
 * toDataMap using the same keys.
 */
package jp.co.telvezo.bizagent.webapi.status.locallock;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * This is a container for the TimeToLock Status.
 */
public class TimeToLockStatus implements IDataMapper {
    private boolean infinite;
    private Double timeout;
    
    public static final String MAP_KEY_INFINITE = "infinite";
    public static final String MAP_KEY_TIMEOUT = "timeout";

    public TimeToLockStatus() {
    }

    public TimeToLockStatus(Map<String, Object> dataMap) {
        setFromDataMap(dataMap);
    }
    
    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        infinite = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_INFINITE);
        // The map must hold a Double or null under this key; an Integer or Long value makes the
        // cast throw ClassCastException.
        timeout = (Double) DataMapUtil.getObject(dataMap, MAP_KEY_TIMEOUT, null);
    }

    @Override
    public Map<String, Object> toDataMap() {
        // A new map is built on each call, so callers may change it without affecting this object.
        Map<String, Object> dataMap = new HashMap<String, Object>();
        DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_INFINITE, infinite);
        DataMapUtil.putObject(dataMap, MAP_KEY_TIMEOUT, timeout);
        return dataMap;
    }

    /**
     * @return the infinite
     */
    public boolean isInfinite() {
        return infinite;
    }

    /**
     * @param infinite the infinite to set
     */
    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
    }

    /**
     * @return the timeout
     */
    public Double getTimeout() {
        return timeout;
    }

    /**
     * @param timeout the timeout to set
     */
    public void setTimeout(Double timeout) {
        this.timeout = timeout;
    }
    
    @Override
    public String toString() {
        return new StringBuffer()
            .append("Infinite: ").append(infinite)
            .append(", Timeout: ").append(timeout == null ? "<none>" : timeout)
            .toString();
    }
}
