/*
 * Carries the device's current wireless-network, GPS and fine-location state as nested maps. Each
 * of its three children is built from, or written to, a sub-map under its own key through
 * DataMapUtil. Unlike the setting classes it has setters, so callers can assemble it field by
 * field before calling toDataMap. The fine-location child is read and written only when
 * BuildInfomation.isSupportedSApi() returns true, so on other builds it never appears in the
 * output map even if set. All three child types share the same enabled and disabled flag layout.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.util.BuildInfomation;

/**
 * [Name]位置情報設定<br>
 * [GUID]{F552CF0B-089F-42A9-A885-A593D9B2E7C9}<br><br>
 * 位置情報設定を提供する。<br>
 */
public class LocationInformationStatus implements IDataMapper{

    /**
     * [GUID]位置情報設定GUID.<br><br>
     * 本クラス固有のGUIDを定義する<br><br>
     */
    public final static String GUID                   = "{F552CF0B-089F-42A9-A885-A593D9B2E7C9}";             //  位置情報設定

    // ↓↓↓ [定義] 本クラス直下MapのKey値 -------------------------------------------------------------
    /**
     *[Name]位置情報設定お知らせKey.<br><br>
     * 位置情報設定お知らせクラスのMap Key値を定義する<br><br>
     */
    private final static String MAP_KEY_WIRESS_NETWORK              = "wireless_network";
    /**
     *[Name]位置情報設定お知らせKey.<br><br>
     * 位置情報設定お知らせクラスのMap Key値を定義する<br><br>
     */
    private final static String MAP_KEY_GPS            = "gps";
    /**
     *[Name]位置情報設定お知らせKey.<br><br>
     * 位置情報設定お知らせクラスのMap Key値を定義する<br><br>
     */
    private final static String MAP_KEY_PERMIT_FINE_LOCATION = "permit_fine_location";

    /**
     * All three children are null after the no-argument constructor until setters or
     * setFromDataMap fill them.
     */
    private WirelessNetworkStatus mWirelessNetwork;
    private GpsStatus mGps;
    private FineLocationStatus mFineLocationStatus;

    public LocationInformationStatus(Map<String, Object> dataMap) {
        setFromDataMap(dataMap);
    }

