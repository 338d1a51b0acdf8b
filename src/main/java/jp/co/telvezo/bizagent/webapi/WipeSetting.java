/*
 * Wraps an optional wipe_all request and converts it to and from a map. WipeSetting holds only a
 * nested WipeAll, which carries two flags for the SD card and the reset protection data. The outer
 * getters fall back to false when no WipeAll is present, so callers need not check for null. GUID
 * is a fixed public constant that the conversion code does not use.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.HashMap;
import java.util.Map;

public class WipeSetting implements IDataMapper {

    public static final String GUID = "{0B7CB3D0-3D4F-4CB1-AD2F-B76DA5F4C0B4}";
    public static final String MAP_KEY_WIPE_ALL = "wipe_all";
    private WipeAll mWipeAll = null;

    public WipeSetting() {
    }

    public WipeSetting(Map<String, Object> dataMap) {
        setFromDataMap(dataMap);
    }

    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        // Without the key, mWipeAll is left as it was, so reading into a reused instance keeps an
        // earlier WipeAll.
        if (dataMap.containsKey(MAP_KEY_WIPE_ALL)) {
            mWipeAll = DataMapUtil.getDataMap(dataMap, MAP_KEY_WIPE_ALL, null, WipeAll.class);
        }
    }

    @Override
    public Map<String, Object> toDataMap() {
        HashMap<String, Object> dataMap = new HashMap<String, Object>();
        // Leaves out wipe_all entirely when nothing is set, so an empty WipeSetting maps to an
        // empty map.
        if (mWipeAll != null) {
            DataMapUtil.putDataMap(dataMap, MAP_KEY_WIPE_ALL, mWipeAll);
        }
        return dataMap;
    }

    public WipeAll getWipeAll() {
        return mWipeAll;
    }

    public void setWipeAll(WipeAll mWipeAll) {
        this.mWipeAll = mWipeAll;
    }

    /**
     * Returns false when there is no WipeAll. Otherwise it returns that object's value, which is
     * null only if null was passed to its setter.
     */
    public Boolean getWipeSdCard() {
        if (mWipeAll != null) {
            return mWipeAll.getWipeSdCard();
        }
        return Boolean.FALSE;
    }

    public Boolean getWipeResetProtectionData() {
        if (mWipeAll != null) {
            return mWipeAll.getWipeResetProtectionData();
        }
        return Boolean.FALSE;
    }

    static public class WipeAll implements IDataMapper {

        public static final String MAP_KEY_WIPE_SD_CARD = "wipe_sd_card";
        public static final String MAP_KEY_WIPE_RESET_PROTECTION_DATA
                = "wipe_reset_protection_data";
        /**
         * Both flags default to false and keep that value when setFromDataMap receives null.
         */
        Boolean mWipeSdCard = false;
        Boolean mWipeResetProtectionData = false;

        @Override
        public void setFromDataMap(Map<String, Object> dataMap) {
            if (dataMap != null) {
                // The two keys use different helper pairs: getEmptyToBoolean with
                // putEmptyFromBoolean, and getPrimitiveBoolean with putPrimitiveBoolean. Each key
                // keeps its own map form, so change a reader and its writer together.
                mWipeSdCard = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_WIPE_SD_CARD);
                mWipeResetProtectionData = DataMapUtil.getPrimitiveBoolean(dataMap, MAP_KEY_WIPE_RESET_PROTECTION_DATA, false);
            }
        }

        @Override
        public Map<String, Object> toDataMap() {
            HashMap<String, Object> dataMap = new HashMap<String, Object>();

            DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_WIPE_SD_CARD, mWipeSdCard);
            DataMapUtil.putPrimitiveBoolean(dataMap, MAP_KEY_WIPE_RESET_PROTECTION_DATA, mWipeResetProtectionData);

            return dataMap;
        }

        public Boolean getWipeSdCard() {
            return mWipeSdCard;
        }

        public Boolean getWipeResetProtectionData() {
            return mWipeResetProtectionData;
        }

        public void setWipeSdCard(Boolean WipeSdCard) {
            this.mWipeSdCard = WipeSdCard;
        }

        public void setWipeResetProtectionData(Boolean WipeResetProtectionData) {
            this.mWipeResetProtectionData = WipeResetProtectionData;
        }
    }
}
