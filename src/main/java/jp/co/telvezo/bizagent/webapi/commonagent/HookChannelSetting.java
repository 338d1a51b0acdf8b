/*
 * Holds hook channel settings that move to and from a string-keyed map: a subscription URL, a
 * long-polling timeout and a nested Connection with two flags, always and unless_wifi.
 * setFromDataMap reads each entry through DataMapUtil with null defaults, and toDataMap writes the
 * same three keys back, passing the Connection to DataMapUtil.putDataMap. Both levels also render
 * a readable toString, the outer one embedding the Connection text.
 */
package jp.co.telvezo.bizagent.webapi.commonagent;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class HookChannelSetting implements IDataMapper {
    public static final String GUID = "{9005678D-4109-4E65-B4E2-9266573D0061}";
    public static final String MAP_KEY_SUBSCRIPTION_URL = "subscription_url";
    public static final String MAP_KEY_LONGPOLL_TIMEOUT = "longpoll_timeout";
    public static final String MAP_KEY_CONNECTION = "connection";
    /**
     * Subscription URL.
     */
    private String subscriptionUrl;

    /**
     * ロングポーリング時のタイムアウト値
     */
    private Integer longpollTimeout;

    /**
     * 接続設定
     */
    private Connection connection;

    public HookChannelSetting() {}
    /**
     * Constructor
     */
    public HookChannelSetting(final Map<String, Object> map) {
        this.setFromDataMap(map);
    }

    @Override
    public void setFromDataMap(final Map<String, Object> map) {
        this.subscriptionUrl = DataMapUtil.getString(map, MAP_KEY_SUBSCRIPTION_URL, null);
        // The raw map value is cast to Integer, so the entry must be an Integer or absent; a Long
        // or String stored under longpoll_timeout would throw ClassCastException here.
        this.longpollTimeout = (Integer) DataMapUtil.getObject(map, MAP_KEY_LONGPOLL_TIMEOUT, null);
        // The connection sub-map is turned into a Connection through Connection.class, defaulting
        // to null.
        this.connection = DataMapUtil.getDataMap(map, MAP_KEY_CONNECTION, null, Connection.class);
    }

    @Override
    public Map<String, Object> toDataMap() {
        final Map<String, Object> map = new HashMap<>();
        DataMapUtil.putString(map, MAP_KEY_SUBSCRIPTION_URL, this.subscriptionUrl);
        // The timeout is written as the Integer object, so a null timeout is handed to putObject
        // as null.
        DataMapUtil.putObject(map, MAP_KEY_LONGPOLL_TIMEOUT, this.longpollTimeout);
        DataMapUtil.putDataMap(map, MAP_KEY_CONNECTION, this.connection);
        return map;
    }

    public String getSubscriptionUrl() {
        return this.subscriptionUrl;
    }

    public void setSubscriptionUrl(final String subscriptionUrl) {
        this.subscriptionUrl = subscriptionUrl;
    }

    public Integer getLongpollTimeout() {
        return this.longpollTimeout;
    }

    public void setLongpollTimeout(final Integer longpollTimeout) {
        this.longpollTimeout = longpollTimeout;
    }

    public Connection getConnection() {
        return this.connection;
    }

    public void setConnection(final Connection connection) {
        this.connection = connection;
    }

    /* (非 Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        final StringBuffer buf = new StringBuffer();
        buf.append("SubscriptionUrl: ").append(this.subscriptionUrl != null ? this.subscriptionUrl : "<none>");
        buf.append(", LongpollTimeout: ").append(this.longpollTimeout != null ? this.longpollTimeout.toString() : "<none>");
        buf.append(", Connection: ").append(this.connection != null ? this.connection.toString() : "<none>");
        return buf.toString();
    }

    /**
     * Connectionクラス
     */
    public static class Connection implements IDataMapper {

        public static final String MAP_KEY_ALWAYS = "always";
        public static final String MAP_KEY_UNLESS_WIFI = "unless_wifi";

        /**
         * 常時接続するか
         */
        public boolean always;

        /**
         * Wi-Fi以外の時に接続するか
         */
        public boolean unless_wifi;

        public Connection() {}

        public Connection(final Map<String, Object> map) {
            this.setFromDataMap(map);
        }

        @Override
        public void setFromDataMap(final Map<String, Object> map) {
            // Both flags are read with getEmptyToBoolean and written back with
            // putEmptyFromBoolean, the same pair CommandResult uses for its flags.
            this.always = DataMapUtil.getEmptyToBoolean(map, MAP_KEY_ALWAYS);
            this.unless_wifi = DataMapUtil.getEmptyToBoolean(map, MAP_KEY_UNLESS_WIFI);
        }

        @Override
        public Map<String, Object> toDataMap() {
            final Map<String, Object> map = new HashMap<>();
            DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_ALWAYS, this.always);
            DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_UNLESS_WIFI, this.unless_wifi);
            return map;
        }

        public boolean isAlways() {
            return this.always;
        }

        public void setAlways(final boolean always) {
            this.always = always;
        }

        /**
         * The getter and setter use camel case, while the field and the map key both keep the
         * underscore form unless_wifi.
         */
        public boolean isUnlessWifi() {
            return this.unless_wifi;
        }

        public void setUnlessWifi(final boolean unlessWifi) {
            this.unless_wifi = unlessWifi;
        }

        /* (非 Javadoc)
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString() {
            final StringBuffer buf = new StringBuffer();
            buf.append("Always: ").append(this.always);
            buf.append(", UnlessWifi: ").append(this.unless_wifi);
            return buf.toString();
        }
    }
}