    public LocationInformationStatus() {
        super();
    }

    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        // The wireless and GPS children are replaced on every call, whatever the build.
        mWirelessNetwork = DataMapUtil.getDataMap(
                dataMap, MAP_KEY_WIRESS_NETWORK, null, WirelessNetworkStatus.class);
        mGps = DataMapUtil.getDataMap(
                dataMap, MAP_KEY_GPS, null, GpsStatus.class);
        // When this check is false the field is left untouched rather than cleared, so a value set
        // earlier through setFineLocationStatus survives this call.
        if (BuildInfomation.isSupportedSApi()) {
            mFineLocationStatus = DataMapUtil.getDataMap(
                    dataMap, MAP_KEY_PERMIT_FINE_LOCATION, null, FineLocationStatus.class);
        }
    }

    public void setWirelessNetworkStatus(WirelessNetworkStatus wirelessNetwork) {
        mWirelessNetwork = wirelessNetwork;
    }

    public void setGpsStatus(GpsStatus gps) {
        mGps = gps;
    }

    /**
     * Stored whatever the build check says; whether it reaches the output depends on
     * isSupportedSApi() at the time toDataMap runs.
     */
    public void setFineLocationStatus(FineLocationStatus fineLocationStatus) {
        mFineLocationStatus = fineLocationStatus;
    }

    @Override
    public Map<String, Object> toDataMap() {
        HashMap<String, Object> dataMap = new HashMap<String, Object>();
        DataMapUtil.putDataMap(dataMap, MAP_KEY_WIRESS_NETWORK, mWirelessNetwork);
        DataMapUtil.putDataMap(dataMap, MAP_KEY_GPS, mGps);
        // Uses the same gate as setFromDataMap, so input and output agree on whether
        // permit_fine_location exists.
        if (BuildInfomation.isSupportedSApi()) {
            DataMapUtil.putDataMap(dataMap, MAP_KEY_PERMIT_FINE_LOCATION, mFineLocationStatus);
        }
        return dataMap;
    }

    /*
     * [クラス名]WirelessNetworkStatus.<br>
     * [概要]無線ネットワークの詳細定義クラス
     */
    public static class WirelessNetworkStatus implements IDataMapper {
        /**
         * The keys are enabled and disabled, which differ from the enable and disable keys used by
         * LocationInformationSetting.
         */
        private final static String MAP_KEY_ENABLED = "enabled";
        private final static String MAP_KEY_DISABLED = "disabled";

        /**
         * The status children have setters but no getters, so outside this class their values are
         * seen only through toDataMap.
         */
        private boolean mEnabled;
        private boolean mDisabled;

        public WirelessNetworkStatus(Map<String, Object> dataMap) {
            setFromDataMap(dataMap);
        }

        public WirelessNetworkStatus() {
            super();
        }

        @Override
        public void setFromDataMap(Map<String, Object> dataMap) {
            mEnabled = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_ENABLED);
            mDisabled = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_DISABLED);
        }

        @Override
        public Map<String, Object> toDataMap() {
            HashMap<String, Object> dataMap = new HashMap<String, Object>();
            // Writing disabled before enabled has no effect on the result, because HashMap keeps
            // no insertion order.
            DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_DISABLED, mDisabled);
            DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_ENABLED, mEnabled);
            return dataMap;
        }

        public void setEnabled(boolean enabled) {
            mEnabled = enabled;
        }

        public void setDisabled(boolean disabled) {
            mDisabled = disabled;
        }
    }

    /*
     * [クラス名]GpsStatus.<br>
     * [概要]GPSの詳細定義クラス
     */
    public static class GpsStatus implements IDataMapper {
        /**
         * Uses the same two keys as WirelessNetworkStatus, but inside the separate sub-map stored
         * under gps.
         */
        private final static String MAP_KEY_ENABLED = "enabled";
        private final static String MAP_KEY_DISABLED = "disabled";

        private boolean mEnabled;
        private boolean mDisabled;

        public GpsStatus(Map<String, Object> dataMap) {
            setFromDataMap(dataMap);
        }

        public GpsStatus() {
            super();
        }

        @Override
        public void setFromDataMap(Map<String, Object> dataMap) {
            mEnabled = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_ENABLED);
            mDisabled = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_DISABLED);
        }

        @Override
        public Map<String, Object> toDataMap() {
            HashMap<String, Object> dataMap = new HashMap<String, Object>();
            DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_DISABLED, mDisabled);
            DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_ENABLED, mEnabled);
            return dataMap;
        }

        public void setEnabled(boolean enabled) {
            mEnabled = enabled;
        }

        public void setDisabled(boolean disabled) {
            mDisabled = disabled;
        }
    }

    /**
     * [クラス名]GPS(「詳細な位置情報」パラメータ)の有無.<br>
     * [概要]FineLocationStatus操作情報
     */
    public static class FineLocationStatus implements IDataMapper {

        /**
         * The keys match the other two status classes; the map they are read from lives under
         * permit_fine_location.
         */
        private final static String MAP_KEY_ENABLED = "enabled";
        private final static String MAP_KEY_DISABLED = "disabled";

        /**
         * This class declares no map constructor, only the implicit no-argument one, so it is
         * filled through the setters or setFromDataMap; the explicit false values equal Java's
         * default for boolean.
         */
        private boolean mEnabled = false;
        private boolean mDisabled = false;

        @Override
        public void setFromDataMap(Map<String, Object> dataMap) {
            // Both flags are reassigned on every call.
            mEnabled = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_ENABLED);
            mDisabled = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_DISABLED);
        }

        @Override
        public Map<String, Object> toDataMap() {
            HashMap<String, Object> dataMap = new HashMap<String, Object>();
            DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_DISABLED, mDisabled);
            DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_ENABLED, mEnabled);
            return dataMap;
        }

        public void setEnabled(boolean enabled) {
            mEnabled = enabled;
        }

        public void setDisabled(boolean disabled) {
            mDisabled = disabled;
        }
    }
}
