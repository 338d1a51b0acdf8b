/*
 * Reads the device's location-acquisition settings from nested string-keyed maps and writes them
 * back. The outer object takes three sub-maps, each under its own key, and has DataMapUtil build
 * an UpdateLocationInformation, a WirelessNetworkSetting or a GpsSetting from them; toDataMap
 * reverses this by putting each child back under the same key. UpdateLocationInformation goes one
 * level deeper and holds a Periodic that carries the interval. None of these types has setters, so
 * their state comes only from the map constructor or a later setFromDataMap call, and each such
 * call reassigns every field that type holds.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.HashMap;
import java.util.Map;

/**
 * [Name]位置情報設定<br> [GUID]{3F10013A-B7FB-4E45-95BC-0ABA1CF9926D}<br><br>
 * 位置情報の設定を提供する。<br>
 */
public class LocationInformationSetting implements IDataMapper {

    /**
     * [GUID]位置情報GUID.<br><br> 本クラス固有のGUIDを定義する<br><br>
     */
    public final static String GUID = "{3F10013A-B7FB-4E45-95BC-0ABA1CF9926D}"; // 位置情報設定

    // ↓↓↓ [定義] 本クラス直下MapのKey値 -------------------------------------------------------------
    /**
     * [Name]位置情報取得Key.<br><br> 位置情報取得オプションのMap Key値を定義する<br><br>
     */
    private final static String MAP_KEY_UPDATE_LOCATION_INFRORMATION = "update_location_information";
    /**
     * [Name]位置情報取得Key.<br><br> 位置情報取得オプションのMap Key値を定義する<br><br>
     */
    private final static String MAP_KEY_WIRELESS_NETWORK = "wireless_network";
    /**
     * [Name]位置情報取得Key.<br><br> 位置情報取得オプションのMap Key値を定義する<br><br>
     */
    private final static String MAP_KEY_GPS = "gps";

    // ↓↓↓ [メンバ変数] 本クラス固有変数を定義する ----------------------------------------------------
    /**
     * [Member]位置情報取得.<br><br> 位置情報取得の詳細定義
     * {@link jp.co.telvezo.bizagent.webapi.LocationInformationSetting.UpdateLocationInformation
     * UpdateLocationInformation}クラスを保持する
     */
    private UpdateLocationInformation mUpdateLocationInformation;
    /**
     * [Member]無線ネットワーク.<br><br> 無線ネットワーク使用時の詳細定義
     * {@link jp.co.telvezo.bizagent.webapi.LocationInformationSetting.WirelessNetworkSetting
     * WirelessNetworkSetting}クラスを保持する
     */
    private WirelessNetworkSetting mWirelessNetwork;
    /**
     * [Member]GPS.<br><br> GPS使用時の詳細定義
     * {@link jp.co.telvezo.bizagent.webapi.LocationInformationSetting.GpsSetting
     * GpsSetting}クラスを保持する
     */
    private GpsSetting mGps;

    /**
     * 位置情報取得.<br>
     *
     * @return 位置情報取得
     */
    public UpdateLocationInformation getUpdateLocationInformation() {
        // Returns the held child object itself, which is null after the no-argument constructor;
        // the same holds for the other two getters.
        return mUpdateLocationInformation;
    }

    /**
     * 無線ネットワーク.<br>
     *
     * @return 無線ネットワーク
     */
    public WirelessNetworkSetting getWirelessNetworkSetting() {
        return mWirelessNetwork;
    }

    /**
     * GPS.<br>
     *
     * @return GPS
     */
    public GpsSetting getGpsSetting() {
        return mGps;
    }

    /**
     * Delegates straight to setFromDataMap, so building from a map and calling setFromDataMap on
     * an empty instance give the same state.
     */
    public LocationInformationSetting(Map<String, Object> dataMap) {
        setFromDataMap(dataMap);
    }

