/*
 * Holds a password-quality status as six boolean flags and an optional minimum length, and
 * converts it to and from a string-keyed map. setFromDataMap reads each field from the map under
 * the MAP_KEY_ constants, and toDataMap writes them back under the same keys, so the two methods
 * must change together. Flags pass through DataMapUtil's paired boolean helpers, while the length
 * uses its plain object helpers and may be null.
 */
package jp.co.telvezo.bizagent.webapi.status.locallock;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * This is a container for the PasswordQuality Status.
 */
public class PasswordQuality implements IDataMapper {
    /**
     * Nothing ties the six flags together, so any mix of them may be true at once, including none
     * or several.
     */
    private boolean unspecified;
    private boolean something;
    private boolean numeric;
    private boolean alphabetic;
    private boolean alphanumeric;
    private boolean complex;
    private Integer minimumLength;

    /**
     * Map keys shared by setFromDataMap and toDataMap; renaming one changes both the key that is
     * read and the key that is written.
     */
    public static final String MAP_KEY_UNSPECIFIED = "unspecified";
    public static final String MAP_KEY_SOMETHING = "something";
    public static final String MAP_KEY_NUMERIC = "numeric";
    public static final String MAP_KEY_ALPHABETIC = "alphabetic";
    public static final String MAP_KEY_ALPHANUMERIC = "alphanumeric";
    public static final String MAP_KEY_COMPLEX = "complex";
    public static final String MAP_KEY_MINIMUM_LENGTH = "minimum_length";

    public PasswordQuality() {
    }

    /**
     * Fills every field from the given map by delegating to setFromDataMap.
     */
    public PasswordQuality(Map<String, Object> dataMap) {
        setFromDataMap(dataMap);
    }
    
    /**
     * Assigns all seven fields on every call, so nothing from an earlier state of a reused
     * instance survives.
     */
    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        unspecified = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_UNSPECIFIED);
        something = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_SOMETHING);
        numeric = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_NUMERIC);
        alphabetic = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_ALPHABETIC);
        alphanumeric = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_ALPHANUMERIC);
        complex = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_COMPLEX);
        // The value must be an Integer or null. Null is passed as the fallback and goes through
        // the cast without error, but any other number type, such as Long, makes this cast throw
        // ClassCastException.
        minimumLength = (Integer) DataMapUtil.getObject(dataMap, MAP_KEY_MINIMUM_LENGTH, null);
    }

    /**
     * Builds a new HashMap on each call, so changing the returned map does not touch this object's
     * fields.
     */
    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_UNSPECIFIED, unspecified);
        DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_SOMETHING, something);
        DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_NUMERIC, numeric);
        DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_ALPHABETIC, alphabetic);
        DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_ALPHANUMERIC, alphanumeric);
        DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_COMPLEX, complex);
        // minimumLength is passed even when it is null; how a null is stored is left to
        // DataMapUtil.putObject.
        DataMapUtil.putObject(dataMap, MAP_KEY_MINIMUM_LENGTH, minimumLength);
        return dataMap;
    }
    
    /**
     * @return the unspecified
     */
    public boolean isUnspecified() {
        return unspecified;
    }

    /**
     * @param unspecified the unspecified to set
     */
    public void setUnspecified(boolean unspecified) {
        this.unspecified = unspecified;
    }

    /**
     * @return the something
     */
    public boolean isSomething() {
        return something;
    }

    /**
     * @param something the something to set
     */
    public void setSomething(boolean something) {
        this.something = something;
    }

    /**
     * @return the numeric
     */
    public boolean isNumeric() {
        return numeric;
    }

    /**
     * @param numeric the numeric to set
     */
    public void setNumeric(boolean numeric) {
        this.numeric = numeric;
    }

    /**
     * @return the alphabetic
     */
    public boolean isAlphabetic() {
        return alphabetic;
    }

    /**
     * @param alphabetic the alphabetic to set
     */
    public void setAlphabetic(boolean alphabetic) {
        this.alphabetic = alphabetic;
    }

    /**
     * @return the alphanumeric
     */
    public boolean isAlphanumeric() {
        return alphanumeric;
    }

    /**
     * @param alphanumeric the alphanumeric to set
     */
    public void setAlphanumeric(boolean alphanumeric) {
        this.alphanumeric = alphanumeric;
    }

    /**
     * @return the complex
     */
    public boolean isComplex() {
        return complex;
    }

    /**
     * @param complex the complex to set
     */
    public void setComplex(boolean complex) {
        this.complex = complex;
    }

    /**
     * @return the minimumLength
     */
    public Integer getMinimumLength() {
        return minimumLength;
    }

    /**
     * @param minimumLength the minimumLength to set
     */
    public void setMinimumLength(Integer minimumLength) {
        this.minimumLength = minimumLength;
    }
    
    @Override
    public String toString() {
        return new StringBuffer()
            .append("Unspecified: ").append(unspecified)
            .append(", Something: ").append(something)
            .append(", Numeric: ").append(numeric)
            .append(", Alphabetic: ").append(alphabetic)
            .append(", Alphanumeric: ").append(alphanumeric)
            .append(", Complex: ").append(complex)
            .append(", MinimumLength: ").append(minimumLength == null ? "<none>" : minimumLength)
            .toString();
    }
}
