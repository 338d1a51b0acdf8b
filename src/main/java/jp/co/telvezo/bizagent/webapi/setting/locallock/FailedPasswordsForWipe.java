/*
 * Carries the failed-password settings between a data map and typed fields: a flag, two counts and
 * a lock message. The counts are Integer, so they can hold null, the fallback given on read. The
 * flag is a primitive and always has a value.
 */
package jp.co.telvezo.bizagent.webapi.setting.locallock;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class FailedPasswordsForWipe implements IDataMapper {

    public static final String MAP_KEY_INFINITE = "infinite";
    public static final String MAP_KEY_COUNT = "count";
    public static final String MAP_KEY_COUNT_FOR_LOCK = "count_for_lock";
    public static final String MAP_KEY_LOCK_MESSAGE = "lock_message";

    /**
     * Uses the getEmptyToBoolean and putEmptyFromBoolean helpers, not the primitive boolean ones;
     * keep both sides in step.
     */
    private boolean infinite;
    private Integer count;
    private Integer countForLock;
    private String lockMessage;

    
    /**
     * Leaves the flag false and the counts and message null until setFromDataMap or the setters
     * fill them.
     */
    public FailedPasswordsForWipe() {
        super();
    }
    
    
    public FailedPasswordsForWipe(Map<String, Object> data) {
        setFromDataMap(data);
    }

    
    // ============================================================
    // impl IDataMapper
    // ============================================================

    @Override
    public void setFromDataMap(Map<String, Object> data) {
        infinite = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_INFINITE);
        // Raw casts: any non-Integer value under these keys, such as a Long or a String, throws
        // ClassCastException here.
        count = (Integer) DataMapUtil.getObject(data, MAP_KEY_COUNT, null);
        countForLock = (Integer) DataMapUtil.getObject(data, MAP_KEY_COUNT_FOR_LOCK, null);
        lockMessage = DataMapUtil.getString(data, MAP_KEY_LOCK_MESSAGE, null);
    }

    @Override
    public Map<String, Object> toDataMap() {
        HashMap<String, Object> data = new HashMap<>();

        // Keys and helpers mirror setFromDataMap one for one, so a map round trip keeps every
        // field.
        DataMapUtil.putEmptyFromBoolean(data, MAP_KEY_INFINITE, infinite);
        DataMapUtil.putObject(data, MAP_KEY_COUNT, count);
        DataMapUtil.putObject(data, MAP_KEY_COUNT_FOR_LOCK, countForLock);
        DataMapUtil.putString(data, MAP_KEY_LOCK_MESSAGE, lockMessage);
        
        return data;
    }

    // ============================================================
    // getter / setter
    // ============================================================

    public boolean isInfinite() {
        return infinite;
    }

    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
    }

    public Integer getCount() {
        return count;
    }

    /**
     * Setters store any value, null included, with no checks.
     */
    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getCountForLock() {
        return countForLock;
    }

    public void setCountForLock(Integer countForLock) {
        this.countForLock = countForLock;
    }

    public void setLockMessage(String lockMessage) {
        this.lockMessage = lockMessage;
    }

    public String getLockMessage() {
        return lockMessage;
    }


}
