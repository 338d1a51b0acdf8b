/*
 * Adds a not-device-owner flag to the inherited save flags, stored under not_device_owner after
 * the SettingEvent keys in the same map.
 */
package jp.co.telvezo.bizagent.webapi.setting;

import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;

public class SystemUpdatePolicyEvent extends SettingEvent {
    public static final String GUID = "{B25A5390-EE3D-44F2-BB19-21B3787D7B4D}";

    private static final String MAP_KEY_NO_DEVICE_OWNER = "not_device_owner";

    /**
     * Defaults to false here, while PackageAccessBlackListSettingEvent starts its flag for the
     * same key at true.
     */
    private boolean isNotDeviceOwner = false;

    @Override
    public void setFromDataMap(Map<String, Object> data) {
        super.setFromDataMap(data);
        isNotDeviceOwner = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_NO_DEVICE_OWNER);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> dataMap = super.toDataMap();
        DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_NO_DEVICE_OWNER, isNotDeviceOwner);
        return dataMap;
    }

    public void setNotDeviceOwner(boolean isNotDeviceOwner) {
        this.isNotDeviceOwner = isNotDeviceOwner;
    }
}
