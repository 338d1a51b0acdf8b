/*
 * Extends SettingEvent with four extra VPN always-on results: a not-device-owner flag, a
 * not-supported flag, a package-not-found flag and a package name string. Both conversion methods
 * call the superclass first. The inherited fields are therefore read from and written into the
 * same map, and the VPN keys are added on top.
 */
package jp.co.telvezo.bizagent.webapi.setting;

import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;

/**
 * VPN常時接続設定のイベントをあらわす.
 *
 */
public class VpnAlwaysOnEvent extends SettingEvent {
    public static final String GUID = "{B50CB517-5B8C-4892-AD8A-BFEEF406DF9B}";

    private boolean isNotDeviceOwner = false;
    /**
     * Stored and read under the package_name key, so the map carries this value as package_name.
     */
    private String packageNotFound;
    private boolean isNotSupport = false;
    private boolean isNotFoundPackage = false;

    private static final String MAP_KEY_NO_DEVICE_OWNER = "not_device_owner";
    private static final String MAP_KEY_PACKAGE_NAME = "package_name";
    private static final String MAP_KEY_NOT_SUPPORT = "not_support";
    private static final String MAP_KEY_NOT_FOUND_PACKAGE = "not_found_package";

    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        // Runs first so the SettingEvent fields are filled from the same map before the
        // VPN-specific keys are read.
        super.setFromDataMap(dataMap);
        isNotDeviceOwner = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_NO_DEVICE_OWNER);
        packageNotFound = DataMapUtil.getString(dataMap, MAP_KEY_PACKAGE_NAME, null);
        isNotSupport = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_NOT_SUPPORT);
        isNotFoundPackage = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_NOT_FOUND_PACKAGE);
    }

    @Override
    public Map<String, Object> toDataMap() {
        // Starts from the superclass map instead of a new HashMap, so the VPN keys sit alongside
        // the inherited entries in one map.
        Map<String, Object> dataMap = super.toDataMap();
        DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_NO_DEVICE_OWNER, isNotDeviceOwner);
        DataMapUtil.putString(dataMap, MAP_KEY_PACKAGE_NAME, packageNotFound);
        DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_NOT_SUPPORT, isNotSupport);
        DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_NOT_FOUND_PACKAGE, isNotFoundPackage);
        return dataMap;
    }

    public void setNotDeviceOwner(boolean notDeviceOwner) {
        this.isNotDeviceOwner = notDeviceOwner;
    }

    public void setNotFoundPackage(boolean notFoundPackage) {
        this.isNotFoundPackage = notFoundPackage;
    }

    public void setNotSupport(boolean notSupport) {
        this.isNotSupport = notSupport;
    }

    public void setPackageNotFound(String packageNotFound) {
        this.packageNotFound = packageNotFound;
    }

}
