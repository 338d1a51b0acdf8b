/*
 * Models a zone management policy setting as a tree: a list of policies, a policy used for
 * unidentified zones, and a flag. Each policy carries a guid, a name and a list of key-value
 * settings. setFromDataMap builds the tree top-down by passing the nested maps to DataMapUtil
 * together with the Policy or Setting class it should produce, and toDataMap flattens the tree
 * back under the same keys. The outer class can only be built from a map, because its single
 * constructor takes one and calls setFromDataMap.
 */
package jp.co.telvezo.bizagent.webapi.setting.zone;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class ZoneManagementPolicySetting implements IDataMapper {

    public static final String GUID = "{738C8AB2-A9C9-4B1C-8ED0-4C54CAEC2488}";

    public static final String MAP_KEY_POLICIES = "policies";
    public static final String MAP_KEY_UNIDENTIFIED_ZONE_POLICY = "unidentified_zone_policy";
    public static final String MAP_KEY_USE_PROXIMATE_SETTING_ON_UNIDENTIFIED = "use_proximate_setting_on_unidentified";


    private List<Policy> mPolicies;
    private Policy mUnidentifiedZonePolicy;
    private boolean mUseProximateSettingOnUnidentified;


    public ZoneManagementPolicySetting(Map<String, Object> m) {
        this.setFromDataMap(m);
    }


    @Override
    public void setFromDataMap(Map<String, Object> m) {
        // Policy.class and Setting.class tell DataMapUtil which IDataMapper type to build for each
        // nested entry; the null argument is the default handed to these lookups.
        this.mPolicies = DataMapUtil.getDataMapList(m, MAP_KEY_POLICIES, null, Policy.class);
        this.mUnidentifiedZonePolicy = DataMapUtil.getDataMap(m, MAP_KEY_UNIDENTIFIED_ZONE_POLICY, null, Policy.class);
        // This flag is read with getPrimitiveBoolean with false as the default and written with
        // putPrimitiveBoolean, a different helper pair from the getEmptyToBoolean flags in the
        // local-lock classes; keep the two sides matched.
        this.mUseProximateSettingOnUnidentified = DataMapUtil.getPrimitiveBoolean(m, MAP_KEY_USE_PROXIMATE_SETTING_ON_UNIDENTIFIED, false);
    }

    @Override
    public Map<String, Object> toDataMap() {
        // A new map is built per call, and the nested policies and their settings are written
        // through their own toDataMap via putDataMapList and putDataMap.
        Map<String, Object> ret = new HashMap<>();

        DataMapUtil.putDataMapList(ret, MAP_KEY_POLICIES, this.mPolicies);
        DataMapUtil.putDataMap(ret, MAP_KEY_UNIDENTIFIED_ZONE_POLICY, this.mUnidentifiedZonePolicy);
        DataMapUtil.putPrimitiveBoolean(ret, MAP_KEY_USE_PROXIMATE_SETTING_ON_UNIDENTIFIED, this.mUseProximateSettingOnUnidentified);

        return ret;
    }


    public List<Policy> getPolicies() {
        return mPolicies;
    }

    public void setPolicies(List<Policy> p) {
        this.mPolicies = p;
    }

    public Policy getUnidentifiedZonePolicy() {
        return mUnidentifiedZonePolicy;
    }

    public void setUnidentifiedZonePolicy(Policy p) {
        this.mUnidentifiedZonePolicy = p;
    }

    public boolean isUseProximateSettingOnUnidentified() {
        return mUseProximateSettingOnUnidentified;
    }

    public void setUseProximateSettingOnUnidentified(boolean using) {
        this.mUseProximateSettingOnUnidentified = using;
    }


    /**
     * One policy identified by a guid string, with a name and an ordered list of Setting entries.
     * Its key constants are private, so outside code reaches the map form only through
     * setFromDataMap and toDataMap. It declares no constructor, so only the implicit no-argument
     * one exists.
     */
    public static class Policy implements IDataMapper {

        private static final String MAP_KEY_GUID = "guid";
        private static final String MAP_KEY_NAME = "name";
        private static final String MAP_KEY_SETTINGS = "settings";


        private String mGuid;
        private String mName;
        private List<Setting> mSettings;


        @Override
        public void setFromDataMap(Map<String, Object> m) {
            this.mGuid = DataMapUtil.getString(m, MAP_KEY_GUID, null);
            this.mName = DataMapUtil.getString(m, MAP_KEY_NAME, null);
            this.mSettings = DataMapUtil.getDataMapList(m, MAP_KEY_SETTINGS, null, Setting.class);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> ret = new HashMap<>();

            DataMapUtil.putString(ret, MAP_KEY_GUID, this.mGuid);
            DataMapUtil.putString(ret, MAP_KEY_NAME, this.mName);
            DataMapUtil.putDataMapList(ret, MAP_KEY_SETTINGS, this.mSettings);

            return ret;
        }


        public String getGuid() {
            return mGuid;
        }

        public void setGuid(String s) {
            this.mGuid = s;
        }

        public String getName() {
            return mName;
        }

        public void setName(String n) {
            this.mName = n;
        }

        public List<Setting> getSettings() {
            return mSettings;
        }

        public void setSettings(List<Setting> s) {
            this.mSettings = s;
        }
    }

    /**
     * One key-value entry whose value is itself a nested string-keyed map, held as a HashMap; like
     * Policy, it has only the implicit no-argument constructor.
     */
    public static class Setting implements IDataMapper {

        private static final String MAP_KEY_KEY = "key";
        private static final String MAP_KEY_VALUE = "value";


        private String mKey;
        private HashMap<String, Object> mValue;


        @SuppressWarnings("unchecked")
        @Override
        public void setFromDataMap(Map<String, Object> m) {
            this.mKey = DataMapUtil.getString(m, MAP_KEY_KEY, null);
            // The raw HashMap cast needs the value entry to be a HashMap or null, so another Map
            // type such as a TreeMap fails with ClassCastException; the annotation silences the
            // unchecked conversion to HashMap<String, Object>.
            this.mValue = (HashMap)DataMapUtil.getObject(m, MAP_KEY_VALUE, null);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> ret = new HashMap<>();

            DataMapUtil.putString(ret, MAP_KEY_KEY, this.mKey);
            DataMapUtil.putObject(ret, MAP_KEY_VALUE, this.mValue);

            return ret;
        }


        public String getKey() {
            return mKey;
        }

        public void setKey(String k) {
            this.mKey = k;
        }

        public HashMap<String, Object> getValue() {
            // Returns the held map itself, so any change the caller makes to it changes this
            // Setting's state.
            return mValue;
        }

        public void setValue(HashMap<String, Object> n) {
            this.mValue = n;
        }
    }
}
