/*
 * Converts a zone management configuration between a string-keyed Map and a tree of typed objects.
 * ZoneManagementSetting holds a list of ZoneSetting entries and a notify flag. Each ZoneSetting
 * pairs a Zone with a policy GUID string, each Zone carries a Condition, and a Condition holds
 * lists of WifiPoint, Schedule and Location plus a time zone string. Every class implements
 * IDataMapper: setFromDataMap reads its own keys and hands nested maps and lists to DataMapUtil
 * together with the nested class, and toDataMap builds a fresh HashMap under the same key
 * constants. Only the outer class has a constructor taking a map, while nested instances start
 * with null or zero fields until setFromDataMap or the setters fill them.
 */
package jp.co.telvezo.bizagent.webapi.setting.zone;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * Root of the tree; there is no no-arg constructor, so every instance starts from a map passed to
 * setFromDataMap.
 */
public class ZoneManagementSetting implements IDataMapper {

    public static final String GUID = "{642B4000-D0D8-4F50-AD5D-08358B505377}";
    /**
     * Each key constant is shared by setFromDataMap and toDataMap, so renaming one changes the map
     * format on both the read and the write side.
     */
    private static final String MAP_KEY_ZONE_SETTINGS = "zone_settings";
    private static final String MAP_KEY_NOTIFY_ZONE_CHANGING = "notify_zone_changing";

    /**
     * Holds a list reference shared with callers: setZoneSettings stores the passed list as is and
     * getZoneSettings hands the same list out, so edits through either change what toDataMap
     * writes.
     */
    private List<ZoneSetting> mZoneSettings;
    private boolean mNotifyZoneChanging;

    /**
     * Delegates to setFromDataMap, so construction and any later reload go through the same key
     * handling and defaults.
     */
    public ZoneManagementSetting(Map<String, Object> dataMap) {
        setFromDataMap(dataMap);
    }

    @Override
    public void setFromDataMap(Map<String, Object> map) {
        // Both fields are overwritten on every call with whatever DataMapUtil returns, with null
        // and false passed as the defaults; the ZoneSetting.class argument lets nested maps come
        // back as ZoneSetting objects.
        mZoneSettings = DataMapUtil.getDataMapList(map, MAP_KEY_ZONE_SETTINGS, null, ZoneSetting.class);
        mNotifyZoneChanging = DataMapUtil.getPrimitiveBoolean(map, MAP_KEY_NOTIFY_ZONE_CHANGING, false);
    }

    @Override
    public Map<String, Object> toDataMap() {
        // A new HashMap is made on each call, so a returned map is not tied to earlier results; it
        // uses the same key constants that setFromDataMap reads.
        Map<String, Object> map = new HashMap<String, Object>();
        DataMapUtil.putDataMapList(map, MAP_KEY_ZONE_SETTINGS, mZoneSettings);
        DataMapUtil.putPrimitiveBoolean(map, MAP_KEY_NOTIFY_ZONE_CHANGING, mNotifyZoneChanging);
        return map;
    }

    /**
     * @return the zoneSettings
     */
    public List<ZoneSetting> getZoneSettings() {
        // Returns the live list, not a copy, so adding or removing entries through it changes this
        // object directly.
        return mZoneSettings;
    }

    /**
     * @param zoneSettings the zoneSettings to set
     */
    public void setZoneSettings(List<ZoneSetting> zoneSettings) {
        mZoneSettings = zoneSettings;
    }

    /**
     * @return the notifyZoneChanging
     */
    public boolean isNotifyZoneChanging() {
        return mNotifyZoneChanging;
    }

    /**
     * @param notifyZoneChanging the notifyZoneChanging to set
     */
    public void setNotifyZoneChanging(boolean notifyZoneChanging) {
        mNotifyZoneChanging = notifyZoneChanging;
    }

    /**
     * Pairs one Zone with a policy held only as its GUID string; nothing here looks that policy
     * up.
     */
    public static class ZoneSetting implements IDataMapper {

        private static final String MAP_KEY_ZONE = "zone";
        private static final String MAP_KEY_POLICY_GUID = "policy_guid";

        private Zone mZone;
        private String mPolicyGuid;

