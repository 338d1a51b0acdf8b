/*
 * Carries a zone name, a policy name and a nested set of status flags, and converts them to and
 * from a string-keyed map through DataMapUtil. setFromDataMap reads all three fields, and
 * toDataMap writes them under the same keys. The nested UnidentifiedStatus is itself an
 * IDataMapper, so it travels as a map inside the outer map. The GUID is what
 * ZoneManagementEventSequence returns as its key.
 */
package jp.co.telvezo.bizagent.webapi.event.zone;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class ZoneManagementEvent implements IDataMapper {
    public static final String GUID = "{FBAFD4A6-8DEC-4D73-ACA2-FDE773D8C0AA}";

    /**
     * These key strings are shared by setFromDataMap and toDataMap. Changing one here changes both
     * sides, so maps written with the old name would no longer be read.
     */
    public static final String MAP_KEY_ZONE_NAME = "zone_name";
    public static final String MAP_KEY_POLICY_NAME = "policy_name";
    private static final String MAP_KEY_UNIDENTIFIED = "unidentified";

    /**
     * All three stay null until a setter runs or setFromDataMap finds no value, because null is
     * the fallback given for each.
     */
    private String mZoneName;
    private String mPolicyName;
    private UnidentifiedStatus mUnidentified;

    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        mZoneName = DataMapUtil.getString(dataMap, MAP_KEY_ZONE_NAME, null);
        mPolicyName = DataMapUtil.getString(dataMap, MAP_KEY_POLICY_NAME, null);
        // Reads the nested entry as its own map and builds an UnidentifiedStatus from it. Because
        // the fallback is null, callers of getUnidentifiedStatus must handle null.
        mUnidentified = DataMapUtil.getDataMap(dataMap, MAP_KEY_UNIDENTIFIED, null, UnidentifiedStatus.class);
    }

    @Override
    public Map<String, Object> toDataMap() {
        // A new HashMap is built on each call, so adding or removing entries in the returned map
        // does not alter this object.
        HashMap<String, Object> dataMap = new HashMap<>();
        DataMapUtil.putString(dataMap, MAP_KEY_ZONE_NAME, mZoneName);
        DataMapUtil.putString(dataMap, MAP_KEY_POLICY_NAME, mPolicyName);
        // The status object is handed to putDataMap as a nested mapper, the counterpart of the
        // getDataMap read in setFromDataMap.
        DataMapUtil.putDataMap(dataMap, MAP_KEY_UNIDENTIFIED, mUnidentified);
        return dataMap;
    }

    public String getZoneName() {
        return mZoneName;
    }

    public void setZoneName(String zoneName) {
        this.mZoneName = zoneName;
    }

    public String getPolicyName() {
        return mPolicyName;
    }

    public void setPolicyName(String policyName) {
        this.mPolicyName = policyName;
    }

    public UnidentifiedStatus getUnidentifiedStatus() {
        return mUnidentified;
    }

    public void setUnidentifiedStatus(UnidentifiedStatus unidentified) {
        this.mUnidentified = unidentified;
    }

    /**
     * Six independent flags, each stored under its own key. No flag is derived from another, so
     * any combination can be set and read back.
     */
    public static final class UnidentifiedStatus implements IDataMapper {
        private static final String MAP_KEY_WIFI_DISABLED = "wifi_disabled";
        private static final String MAP_KEY_WIFI_UNSUPPORTED = "wifi_unsupported";
        private static final String MAP_KEY_GPS_AND_NETWORK_LOCATION_DISABLED =
                "gps_and_network_location_disabled";
        private static final String MAP_KEY_GPS_AND_MOBILE_NETWORK_DISABLED =
                "gps_and_mobile_network_disabled";
        private static final String MAP_KEY_GEO_FENCING_UNSUPPORTED =
                "geo_fencing_unsupported";
        private static final String MAP_KEY_CLOCK_TIME_LAGGING =
                "clock_time_lagging";

        /**
         * As primitive booleans these start as false, so a fresh instance reports none of the
         * conditions.
         */
        private boolean mWifiDisabled;
        private boolean mWifiUnsupported;
        private boolean mGpsAndNetworkLocationDisabled;
        private boolean mGpsAndMobileNetworkDisabled;
        private boolean mGeoFencingUnsupported;
        private boolean mClockTimeLagging;

        @Override
        public void setFromDataMap(Map<String, Object> dataMap) {
            // Each flag is read with getEmptyToBoolean and written with putEmptyFromBoolean. The
            // two must stay paired for a map from toDataMap to restore the same flags.
            mWifiDisabled =
                    DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_WIFI_DISABLED);
            mWifiUnsupported =
                    DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_WIFI_UNSUPPORTED);
            mGpsAndNetworkLocationDisabled =
                    DataMapUtil.getEmptyToBoolean(dataMap,
                            MAP_KEY_GPS_AND_NETWORK_LOCATION_DISABLED);
            mGpsAndMobileNetworkDisabled =
                    DataMapUtil.getEmptyToBoolean(dataMap,
                            MAP_KEY_GPS_AND_MOBILE_NETWORK_DISABLED);
            mGeoFencingUnsupported =
                    DataMapUtil.getEmptyToBoolean(dataMap,
                            MAP_KEY_GEO_FENCING_UNSUPPORTED);
            mClockTimeLagging =
                    DataMapUtil.getEmptyToBoolean(dataMap,
                            MAP_KEY_CLOCK_TIME_LAGGING);
        }

        @Override
        public Map<String, Object> toDataMap() {
            // Every call writes all six flags, using the same keys that setFromDataMap reads.
            HashMap<String, Object> dataMap = new HashMap<>();
            DataMapUtil.putEmptyFromBoolean(dataMap,
                    MAP_KEY_WIFI_DISABLED, mWifiDisabled);
            DataMapUtil.putEmptyFromBoolean(dataMap,
                    MAP_KEY_WIFI_UNSUPPORTED, mWifiUnsupported);
            DataMapUtil.putEmptyFromBoolean(dataMap,
                    MAP_KEY_GPS_AND_NETWORK_LOCATION_DISABLED,
                        mGpsAndNetworkLocationDisabled);
            DataMapUtil.putEmptyFromBoolean(dataMap,
                    MAP_KEY_GPS_AND_MOBILE_NETWORK_DISABLED,
                        mGpsAndMobileNetworkDisabled);
            DataMapUtil.putEmptyFromBoolean(dataMap,
                    MAP_KEY_GEO_FENCING_UNSUPPORTED,
                        mGeoFencingUnsupported);
            DataMapUtil.putEmptyFromBoolean(dataMap,
                    MAP_KEY_CLOCK_TIME_LAGGING,
                        mClockTimeLagging);
            return dataMap;
        }

        public boolean isWifiDisabled() {
            return mWifiDisabled;
        }
        public void setWifiDisabled(boolean isWifiDisabled) {
            this.mWifiDisabled = isWifiDisabled;
        }

        public boolean isWifiUnsupported() {
            return mWifiUnsupported;
        }
        public void setWifiUnsupported(boolean isWifiUnsupported) {
            this.mWifiUnsupported = isWifiUnsupported;
        }

        public boolean isGpsAndNetworkLocationDisabled() {
            return mGpsAndNetworkLocationDisabled;
        }
        public void setGpsAndNetworkLocationDisabled(
                boolean isGpsAndNetworkLocationDisabled) {
            this.mGpsAndNetworkLocationDisabled =
                    isGpsAndNetworkLocationDisabled;
        }

        public boolean isGpsAndMobileNetworkDisabled() {
            return mGpsAndMobileNetworkDisabled;
        }
        public void setGpsAndMobileNetworkDisabled(
                boolean isGpsAndMobileNetworkDisabled) {
            this.mGpsAndMobileNetworkDisabled = isGpsAndMobileNetworkDisabled;
        }

        public boolean isGeoFencingUnsupported() {
            return mGeoFencingUnsupported;
        }
        public void setGeoFencingUnsupported(boolean isGeoFencingUnsupported) {
            this.mGeoFencingUnsupported = isGeoFencingUnsupported;
        }

        public boolean isClockTimeLagging() {
            return mClockTimeLagging;
        }
        public void setClockTimeLagging(boolean isClockTimeLagging) {
            this.mClockTimeLagging = isClockTimeLagging;
        }
    }
}
