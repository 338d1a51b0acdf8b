/*
 * Holds three minimum counts for a password lock rule (length, letters and digits) and moves them
 * between a data map and Integer fields. Each is read through getObject with a cast and written
 * back with putObject under the same key.
 */
package jp.co.telvezo.bizagent.webapi.setting.locallock;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class LockByPassword implements IDataMapper {

    public static final String MAP_KEY_MINIMUM_LENGTH = "minimum_length";
    public static final String MAP_KEY_MINIMUM_LETTERS = "minimum_letters";
    public static final String MAP_KEY_MINIMUM_NUMERIC = "minimum_numeric";

    /**
     * Boxed, so each can hold null as well as a number; no range is enforced on read or on set.
     */
    private Integer minimumLength;
    private Integer minimumLetters;
    private Integer minimumNumeric;

    public LockByPassword() {
        super();
    }
    
    
    public LockByPassword(Map<String, Object> data) {
        setFromDataMap(data);
    }

    
    // ============================================================
    // impl IDataMapper
    // ============================================================

    @Override
    public void setFromDataMap(Map<String, Object> data) {
        // null is the fallback, and the cast throws ClassCastException if a key holds anything but
        // an Integer, for example a Long.
        minimumLength = (Integer) DataMapUtil.getObject(data, MAP_KEY_MINIMUM_LENGTH, null);
        minimumLetters = (Integer) DataMapUtil.getObject(data, MAP_KEY_MINIMUM_LETTERS, null);
        minimumNumeric = (Integer) DataMapUtil.getObject(data, MAP_KEY_MINIMUM_NUMERIC, null);
    }

    @Override
    public Map<String, Object> toDataMap() {
        HashMap<String, Object> data = new HashMap<>();

        // putObject writes each value as it is, so the map holds Integer values that the casts on
        // read accept.
        DataMapUtil.putObject(data, MAP_KEY_MINIMUM_LENGTH, minimumLength);
        DataMapUtil.putObject(data, MAP_KEY_MINIMUM_LETTERS, minimumLetters);
        DataMapUtil.putObject(data, MAP_KEY_MINIMUM_NUMERIC, minimumNumeric);

        return data;
    }

    // ============================================================
    // getter / setter
    // ============================================================

    public Integer getMinimumLength() {
        return minimumLength;
    }

    /**
     * Setters store any value, null or negative included, without checks.
     */
    public void setMinimumLength(Integer minimumLength) {
        this.minimumLength = minimumLength;
    }

    public Integer getMinimumLetters() {
        return minimumLetters;
    }

    public void setMinimumLetters(Integer minimumLetters) {
        this.minimumLetters = minimumLetters;
    }

    public Integer getMinimumNumeric() {
        return minimumNumeric;
    }

    public void setMinimumNumeric(Integer minimumNumeric) {
        this.minimumNumeric = minimumNumeric;
    }

}