    /**
     * Leaves all three children null until setFromDataMap is called; toDataMap on such an instance
     * still hands the null children to DataMapUtil.putDataMap.
     */
    public LocationInformationSetting() {
        super();
    }

    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        // Whatever DataMapUtil.getDataMap returns replaces the previous child, so a second call
        // with a different map never keeps children from the first.
        mUpdateLocationInformation = DataMapUtil.getDataMap(dataMap, MAP_KEY_UPDATE_LOCATION_INFRORMATION, null, UpdateLocationInformation.class);
        mWirelessNetwork = DataMapUtil.getDataMap(dataMap, MAP_KEY_WIRELESS_NETWORK, null, WirelessNetworkSetting.class);
        mGps = DataMapUtil.getDataMap(dataMap, MAP_KEY_GPS, null, GpsSetting.class);
    }

    @Override
    public Map<String, Object> toDataMap() {
        // A new HashMap is built on each call, using the same three keys that setFromDataMap
        // reads, which keeps writing and reading symmetric.
        HashMap<String, Object> dataMap = new HashMap<String, Object>();
        DataMapUtil.putDataMap(dataMap, MAP_KEY_UPDATE_LOCATION_INFRORMATION, mUpdateLocationInformation);
        DataMapUtil.putDataMap(dataMap, MAP_KEY_WIRELESS_NETWORK, mWirelessNetwork);
        DataMapUtil.putDataMap(dataMap, MAP_KEY_GPS, mGps);
        return dataMap;
    }

    /**
     * [クラス名]位置情報取得.<br>
     * [概要]位置情報取得の詳細定義クラス
     */

    public static class UpdateLocationInformation implements IDataMapper {
        /**
         * These keys are looked up in the sub-map found under update_location_information, not in
         * the outer map.
         */
        private final static String MAP_KEY_DISABLED = "disabled";
        private final static String MAP_KEY_ONETIME = "onetime";
        private final static String MAP_KEY_PERIODIC = "periodic";

        /**
         * The two flags are separate booleans that are read and written independently; both are
         * false after the no-argument constructor.
         */
        private boolean mDisabled;
        private boolean mOnetime;
        private Periodic mPeriodic;

        /**
         * Delegates to setFromDataMap, so every field is taken from the given map.
         */
        public UpdateLocationInformation(Map<String, Object> dataMap) {
            setFromDataMap(dataMap);
        }

        public UpdateLocationInformation() {
            super();
        }

        @Override
        public void setFromDataMap(Map<String, Object> dataMap) {
            // getEmptyToBoolean here and putEmptyFromBoolean in toDataMap are used as a pair, so a
            // flag written by toDataMap is read back under the same key.
            mDisabled = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_DISABLED);
            mOnetime = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_ONETIME);
            // Periodic adds one more level of nesting: its interval lives in a sub-map under
            // periodic.
            mPeriodic = DataMapUtil.getDataMap(dataMap, MAP_KEY_PERIODIC, null, Periodic.class);
        }

        @Override
        public Map<String, Object> toDataMap() {
            HashMap<String, Object> dataMap = new HashMap<String, Object>();
            DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_DISABLED, mDisabled);
            DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_ONETIME, mOnetime);
            DataMapUtil.putDataMap(dataMap, MAP_KEY_PERIODIC, mPeriodic);
            return dataMap;
        }

        /**
         * 無効フラグ.<br>
         *
         * @return 無効フラグ
         */
        public boolean getDisabled() {
            return mDisabled;
        }

        /**
         * ワンタイムフラグ.<br>
         *
         * @return ワンタイムフラグ
         */
        public boolean getOnetime() {
            return mOnetime;
        }

        /**
         * 定期フラグ.<br>
         *
         * @return 定期フラグ
         */
        public Periodic getPeriodic() {
            // Returns the held Periodic, which is null after the no-argument constructor.
            return mPeriodic;
        }

        /**
         * [クラス名]定期フラグ.<br>
         * [概要]定期フラグの詳細定義クラス
         */

        public static class Periodic implements IDataMapper {

            private final static String MAP_KEY_INTERVAL = "interval";

            /**
             * Holds 0 after the no-argument constructor, the same value passed as the last
             * argument to getPrimitiveInt when reading.
             */
            private int mInterval;

            public Periodic(Map<String, Object> dataMap) {
                setFromDataMap(dataMap);
            }

            public Periodic() {
                super();
            }

            @Override
            public void setFromDataMap(Map<String, Object> dataMap) {
                // Reassigns the interval on every call, so an earlier value is never kept.
                mInterval = DataMapUtil.getPrimitiveInt(dataMap, MAP_KEY_INTERVAL, 0);
            }

            @Override
            public Map<String, Object> toDataMap() {
                HashMap<String, Object> dataMap = new HashMap<String, Object>();
                // Written under the same interval key that setFromDataMap reads.
                DataMapUtil.putPrimitiveInt(dataMap, MAP_KEY_INTERVAL, mInterval);
                return dataMap;
            }

            /**
             * 定期間隔.<br>
             *
             * @return 定期間隔
             */
            public int getInterval() {
                return mInterval;
            }
        }
    }

    /**
     * [クラス名]無線ネットワーク.<br>
     * [概要]無線ネットワークの詳細定義クラス
     */

    public static class WirelessNetworkSetting implements IDataMapper {
        /**
         * The keys are enable and disable, which differ from the enabled and disabled keys used by
         * the status classes in LocationInformationStatus.
         */
        private final static String MAP_KEY_ENABLE = "enable";
        private final static String MAP_KEY_DISABLE = "disable";

        /**
         * Two independent flags are used rather than a single value; both are false after the
         * no-argument constructor.
         */
        private boolean mEnable;
        private boolean mDisable;

        public WirelessNetworkSetting(Map<String, Object> dataMap) {
            setFromDataMap(dataMap);
        }

        public WirelessNetworkSetting() {
            super();
        }

        @Override
        public void setFromDataMap(Map<String, Object> dataMap) {
            // Both flags are reassigned on every call from the given map.
            mEnable = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_ENABLE);
            mDisable = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_DISABLE);
        }

        @Override
        public Map<String, Object> toDataMap() {
            HashMap<String, Object> dataMap = new HashMap<String, Object>();
            DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_ENABLE, mEnable);
            DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_DISABLE, mDisable);
            return dataMap;
        }

        /**
         * 使用許可フラグ.<br>
         *
         * @return 使用許可フラグ
         */
        public boolean getEnable() {
            return mEnable;
        }

        /**
         * 使用禁止フラグ.<br>
         *
         * @return 使用禁止フラグ
         */
        public boolean getDisable() {
            return mDisable;
        }

    }

    /**
     * [クラス名]GPS.<br>
     * [概要]GPSの詳細定義クラス
     */

    public static class GpsSetting implements IDataMapper {
        /**
         * GpsSetting mirrors WirelessNetworkSetting field for field and key for key, but as a
         * separate type a change to one's keys does not carry over to the other.
         */
        private final static String MAP_KEY_ENABLE = "enable";
        private final static String MAP_KEY_DISABLE = "disable";

        private boolean mEnable;
        private boolean mDisable;

        public GpsSetting(Map<String, Object> dataMap) {
            setFromDataMap(dataMap);
        }

        public GpsSetting() {
            super();
        }

        @Override
        public void setFromDataMap(Map<String, Object> dataMap) {
            // Both flags are reassigned on every call from the given map.
            mEnable = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_ENABLE);
            mDisable = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_DISABLE);
        }

        @Override
        public Map<String, Object> toDataMap() {
            HashMap<String, Object> dataMap = new HashMap<String, Object>();
            DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_ENABLE, mEnable);
            DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_DISABLE, mDisable);
            return dataMap;
        }

        /**
         * 使用許可フラグ.<br>
         *
         * @return 使用許可フラグ
         */
        public boolean getEnable() {
            return mEnable;
        }

        /**
         * 使用禁止フラグ.<br>
         *
         * @return 使用禁止フラグ
         */
        public boolean getDisable() {
            return mDisable;
        }

    }
}