        @Override
        public void setFromDataMap(Map<String, Object> map) {
            // The zone is decoded from a nested map by passing Zone.class, while the policy GUID
            // stays a plain string; both reads pass null as the default.
            mZone = DataMapUtil.getDataMap(map, MAP_KEY_ZONE, null, Zone.class);
            mPolicyGuid = DataMapUtil.getString(map, MAP_KEY_POLICY_GUID, null);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> map = new HashMap<String, Object>();
            DataMapUtil.putDataMap(map, MAP_KEY_ZONE, mZone);
            DataMapUtil.putString(map, MAP_KEY_POLICY_GUID, mPolicyGuid);
            return map;
        }

        /**
         * @return the zone
         */
        public Zone getZone() {
            return mZone;
        }

        /**
         * @param zone the zone to set
         */
        public void setZone(Zone zone) {
            mZone = zone;
        }

        /**
         * @return the policyGuid
         */
        public String getPolicyGuid() {
            return mPolicyGuid;
        }

        /**
         * @param policyGuid the policyGuid to set
         */
        public void setPolicyGuid(String policyGuid) {
            mPolicyGuid = policyGuid;
        }

    }

    /**
     * A named zone with its own GUID string and a Condition holding its wifi points, schedules,
     * locations and time zone.
     */
    public static class Zone implements IDataMapper {

        private static final String MAP_KEY_NAME = "name";
        private static final String MAP_KEY_GUID = "guid";
        private static final String MAP_KEY_CONDITION = "condition";

        private String mName;
        private String mGuid;
        private Condition mCondition;

        @Override
        public void setFromDataMap(Map<String, Object> map) {
            mName = DataMapUtil.getString(map, MAP_KEY_NAME, null);
            mGuid = DataMapUtil.getString(map, MAP_KEY_GUID, null);
            // Name and guid are read as strings, while condition is a nested map decoded into a
            // Condition.
            mCondition = DataMapUtil.getDataMap(map, MAP_KEY_CONDITION, null, Condition.class);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> map = new HashMap<String, Object>();
            DataMapUtil.putString(map, MAP_KEY_NAME, mName);
            DataMapUtil.putString(map, MAP_KEY_GUID, mGuid);
            DataMapUtil.putDataMap(map, MAP_KEY_CONDITION, mCondition);
            return map;
        }

        /**
         * @return the name
         */
        public String getName() {
            return mName;
        }

        /**
         * @param name the name to set
         */
        public void setName(String name) {
            mName = name;
        }

        /**
         * @return the guid
         */
        public String getGuid() {
            return mGuid;
        }

        /**
         * @param guid the guid to set
         */
        public void setGuid(String guid) {
            mGuid = guid;
        }

        /**
         * @return the condition
         */
        public Condition getCondition() {
            return mCondition;
        }

        /**
         * @param condition the condition to set
         */
        public void setCondition(Condition condition) {
            mCondition = condition;
        }

    }

    /**
     * Groups three typed lists and a time zone string; nothing here combines or cross-checks them,
     * so how the lists relate is left to callers.
     */
    public static class Condition implements IDataMapper {

        private static final String MAP_KEY_WIFI_POINTS = "wifi_points";
        private static final String MAP_KEY_SCHEDULES = "schedules";
        private static final String MAP_KEY_LOCATIONS = "locations";
        private static final String MAP_KEY_TIME_ZONE = "time_zone";

        private List<WifiPoint> mWifiPoints;
        private List<Schedule> mSchedules;
        private List<Location> mLocations;
        private String mTimeZone;

        @Override
        public void setFromDataMap(Map<String, Object> map) {
            // Each list is read with its element class so that DataMapUtil can build WifiPoint,
            // Schedule and Location objects, and mTimeZone is kept as an unparsed string.
            mWifiPoints =
                    DataMapUtil.getDataMapList(map, MAP_KEY_WIFI_POINTS, null, WifiPoint.class);
            mSchedules = DataMapUtil.getDataMapList(map, MAP_KEY_SCHEDULES, null, Schedule.class);
            mLocations = DataMapUtil.getDataMapList(map, MAP_KEY_LOCATIONS, null, Location.class);
            mTimeZone = DataMapUtil.getString(map, MAP_KEY_TIME_ZONE, null);
        }

        @Override
        public Map<String, Object> toDataMap() {
            // Writes all four keys into one map, and each list keeps the order of the List
            // currently held.
            Map<String, Object> map = new HashMap<String, Object>();
            DataMapUtil.putDataMapList(map, MAP_KEY_WIFI_POINTS, mWifiPoints);
            DataMapUtil.putDataMapList(map, MAP_KEY_SCHEDULES, mSchedules);
            DataMapUtil.putDataMapList(map, MAP_KEY_LOCATIONS, mLocations);
            DataMapUtil.putString(map, MAP_KEY_TIME_ZONE, mTimeZone);
            return map;
        }

