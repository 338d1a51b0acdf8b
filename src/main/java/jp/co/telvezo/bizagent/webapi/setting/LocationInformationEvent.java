/*
 * Carries the outcome of applying location settings as boolean flags and moves it to and from a
 * string-keyed map. The save and cannot-save flags come from SettingEvent. This class adds a flag
 * for an unsupported setting and an optional nested ApplyLocationInformationSetting, which holds
 * per-source flags for wireless network and GPS. Both setFromDataMap and toDataMap call the
 * SettingEvent version first and then handle their own keys. As a result, one flat map holds the
 * inherited keys, the unsupported flag and the nested map side by side.
 */
package jp.co.telvezo.bizagent.webapi.setting;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class LocationInformationEvent extends SettingEvent {

    /**
     * Identifies this event type; LocationInformationEventSequence returns it from getKey to tie
     * its sequence to this class.
     */
    public static final String GUID = "{FC97A03E-2815-40E3-B135-9EA22BF05833}";

    private static final String MAP_KEY_APPLY_LOCATION_INFORMATION_SETTING = "apply_location_information_setting";
    private static final String MAP_KEY_UNSUPPORTED_LOCATION_INFORMATION_SETTING = "unsupported_location_information_setting";

    /**
     * Stays null until it is set or loaded from a map; null is also the third argument handed to
     * getDataMap when reading it.
     */
    private ApplyLocationInformationSetting mApplyLocationInformationSetting = null;
    private boolean mUnsupportedLocationInformationSetting = false;

    @Override
    public void setFromDataMap(Map<String, Object> data) {
        // Runs first so the inherited save and cannot-save flags are filled from the same map
        // before this class reads its own keys.
        super.setFromDataMap(data);
        mApplyLocationInformationSetting = DataMapUtil.getDataMap(
                data, MAP_KEY_APPLY_LOCATION_INFORMATION_SETTING, null, ApplyLocationInformationSetting.class);
        mUnsupportedLocationInformationSetting =
                DataMapUtil.getEmptyToBoolean(data, MAP_KEY_UNSUPPORTED_LOCATION_INFORMATION_SETTING);
    }

    @Override
    public Map<String, Object> toDataMap() {
        // Builds on the map returned by SettingEvent, so the inherited keys and these two keys
        // share one map; the key names here must stay distinct from save_setting and
        // cannot_save_setting.
        Map<String, Object> dataMap = super.toDataMap();
        DataMapUtil.putDataMap(dataMap, MAP_KEY_APPLY_LOCATION_INFORMATION_SETTING, mApplyLocationInformationSetting);
        DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_UNSUPPORTED_LOCATION_INFORMATION_SETTING,
                mUnsupportedLocationInformationSetting);
        return dataMap;
    }

    public void setApplyLocationInformationSetting(ApplyLocationInformationSetting mApplyLocationInformationSetting) {
        this.mApplyLocationInformationSetting = mApplyLocationInformationSetting;
    }

    public void setUnsupportedLocationInformationSetting(boolean unsupportedLocationInformationSetting) {
        mUnsupportedLocationInformationSetting = unsupportedLocationInformationSetting;
    }

    /**
     * Holds three independent flags per source (skip, apply and cannot-apply) for wireless network
     * and for GPS. No setter clears another, so any combination can be set, written and read back.
     */
    public static class ApplyLocationInformationSetting implements IDataMapper {

        private static final String MAP_KEY_SKIP_WIRELESS_NETWORK = "skip_wireless_network";
        private static final String MAP_KEY_APPLY_WIRELESS_NETWORK = "apply_wireless_network";
        private static final String MAP_KEY_CANNOT_APPLY_WIRELESS_NEWORK = "cannot_apply_wireless_network";
        private static final String MAP_KEY_SKIP_GPS = "skip_gps";
        private static final String MAP_KEY_APPLY_GPS = "apply_gps";
        private static final String MAP_KEY_CANNOT_APPLY_GPS = "cannot_apply_gps";

        private boolean mSkipWirelessNetwork = false;
        private boolean mApplyWirelessNetwork = false;
        private boolean mCannotApplyWirelessNetwork = false;
        private boolean mSkipGps = false;
        private boolean mApplyGps = false;
        private boolean mCannotApplyGps = false;

        /**
         * Each of the six keys read here is written under the same constant in toDataMap, so
         * changing a key on only one side breaks the round trip.
         */
        @Override
        public void setFromDataMap(Map<String, Object> data) {
            mSkipWirelessNetwork = DataMapUtil.getEmptyToBoolean(data,
                    MAP_KEY_SKIP_WIRELESS_NETWORK);
            mApplyWirelessNetwork = DataMapUtil.getEmptyToBoolean(data,
                    MAP_KEY_APPLY_WIRELESS_NETWORK);
            mCannotApplyWirelessNetwork = DataMapUtil.getEmptyToBoolean(
                    data, MAP_KEY_CANNOT_APPLY_WIRELESS_NEWORK);
            mSkipGps = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_SKIP_GPS);
            mApplyGps = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_APPLY_GPS);
            mCannotApplyGps = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_CANNOT_APPLY_GPS);
        }

        @Override
        public Map<String, Object> toDataMap() {
            // Starts from a fresh map rather than a SettingEvent map, since this nested type
            // carries none of the inherited save flags.
            Map<String, Object> dataMap = new HashMap<>();
            DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_SKIP_WIRELESS_NETWORK, mSkipWirelessNetwork);
            DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_APPLY_WIRELESS_NETWORK, mApplyWirelessNetwork);
            DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_CANNOT_APPLY_WIRELESS_NEWORK, mCannotApplyWirelessNetwork);
            DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_SKIP_GPS, mSkipGps);
            DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_APPLY_GPS, mApplyGps);
            DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_CANNOT_APPLY_GPS, mCannotApplyGps);
            return dataMap;
        }

        public void setSkipWirelessNetwork(boolean skipWirelessNetwork) {
            mSkipWirelessNetwork = skipWirelessNetwork;
        }

        public void setApplyWirelessNetwork(boolean applyWirelessNetwork) {
            mApplyWirelessNetwork = applyWirelessNetwork;
        }

        public void setCannotApplyWirelessNetwork(boolean cannotApplyWirelessNetwork) {
            mCannotApplyWirelessNetwork = cannotApplyWirelessNetwork;
        }

        public void setSkipGps(boolean skipGps) {
            mSkipGps = skipGps;
        }

        public void setApplyGps(boolean applyGps) {
            mApplyGps = applyGps;
        }

        public void setCannotApplyGps(boolean cannotApplyGps) {
            mCannotApplyGps = cannotApplyGps;
        }
    }
}
