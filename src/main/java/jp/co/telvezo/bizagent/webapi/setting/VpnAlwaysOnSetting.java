/*
 * Holds an always-on VPN setting, made of a package name and a lockdown flag, which the
 * constructor parses from a data map and which is exposed through getters only. Its GUID differs
 * from VpnAlwaysOnEvent.GUID, so the setting and the event use separate keys.
 */
package jp.co.telvezo.bizagent.webapi.setting;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * VPN常時接続設定をあらわす.
 *
 */
public class VpnAlwaysOnSetting implements IDataMapper {
    public static final String GUID = "{F8878641-5140-4593-9EF2-3224CC8E6BDE}";

    private static final String MAP_KEY_PACKAGE_NAME = "package_name";
    private static final String MAP_KEY_LOCKDOWN_ENABLED = "lockdown_enabled";

    private String packageName;
    private boolean lockdownEnabled;

    public VpnAlwaysOnSetting(Map<String, Object> dataMap) {
        setFromDataMap(dataMap);
    }

    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        packageName = DataMapUtil.getString(dataMap, MAP_KEY_PACKAGE_NAME, null);
        // Read as a plain boolean with false as the fallback argument, unlike the event flags,
        // which use getEmptyToBoolean.
        lockdownEnabled = DataMapUtil.getPrimitiveBoolean(dataMap, MAP_KEY_LOCKDOWN_ENABLED, false);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> dataMap = new HashMap<>();
        DataMapUtil.putString(dataMap, MAP_KEY_PACKAGE_NAME, packageName);
        DataMapUtil.putPrimitiveBoolean(dataMap, MAP_KEY_LOCKDOWN_ENABLED, lockdownEnabled);
        return dataMap;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isLockdownEnabled() {
        return lockdownEnabled;
    }
}
