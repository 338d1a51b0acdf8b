/*
 * Setting event holding six optional GrantCertEvent values: three outcome slots for granting a
 * certificate and three for removing that grant. Each value is stored as a nested map that
 * GrantCertEvent converts. setFromDataMap and toDataMap share the same six keys, so the two
 * methods round-trip. The slots are filled through the setters or from a map, and the class has no
 * getters.
 */
package jp.co.telvezo.bizagent.webapi.event.advancedCert;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.setting.SettingEvent;

public class SilentGrantCertEvent extends SettingEvent {
    public static final String GUID = "{F39C01B4-09C1-45F6-BE34-B5E19E2B7063}";

    /**
     * The grant failure for the not-device-owner case uses this key string, which the other events
     * in this package share.
     */
    private static final String MAP_KEY_NO_DEVICE_OWNER = "not_device_owner";

    /**
     * These constants key only the removal slots; the grant success and failure slots use the
     * literal save_setting and cannot_save_setting keys in both methods.
     */
    private static final String MAP_KEY_REMOVE_GRANT_SUCCESS = "remove_grant_success";
    private static final String MAP_KEY_REMOVE_GRANT_FAIL = "remove_grant_fail";
    private static final String MAP_KEY_REMOVE_GRANT_FAIL_NOT_DEVICE_OWNER = "remove_grant_fail_not_device_owner";

    private GrantCertEvent grantCertSuccess;
    private GrantCertEvent grantCertFail;
    private GrantCertEvent grantCertFailNotDeviceOwner;

    private GrantCertEvent removeGrantCertSuccess;
    private GrantCertEvent removeGrantCertFail;
    private GrantCertEvent removeGrantCertFailNotDeviceOwner;

    //region SettingEvent Override
    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        // Each nested map is decoded into a GrantCertEvent with null as the default, so an absent
        // key resets that slot to null.
        grantCertSuccess = DataMapUtil.getDataMap(dataMap, "save_setting", null, GrantCertEvent.class);
        grantCertFail = DataMapUtil.getDataMap(dataMap, "cannot_save_setting", null, GrantCertEvent.class);
        grantCertFailNotDeviceOwner = DataMapUtil.getDataMap(dataMap, MAP_KEY_NO_DEVICE_OWNER, null, GrantCertEvent.class);

        removeGrantCertSuccess = DataMapUtil.getDataMap(dataMap, MAP_KEY_REMOVE_GRANT_SUCCESS, null, GrantCertEvent.class);
        removeGrantCertFail = DataMapUtil.getDataMap(dataMap, MAP_KEY_REMOVE_GRANT_FAIL, null, GrantCertEvent.class);
        removeGrantCertFailNotDeviceOwner = DataMapUtil.getDataMap(dataMap, MAP_KEY_REMOVE_GRANT_FAIL_NOT_DEVICE_OWNER, null, GrantCertEvent.class);
    }

    @Override
    public Map<String, Object> toDataMap() {
        // Emits the six keys read in setFromDataMap, grant slots first and removal slots second;
        // the order does not matter for a HashMap.
        Map<String, Object> map = new HashMap<>();
        DataMapUtil.putDataMap(map, "save_setting", this.grantCertSuccess);
        DataMapUtil.putDataMap(map, "cannot_save_setting", this.grantCertFail);
        DataMapUtil.putDataMap(map, MAP_KEY_NO_DEVICE_OWNER, this.grantCertFailNotDeviceOwner);

        DataMapUtil.putDataMap(map, MAP_KEY_REMOVE_GRANT_SUCCESS, this.removeGrantCertSuccess);
        DataMapUtil.putDataMap(map, MAP_KEY_REMOVE_GRANT_FAIL, this.removeGrantCertFail);
        DataMapUtil.putDataMap(map, MAP_KEY_REMOVE_GRANT_FAIL_NOT_DEVICE_OWNER, this.removeGrantCertFailNotDeviceOwner);

        return map;
    }

    /**
     * A slot left unset reaches putDataMap as null during serialization.
     */
    public void setGrantCertSuccess(GrantCertEvent grantCertSuccess) {
        this.grantCertSuccess = grantCertSuccess;
    }

    public void setGrantCertFail(GrantCertEvent grantCertFail) {
        this.grantCertFail = grantCertFail;
    }

    public void setGrantCertFailNotDeviceOwner(GrantCertEvent grantCertFailNotDeviceOwner) {
        this.grantCertFailNotDeviceOwner = grantCertFailNotDeviceOwner;
    }

    public void setRemoveGrantCertSuccess(GrantCertEvent removeGrantCertSuccess) {
        this.removeGrantCertSuccess = removeGrantCertSuccess;
    }

    public void setRemoveGrantCertFail(GrantCertEvent removeGrantCertFail) {
        this.removeGrantCertFail = removeGrantCertFail;
    }

    public void setRemoveGrantCertFailNotDeviceOwner(GrantCertEvent removeGrantCertFailNotDeviceOwner) {
        this.removeGrantCertFailNotDeviceOwner = removeGrantCertFailNotDeviceOwner;
    }
}
