/*
 * Extends the SettingEvent map with one flag saying the app is not the device owner, stored under
 * the "not_device_owner" key. Both setFromDataMap and toDataMap run the superclass step first and
 * then handle this flag, so the base fields and the flag share one map.
 */
package jp.co.telvezo.bizagent.webapi.event.emm;

import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.setting.SettingEvent;

public class AndroidDoSecurityEvent extends SettingEvent {
    public final static String GUID = "{1619F46B-03D2-4AA5-81E8-30E6F8561C37}";

    private static final String MAP_KEY_NO_DEVICE_OWNER = "not_device_owner";

    /**
     * Starts false and keeps that value until the setter or setFromDataMap changes it.
     */
    private boolean isNotDeviceOwner = false;

    @Override
    public void setFromDataMap(Map<String, Object> map) {
        super.setFromDataMap(map);
        isNotDeviceOwner = DataMapUtil.getEmptyToBoolean(map, MAP_KEY_NO_DEVICE_OWNER);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> map = super.toDataMap();

        DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_NO_DEVICE_OWNER, isNotDeviceOwner);

        return map;
    }

    /**
     * is not device owner
     */
    public void setNotDeviceOwner(boolean isNotDeviceOwner) {
        this.isNotDeviceOwner = isNotDeviceOwner;
    }
}

/* vim: set ts=4 sw=4 et: */
