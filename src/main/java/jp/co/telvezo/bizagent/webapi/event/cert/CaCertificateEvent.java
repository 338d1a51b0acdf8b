/*
 * Holds three flags about a CA certificate setting: it was saved, it could not be saved, or it is
 * unsupported. The flags are converted to and from a string-keyed data map through DataMapUtil.
 * The map constructor and setFromDataMap read all three flags from one map. toDataMap writes them
 * back under the same three keys, so the two methods mirror each other.
 */
package jp.co.telvezo.bizagent.webapi.event.cert;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class CaCertificateEvent implements IDataMapper {
    /**
     * CaCertificateEventSequence.getKey returns this value, which links stored sequences to this
     * event type.
     */
    public final static String GUID = "{7662747A-E689-4BEE-8432-EF5EE8E94432}";

    public final static String MAP_KEY_SAVE_SETTING = "save_setting";
    public final static String MAP_KEY_CANNOT_SAVE_SETTING = "cannot_save_setting";
    public final static String MAP_KEY_UNSUPPORTED = "unsupported";

    private boolean mSaveSetting;
    private boolean mCannotSaveSetting;
    private boolean mUnsupported;

    public CaCertificateEvent() {
    }

    /**
     * Delegates to setFromDataMap, so building from a map and refilling later follow one set of
     * reading rules.
     */
    public CaCertificateEvent(Map<String, Object> map) {
        setFromDataMap(map);
    }

    @Override
    public void setFromDataMap(Map<String, Object> map) {
        // Each flag is read independently, so a map with several of the keys set yields several
        // true flags at once.
        mSaveSetting = DataMapUtil.getEmptyToBoolean(map, MAP_KEY_SAVE_SETTING);
        mCannotSaveSetting = DataMapUtil.getEmptyToBoolean(map, MAP_KEY_CANNOT_SAVE_SETTING);
        mUnsupported = DataMapUtil.getEmptyToBoolean(map, MAP_KEY_UNSUPPORTED);
    }

    @Override
    public Map<String, Object> toDataMap() {
        // A fresh HashMap on every call, so changes a caller makes to the result do not reach this
        // event's fields.
        Map<String, Object> map = new HashMap<>();
        DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_SAVE_SETTING, mSaveSetting);
        DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_CANNOT_SAVE_SETTING, mCannotSaveSetting);
        DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_UNSUPPORTED, mUnsupported);
        return map;
    }

    public boolean isSaveSetting() {
        return mSaveSetting;
    }

    public void setSaveSetting(boolean isSave) {
        mSaveSetting = isSave;
    }

    public boolean isCannotSaveSetting() {
        return mCannotSaveSetting;
    }

    public void setCannotSaveSetting(boolean isSave) {
        mCannotSaveSetting = isSave;
    }

    public boolean isUnsupported() {
        return mUnsupported;
    }

    public void setUnsupported(boolean unsupported) {
        mUnsupported = unsupported;
    }
}