        /**
         * @return the wifiPoints
         */
        public List<WifiPoint> getWifiPoints() {
            return mWifiPoints;
        }

        /**
         * @param wifiPoints the wifiPoints to set
         */
        public void setWifiPoints(List<WifiPoint> wifiPoints) {
            mWifiPoints = wifiPoints;
        }

        /**
         * @return the schedules
         */
        public List<Schedule> getSchedules() {
            return mSchedules;
        }

        /**
         * @param schedules the schedules to set
         */
        public void setSchedules(List<Schedule> schedules) {
            mSchedules = schedules;
        }

        /**
         * @return the locations
         */
        public List<Location> getLocations() {
            return mLocations;
        }

        /**
         * @param locations the locations to set
         */
        public void setLocations(List<Location> locations) {
            mLocations = locations;
        }

        /**
         * @return the timeZone
         */
        public String getTimeZone() {
            return mTimeZone;
        }

        /**
         * @param timeZone the timeZone to set
         */
        public void setTimeZone(String timeZone) {
            mTimeZone = timeZone;
        }
    }

    /**
     * One wifi access point entry, with the SSID and MAC address as strings plus a stealth flag.
     */
    public static class WifiPoint implements IDataMapper {

        private static final String MAP_KEY_SSID = "ssid";
        private static final String MAP_KEY_MAC_ADDRESS = "mac_address";
        private static final String MAP_KEY_STEALTH = "stealth";

        private String mSsid;
        private String mMacAddress;
        private boolean mStealth;

        @Override
        public void setFromDataMap(Map<String, Object> map) {
            mSsid = DataMapUtil.getString(map, MAP_KEY_SSID, null);
            mMacAddress = DataMapUtil.getString(map, MAP_KEY_MAC_ADDRESS, null);
            // Stealth is read with getEmptyToBoolean and written by toDataMap with
            // putEmptyFromBoolean, not with the primitive boolean helpers used for
            // notify_zone_changing; any change to how this key is encoded must update both calls
            // together.
            mStealth = DataMapUtil.getEmptyToBoolean(map, MAP_KEY_STEALTH);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> map = new HashMap<String, Object>();
            DataMapUtil.putString(map, MAP_KEY_SSID, mSsid);
            DataMapUtil.putString(map, MAP_KEY_MAC_ADDRESS, mMacAddress);
            DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_STEALTH, mStealth);
            return map;
        }

        /**
         * @return the ssid
         */
        public String getSsid() {
            return mSsid;
        }

        /**
         * @param ssid the ssid to set
         */
        public void setSsid(String ssid) {
            mSsid = ssid;
        }

        /**
         * @return the macAddress
         */
        public String getMacAddress() {
            return mMacAddress;
        }

        /**
         * @param macAddress the macAddress to set
         */
        public void setMacAddress(String macAddress) {
            mMacAddress = macAddress;
        }

        /**
         * @return the stealth
         */
        public boolean isStealth() {
            return mStealth;
        }

