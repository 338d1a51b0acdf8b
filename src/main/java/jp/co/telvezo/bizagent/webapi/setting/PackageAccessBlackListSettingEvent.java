/*
 * Records whether a package blacklist setting was saved, could not be saved, or was blocked
 * because the device is not the owner. It uses the same save_setting and cannot_save_setting keys
 * as SettingEvent without extending it.
 */
package jp.co.telvezo.bizagent.webapi.setting;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class PackageAccessBlackListSettingEvent implements IDataMapper {
    public static final String GUID = "{43CFF4D5-081B-467B-B60B-5D9BF14E83A3}";

    private static final String MAP_KEY_SAVE_SETTING = "save_setting";
    private static final String MAP_KEY_CANNOT_SAVE_SETTING = "cannot_save_setting";
    private static final String MAP_KEY_NOT_DEVICE_OWNER = "not_device_owner";

    private boolean apply_setting = false;
    private boolean cannot_apply_setting = false;
    /**
     * Starts true, so setApplySetting(true) stores false until setNotDeviceOwner(false) has been
     * called.
     */
    private boolean not_device_owner = true;

    @Override
    public void setFromDataMap(Map<String, Object> data) {
        apply_setting = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_SAVE_SETTING);
        cannot_apply_setting = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_CANNOT_SAVE_SETTING);
        not_device_owner = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_NOT_DEVICE_OWNER);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> dataMap = new HashMap<>();
        DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_SAVE_SETTING, apply_setting);
        DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_CANNOT_SAVE_SETTING, cannot_apply_setting);
        DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_NOT_DEVICE_OWNER, not_device_owner);
        return dataMap;
    }

    public void setNotDeviceOwner(boolean not_device_owner) {
        this.not_device_owner = not_device_owner;
    }

    /**
     * The stored flag depends on not_device_owner at call time. If that flag is false, true stays
     * true; if it is true, as by default, true becomes false. Call setNotDeviceOwner first.
     */
    public void setApplySetting(boolean apply) {
        this.apply_setting = apply && !not_device_owner;
    }

    public void setCannotApplySetting(boolean cannot_apply) {
        this.cannot_apply_setting = cannot_apply;
    }
}
