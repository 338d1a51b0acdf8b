/*
 * Holds a password-policy setting made of four character-class flags, an optional minimum length
 * and an enforce flag, read from and written to a string-keyed map through DataMapUtil.
 * setFromDataMap overwrites every field, so an object built with the map constructor takes its
 * whole state from that map. toDataMap writes each field under the same key constants, which keeps
 * a read-then-write round trip on one set of keys. toString renders the fields in declaration
 * order.
 */
package jp.co.telvezo.bizagent.webapi.setting.locallock;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class PasswordPolicy implements IDataMapper {

    public static final String MAP_KEY_UNSPECIFIED = "unspecified";
    public static final String MAP_KEY_NUMERIC = "numeric";
    public static final String MAP_KEY_ALPHABETIC = "alphabetic";
    public static final String MAP_KEY_ALPHANUMERIC = "alphanumeric";
    public static final String MAP_KEY_MINIMUM_LENGTH = "minimum_length";
    public static final String MAP_KEY_ENFORCE = "enforce";

    private boolean unspecified;
    private boolean numeric;
    private boolean alphabetic;
    private boolean alphanumeric;
    private Integer minimumLength;
    private boolean enforce;

    public PasswordPolicy() { }

    public PasswordPolicy(Map<String, Object> map) {
        this.setFromDataMap(map);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setFromDataMap(Map<String, Object> map) {
        // The four character-class flags and enforce are read with getEmptyToBoolean here and
        // written with putEmptyFromBoolean in toDataMap; change both sides together, or these keys
        // will be written in a form that is not read back the same way.
        this.unspecified = DataMapUtil.getEmptyToBoolean(map, MAP_KEY_UNSPECIFIED);
        this.numeric = DataMapUtil.getEmptyToBoolean(map, MAP_KEY_NUMERIC);
        this.alphabetic = DataMapUtil.getEmptyToBoolean(map, MAP_KEY_ALPHABETIC);
        this.alphanumeric = DataMapUtil.getEmptyToBoolean(map, MAP_KEY_ALPHANUMERIC);
        // The minimum_length value must be an Integer or null, because a Long or Double stored
        // there fails the cast.
        this.minimumLength = (Integer)DataMapUtil.getObject(map, MAP_KEY_MINIMUM_LENGTH, null);
        this.enforce = DataMapUtil.getEmptyToBoolean(map, MAP_KEY_ENFORCE);
    }

    @Override
    public Map<String, Object> toDataMap() {
        // A new map is built on each call, so the result does not follow later setter calls.
        Map<String, Object> ret = new HashMap<>();

        DataMapUtil.putEmptyFromBoolean(ret, MAP_KEY_UNSPECIFIED, this.unspecified);
        DataMapUtil.putEmptyFromBoolean(ret, MAP_KEY_NUMERIC, this.numeric);
        DataMapUtil.putEmptyFromBoolean(ret, MAP_KEY_ALPHABETIC, this.alphabetic);
        DataMapUtil.putEmptyFromBoolean(ret, MAP_KEY_ALPHANUMERIC, this.alphanumeric);
        DataMapUtil.putObject(ret, MAP_KEY_MINIMUM_LENGTH, this.minimumLength);
        DataMapUtil.putEmptyFromBoolean(ret, MAP_KEY_ENFORCE, this.enforce);

        return ret;
    }

    public boolean isUnspecified() {
        return unspecified;
    }

    public void setUnspecified(boolean unspecified) {
        this.unspecified = unspecified;
    }

    public boolean isNumeric() {
        return numeric;
    }

    public void setNumeric(boolean numeric) {
        this.numeric = numeric;
    }

    public boolean isAlphabetic() {
        return alphabetic;
    }

    public void setAlphabetic(boolean alphabetic) {
        this.alphabetic = alphabetic;
    }

    public boolean isAlphanumeric() {
        return alphanumeric;
    }

    public void setAlphanumeric(boolean alphanumeric) {
        this.alphanumeric = alphanumeric;
    }

    public Integer getMinimumLength() {
        return minimumLength;
    }

    public void setMinimumLength(Integer minimumLength) {
        this.minimumLength = minimumLength;
    }

    public boolean isEnforce() {
        return enforce;
    }

    public void setEnforce(boolean enforce) {
        this.enforce = enforce;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("Unspecified: ").append(this.unspecified);
        sb.append(", Numeric: ").append(this.numeric);
        sb.append(", Alphabetic: ").append(this.alphabetic);
        sb.append(", Alphanumeric: ").append(this.alphanumeric);
        sb.append(", MinimumLength: ").append(this.minimumLength == null ? "<none>" : this.minimumLength.intValue());
        sb.append(", Enforce: ").append(this.enforce);

        return sb.toString();
    }
}
