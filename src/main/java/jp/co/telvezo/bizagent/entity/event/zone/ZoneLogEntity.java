/*
 * Holds one zone-determination log record: when it was determined (the value is read as epoch
 * milliseconds when turned into a Date), the zone and policy GUIDs and names, and a nested set of
 * flags for why no zone could be identified. ZoneSettingLogTable fills it from a log cursor row
 * and turns it into an event property, and it also writes a record from its fields. The flags
 * matter only when the zone name holds the "unidentified_guid" marker.
 */
package jp.co.telvezo.bizagent.entity.event.zone;

public class ZoneLogEntity {

    /**
     * Epoch milliseconds; convertEventProperty wraps it in java.util.Date, while
     * createZoneSettingLog stores the insert time instead of this value.
     */
    private long mDate;     // 判別日時

    private String mZoneGuid;   // ゾーンGUID

    /**
     * Besides real names, this may hold the "default_guid" or "unidentified_guid" markers, which
     * decide which branch convertEventProperty takes.
     */
    private String mZoneName;   // ゾーン名

    private String mPolicyGuid; // ポリシーGUID

    /**
     * May also hold a marker value; the policy name is dropped from the event when it is one in
     * the unidentified case.
     */
    private String mPolicyName;     // ポリシー名

    /**
     * Stays null unless set; createZoneSettingLog skips all flag columns when it is null, and the
     * cursor read path always sets a fresh instance.
     */
    private UnidentifiedEntity mUnidentifiedReason;

    public long getDate() {
        return mDate;
    }

    public void setDate(final long date) {
        mDate = date;
    }

    public String getZoneGuid() {
        return mZoneGuid;
    }

    public void setZoneGuid(final String zoneGuid) {
        mZoneGuid = zoneGuid;
    }

    public String getZoneName() {
        return mZoneName;
    }

    public void setZoneName(final String zoneName) {
        mZoneName = zoneName;
    }

    public String getPolicyGuid() {
        return mPolicyGuid;
    }

    public void setPolicyGuid(final String policyGuid) {
        mPolicyGuid = policyGuid;
    }

    public String getPolicyName() {
        return mPolicyName;
    }

    public void setPolicyName(final String policyName) {
        mPolicyName = policyName;
    }

    public UnidentifiedEntity getUnidentifiedReason() {
        return mUnidentifiedReason;
    }

    public void setUnidentifiedReason(final UnidentifiedEntity unidentifiedReason) {
        mUnidentifiedReason = unidentifiedReason;
    }

    /**
     * Six independent flags, all false by default; only the flags that are true get written as
     * columns by createZoneSettingLog.
     */
    public static class UnidentifiedEntity {

        /**
         * Wi-Fiが無効の場合はtrue
         */
        private boolean mWifiDisabled = false;

        /**
         * 使用端末がWi-Fiをサポートしていない場合はtrue
         */
        private boolean mWifiUnsupported = false;

        /**
         * GPS及び位置情報サービスが無効の場合はtrue
         */
        private boolean mGpsAndNetworkLocationDisabled = false;

        /**
         * GPSとモバイルネットワークがともに無効の場合はtrue
         */
        private boolean mGpsAndMobileNetworkDisabled = false;

        /**
         * 端末がジオフェンシングをサポートしていない場合はtrue
         */
        private boolean mGeoFencingUnsupported = false;

        /**
         * 現在時刻で正しく判別できなかった場合はtrue(比較元の端末時刻が遅れている場合に限る)
         */
        private boolean mClockTimeLagging = false;

        public boolean isWifiDisabled() {
            return mWifiDisabled;
        }

        public void setWifiDisabled(final boolean wifiDisabled) {
            mWifiDisabled = wifiDisabled;
        }

        public boolean isWifiUnsupported() {
            return mWifiUnsupported;
        }

        public void setWifiUnsupported(final boolean wifiUnsupported) {
            mWifiUnsupported = wifiUnsupported;
        }

        public boolean isGpsAndNetworkLocationDisabled() {
            return mGpsAndNetworkLocationDisabled;
        }

        public void setGpsAndNetworkLocationDisabled(final boolean gpsAndNetworkLocationDisabled) {
            mGpsAndNetworkLocationDisabled = gpsAndNetworkLocationDisabled;
        }

        public boolean isGpsAndMobileNetworkDisabled() {
            return mGpsAndMobileNetworkDisabled;
        }

        public void setGpsAndMobileNetworkDisabled(final boolean gpsAndMobileNetworkDisabled) {
            mGpsAndMobileNetworkDisabled = gpsAndMobileNetworkDisabled;
        }

        public boolean isGeoFencingUnsupported() {
            return mGeoFencingUnsupported;
        }

        public void setGeoFencingUnsupported(final boolean geoFencingUnsupported) {
            mGeoFencingUnsupported = geoFencingUnsupported;
        }

        public boolean isClockTimeLagging() {
            return mClockTimeLagging;
        }

        public void setClockTimeLagging(final boolean clockTimeLagging) {
            mClockTimeLagging = clockTimeLagging;
        }
    }
}
