/*
 * Carries an Android ID and a provisioning-failure flag for a device event, mapped to "android_id"
 * and "provisioning_failed" in a string-keyed data map. It implements IDataMapper directly rather
 * than extending SettingEvent. As a result, toDataMap starts from an empty HashMap and writes only
 * these two keys.
 */
package jp.co.telvezo.bizagent.webapi.event.emm;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class EmmDeviceEvent implements IDataMapper {
    public static final String GUID = "{533FE4BF-4C39-4678-89E8-0EBB087A0088}";

    private static final String MAP_KEY_ANDROID_ID = "android_id";
    private static final String MAP_KEY_PROVISIONING_FAILED = "provisioning_failed";

    private String androidId;
    private boolean provisioningFailed;

    @Override
    public void setFromDataMap(Map<String, Object> map) {
        // Null is passed as the default for the ID string.
        androidId = DataMapUtil.getString(map, MAP_KEY_ANDROID_ID, null);
        provisioningFailed = DataMapUtil.getEmptyToBoolean(map, MAP_KEY_PROVISIONING_FAILED);
    }

    @Override
    public Map<String, Object> toDataMap() {
        // A fresh map on every call, holding only this event's two keys.
        Map<String, Object> map = new HashMap<>();
        DataMapUtil.putString(map, MAP_KEY_ANDROID_ID, androidId);
        DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_PROVISIONING_FAILED, provisioningFailed);
        return map;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setProvisioningFailed(boolean isFailed) {
        provisioningFailed = isFailed;
    }
}

/* vim: set ts=4 sw=4 et: */