        /**
         * @param stealth the stealth to set
         */
        public void setStealth(boolean stealth) {
            mStealth = stealth;
        }

    }

    /**
     * A time window stored as five ints: days_of_week is a single int, and the start and end are
     * each split into an hour and a minute.
     */
    public static class Schedule implements IDataMapper {

        private static final String MAP_KEY_DAYS_OF_WEEK = "days_of_week";
        private static final String MAP_KEY_START_HOUR = "start_hour";
        private static final String MAP_KEY_START_MINUTE = "start_minute";
        private static final String MAP_KEY_END_HOUR = "end_hour";
        private static final String MAP_KEY_END_MINUTE = "end_minute";

        private int mDaysOfWeek;
        private int mStartHour;
        private int mStartMinute;
        private int mEndHour;
        private int mEndMinute;

        @Override
        public void setFromDataMap(Map<String, Object> map) {
            // Each read passes 0 as the default, and the setters accept any int, so a value such
            // as hour 25 is stored and written back unchanged by this class.
            mDaysOfWeek = DataMapUtil.getPrimitiveInt(map, MAP_KEY_DAYS_OF_WEEK, 0);
            mStartHour = DataMapUtil.getPrimitiveInt(map, MAP_KEY_START_HOUR, 0);
            mStartMinute = DataMapUtil.getPrimitiveInt(map, MAP_KEY_START_MINUTE, 0);
            mEndHour = DataMapUtil.getPrimitiveInt(map, MAP_KEY_END_HOUR, 0);
            mEndMinute = DataMapUtil.getPrimitiveInt(map, MAP_KEY_END_MINUTE, 0);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> map = new HashMap<String, Object>();
            // Each field is written back as a primitive int under the same key it was read from.
            DataMapUtil.putPrimitiveInt(map, MAP_KEY_DAYS_OF_WEEK, mDaysOfWeek);
            DataMapUtil.putPrimitiveInt(map, MAP_KEY_START_HOUR, mStartHour);
            DataMapUtil.putPrimitiveInt(map, MAP_KEY_START_MINUTE, mStartMinute);
            DataMapUtil.putPrimitiveInt(map, MAP_KEY_END_HOUR, mEndHour);
            DataMapUtil.putPrimitiveInt(map, MAP_KEY_END_MINUTE, mEndMinute);
            return map;
        }

        /**
         * @return the daysOfWeek
         */
        public int getDaysOfWeek() {
            return mDaysOfWeek;
        }

        /**
         * @param daysOfWeek the daysOfWeek to set
         */
        public void setDaysOfWeek(int daysOfWeek) {
            mDaysOfWeek = daysOfWeek;
        }

        /**
         * @return the startHour
         */
        public int getStartHour() {
            return mStartHour;
        }

        /**
         * @param startHour the startHour to set
         */
        public void setStartHour(int startHour) {
            mStartHour = startHour;
        }

        /**
         * @return the startMinute
         */
        public int getStartMinute() {
            return mStartMinute;
        }

        /**
         * @param startMinute the startMinute to set
         */
        public void setStartMinute(int startMinute) {
            mStartMinute = startMinute;
        }

        /**
         * @return the endHour
         */
        public int getEndHour() {
            return mEndHour;
        }

        /**
         * @param endHour the endHour to set
         */
        public void setEndHour(int endHour) {
            mEndHour = endHour;
        }

        /**
         * @return the endMinute
         */
        public int getEndMinute() {
            return mEndMinute;
        }

        /**
         * @param endMinute the endMinute to set
         */
        public void setEndMinute(int endMinute) {
            mEndMinute = endMinute;
        }
    }

    /**
     * A circle given by a latitude and longitude held as doubles and a radius held as a float.
     */
    public static class Location implements IDataMapper {

        private static final String MAP_KEY_LATITUDE = "latitude";
        private static final String MAP_KEY_LONGITUDE = "longitude";
        private static final String MAP_KEY_RADIUS = "radius";

        private double mLatitude;
        private double mLongitude;
        private float mRadius;

        @Override
        public void setFromDataMap(Map<String, Object> map) {
            mLatitude = DataMapUtil.getPrimitiveDouble(map, MAP_KEY_LATITUDE, 0.0D);
            mLongitude = DataMapUtil.getPrimitiveDouble(map, MAP_KEY_LONGITUDE, 0.0D);
            // The radius is read through the double helper and narrowed to float, so precision can
            // drop: a stored 0.1 becomes 0.1f, which toDataMap writes back as about
            // 0.10000000149011612.
            mRadius = (float) DataMapUtil.getPrimitiveDouble(map, MAP_KEY_RADIUS, 0.0D);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> map = new HashMap<String, Object>();
            // Unlike the other classes, this one puts latitude and longitude straight into the map
            // as autoboxed Double values instead of going through DataMapUtil.
            map.put(MAP_KEY_LATITUDE, mLatitude);
            map.put(MAP_KEY_LONGITUDE, mLongitude);
            // Radius is written as a double, the type setFromDataMap reads it back as
            map.put(MAP_KEY_RADIUS, (double) mRadius);
            return map;
        }

        /**
         * @return the latitude
         */
        public double getLatitude() {
            return mLatitude;
        }

        /**
         * @param latitude the latitude to set
         */
        public void setLatitude(double latitude) {
            mLatitude = latitude;
        }

        /**
         * @return the longitude
         */
        public double getLongitude() {
            return mLongitude;
        }

        /**
         * @param longitude the longitude to set
         */
        public void setLongitude(double longitude) {
            mLongitude = longitude;
        }

        /**
         * @return the radius
         */
        public float getRadius() {
            return mRadius;
        }

        /**
         * @param radius the radius to set
         */
        public void setRadius(float radius) {
            mRadius = radius;
        }

    }
}
