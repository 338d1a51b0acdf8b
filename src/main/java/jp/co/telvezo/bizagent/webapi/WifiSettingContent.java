/*
 * Holds a Wi-Fi settings record and converts it to and from a string-keyed map through the
 * IDataMapper pair setFromDataMap and toDataMap. The outer class reads and writes nine keys with
 * DataMapUtil helpers. It hands the sleep policy to the nested WifiSleepPolicy and each network
 * list entry to WifiConfigurationContent. WifiSleepPolicy encodes its single choice as the
 * presence of one key that holds an empty map. setFromDataMap passes null as the default for every
 * outer key, so a field read from a map lacking its key is whatever the helper returns for that
 * default.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WifiSettingContent implements IDataMapper {

    /**
     * Records which one of three sleep policies applies. toDataMap checks the flags in the order
     * default_, never, never_while_plugged and writes only the first one set.
     */
    public static class WifiSleepPolicy implements IDataMapper {

        public static final String MAP_KEY_DEFAULT_ = "default_";
        public static final String MAP_KEY_NEVER = "never";
        public static final String MAP_KEY_NEVER_WHILE_PLUGGED = "never_while_plugged";

        /**
         * Each flag is null until set. Reading a map only ever sets a flag to Boolean.TRUE, but
         * toDataMap tests only for non-null, so a flag set to Boolean.FALSE through its setter is
         * still written out.
         */
        private Boolean mDefault;
        private Boolean mNever;
        private Boolean mNeverWhilePlugged;

        public WifiSleepPolicy() {

        }

        public WifiSleepPolicy(Map<String, Object> dataMap) {
            setFromDataMap(dataMap);
        }

        @Override
        public void setFromDataMap(Map<String, Object> dataMap) {
            // Only key presence matters and the values are ignored. The else-if chain marks just
            // the first key found, so {"never": {}, "never_while_plugged": {}} sets only mNever.
            // Flags are never cleared here, so reading into a reused instance keeps earlier flags.
            // dataMap must not be null, since containsKey is called on it.
            if (dataMap.containsKey(MAP_KEY_DEFAULT_)) {
                mDefault = Boolean.TRUE;
            } else if (dataMap.containsKey(MAP_KEY_NEVER)) {
                mNever = Boolean.TRUE;
            } else if (dataMap.containsKey(MAP_KEY_NEVER_WHILE_PLUGGED)) {
                mNeverWhilePlugged = Boolean.TRUE;
            }
        }

        @Override
        public Map<String, Object> toDataMap() {
            HashMap<String, Object> dataMap = new HashMap<String, Object>();

            // Writes at most one key with an empty map as its value, the same form setFromDataMap
            // reads. With mDefault and mNever both set, only "default_" is emitted; with none set,
            // the result is an empty map.
            if (mDefault != null) {
                DataMapUtil.putObject(dataMap, MAP_KEY_DEFAULT_, Collections.emptyMap());
            } else if (mNever != null) {
                DataMapUtil.putObject(dataMap, MAP_KEY_NEVER, Collections.emptyMap());
            } else if (mNeverWhilePlugged != null) {
                DataMapUtil.putObject(dataMap, MAP_KEY_NEVER_WHILE_PLUGGED, Collections.emptyMap());
            }

            return dataMap;
        }

        public Boolean getDefault() {
            return mDefault;
        }

        public Boolean getNever() {
            return mNever;
        }

        public Boolean getNeverWhilePlugged() {
            return mNeverWhilePlugged;
        }

        public void setDefault(Boolean mDefault) {
            this.mDefault = mDefault;
        }

        public void setNever(Boolean mNever) {
            this.mNever = mNever;
        }

        public void setNeverWhilePlugged(Boolean mNeverWhilePlugged) {
            this.mNeverWhilePlugged = mNeverWhilePlugged;
        }

    }

    public static final String MAP_KEY_WIFI_ENABLED = "wifi_enabled";
    public static final String MAP_KEY_WIFI_SLEEP_POLICY = "wifi_sleep_policy";
    public static final String MAP_KEY_WIFI_USE_STATIC_IP = "wifi_use_static_ip";
    public static final String MAP_KEY_WIFI_STATIC_IP = "wifi_static_ip";
    public static final String MAP_KEY_WIFI_STATIC_NETMASK = "wifi_static_netmask";
    public static final String MAP_KEY_WIFI_STATIC_GATEWAY = "wifi_static_gateway";
    public static final String MAP_KEY_WIFI_STATIC_DNS1 = "wifi_static_dns1";
    public static final String MAP_KEY_WIFI_STATIC_DNS2 = "wifi_static_dns2";
    public static final String MAP_KEY_WIFI_CONFIGURATIONS = "wifi_configurations";
    private Boolean mWifiEnabled;
    private WifiSleepPolicy mWifiSleepPolicy;
    private Boolean mWifiUseStaticIp;
    private String mWifiStaticIp;
    private String mWifiStaticNetmask;
    private String mWifiStaticGateway;
    private String mWifiStaticDns1;
    private String mWifiStaticDns2;
    /**
     * Each element is converted through WifiConfigurationContent under the wifi_configurations
     * key.
     */
    private List<WifiConfigurationContent> mWifiConfigurations;

    /**
     * Starts with an empty list so addWifiConfiguration can append right away. The map constructor
     * does not create a list and takes it from setFromDataMap instead.
     */
    public WifiSettingContent() {
        mWifiConfigurations = new ArrayList<WifiConfigurationContent>();
    }

    public WifiSettingContent(Map<String, Object> dataMap) {
        setFromDataMap(dataMap);
    }

    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        // Each read passes null as its default. The two Boolean casts throw ClassCastException if
        // the value under the key is some other type.
        mWifiEnabled = (Boolean) DataMapUtil.getObject(dataMap, MAP_KEY_WIFI_ENABLED, null);
        mWifiSleepPolicy = DataMapUtil.getDataMap(dataMap,
                MAP_KEY_WIFI_SLEEP_POLICY, null, WifiSleepPolicy.class);
        mWifiUseStaticIp = (Boolean) DataMapUtil.getObject(dataMap, MAP_KEY_WIFI_USE_STATIC_IP,
                null);
        mWifiStaticIp = DataMapUtil.getString(dataMap, MAP_KEY_WIFI_STATIC_IP, null);
        mWifiStaticNetmask = DataMapUtil.getString(dataMap, MAP_KEY_WIFI_STATIC_NETMASK, null);
        mWifiStaticGateway = DataMapUtil.getString(dataMap, MAP_KEY_WIFI_STATIC_GATEWAY, null);
        mWifiStaticDns1 = DataMapUtil.getString(dataMap, MAP_KEY_WIFI_STATIC_DNS1, null);
        mWifiStaticDns2 = DataMapUtil.getString(dataMap, MAP_KEY_WIFI_STATIC_DNS2, null);
        // Replaces the whole list, including entries added with addWifiConfiguration, with what
        // getDataMapList returns for the key.
        mWifiConfigurations = DataMapUtil.getDataMapList(dataMap,
                MAP_KEY_WIFI_CONFIGURATIONS, null, WifiConfigurationContent.class);
    }

    @Override
    public Map<String, Object> toDataMap() {
        // Writes the keys in the same order they are read, each through the put helper that
        // matches the reader in setFromDataMap. The sleep policy and configuration list therefore
        // go out as nested maps rather than objects.
        HashMap<String, Object> dataMap = new HashMap<String, Object>();
        DataMapUtil.putObject(dataMap, MAP_KEY_WIFI_ENABLED, mWifiEnabled);
        DataMapUtil.putDataMap(dataMap, MAP_KEY_WIFI_SLEEP_POLICY, mWifiSleepPolicy);
        DataMapUtil.putObject(dataMap, MAP_KEY_WIFI_USE_STATIC_IP, mWifiUseStaticIp);
        DataMapUtil.putString(dataMap, MAP_KEY_WIFI_STATIC_IP, mWifiStaticIp);
        DataMapUtil.putString(dataMap, MAP_KEY_WIFI_STATIC_NETMASK, mWifiStaticNetmask);
        DataMapUtil.putString(dataMap, MAP_KEY_WIFI_STATIC_GATEWAY, mWifiStaticGateway);
        DataMapUtil.putString(dataMap, MAP_KEY_WIFI_STATIC_DNS1, mWifiStaticDns1);
        DataMapUtil.putString(dataMap, MAP_KEY_WIFI_STATIC_DNS2, mWifiStaticDns2);
        DataMapUtil.putDataMapList(dataMap, MAP_KEY_WIFI_CONFIGURATIONS, mWifiConfigurations);
        return dataMap;
    }

    public Boolean getWifiEnabled() {
        return mWifiEnabled;
    }

    public WifiSleepPolicy getWifiSleepPolicy() {
        return mWifiSleepPolicy;
    }

    public Boolean getWifiUseStaticIp() {
        return mWifiUseStaticIp;
    }

    public String getWifiStaticIp() {
        return mWifiStaticIp;
    }

    public String getWifiStaticNetmask() {
        return mWifiStaticNetmask;
    }

    public String getWifiStaticGateway() {
        return mWifiStaticGateway;
    }

    public String getWifiStaticDns1() {
        return mWifiStaticDns1;
    }

    public String getWifiStaticDns2() {
        return mWifiStaticDns2;
    }

    public List<WifiConfigurationContent> getWifiConfigurations() {
        return mWifiConfigurations;
    }

    public void setWifiEnabled(Boolean wifiEnabled) {
        this.mWifiEnabled = wifiEnabled;
    }

    public void setWifiSleepPolicy(WifiSleepPolicy wifiSleepPolicy) {
        this.mWifiSleepPolicy = wifiSleepPolicy;
    }

    public void setWifiUseStaticIp(Boolean wifiUseStaticIp) {
        this.mWifiUseStaticIp = wifiUseStaticIp;
    }

    public void setWifiStaticIp(String wifiStaticIp) {
        this.mWifiStaticIp = wifiStaticIp;
    }

    public void setWifiStaticNetmask(String wifiStaticNetmask) {
        this.mWifiStaticNetmask = wifiStaticNetmask;
    }

    public void setWifiStaticGateway(String wifiStaticGateway) {
        this.mWifiStaticGateway = wifiStaticGateway;
    }

    public void setWifiStaticDns1(String wifiStaticDns1) {
        this.mWifiStaticDns1 = wifiStaticDns1;
    }

    public void setWifiStaticDns2(String wifiStaticDns2) {
        this.mWifiStaticDns2 = wifiStaticDns2;
    }

    public void setWifiConfigurations(List<WifiConfigurationContent> wifiConfigurations) {
        this.mWifiConfigurations = wifiConfigurations;
    }

    /**
     * Appends to the current list, which must not be null. After the no-argument constructor that
     * always holds; otherwise it depends on what setFromDataMap or setWifiConfigurations last
     * stored.
     */
    public void addWifiConfiguration(WifiConfigurationContent wifiConfigurations) {
        this.mWifiConfigurations.add(wifiConfigurations);
    }

}
