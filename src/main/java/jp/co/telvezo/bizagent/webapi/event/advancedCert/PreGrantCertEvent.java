/*
 * Setting event that carries seven optional GrantCertEvent values, one per outcome slot for
 * pre-granting a certificate and for removing that pre-grant. setFromDataMap and toDataMap read
 * and write the same seven keys, so a map written by one is read back by the other. Each value is
 * a nested map that GrantCertEvent converts. Slots are filled either from an incoming map or
 * through the setters before serialization. The class declares no getters, so the map form is the
 * only way the slots are read out.
 */
package jp.co.telvezo.bizagent.webapi.event.advancedCert;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.setting.SettingEvent;

public class PreGrantCertEvent extends SettingEvent {
    public static final String GUID = "{744BB9BC-7ECC-465D-86F3-E9110604AFCD}";

    /**
     * This key string is also used by the other events in this package; here it holds the
     * pre-grant failure for the not-device-owner case.
     */
    private static final String MAP_KEY_NO_DEVICE_OWNER = "not_device_owner";
    private static final String MAP_KEY_PACKAGE_NOT_INSTALL = "package_not_install";

    /**
     * The removal outcomes use these constants, while the grant success and failure slots use the
     * literal keys save_setting and cannot_save_setting inline in both conversion methods, so
     * renaming one means editing both places.
     */
    private static final String MAP_KEY_REMOVE_PRE_GRANT_SUCCESS = "remove_pre_grant_success";
    private static final String MAP_KEY_REMOVE_PRE_GRANT_FAIL = "remove_pre_grant_fail";
    private static final String MAP_KEY_REMOVE_PRE_GRANT_FAIL_NOT_DEVICE_OWNER = "remove_pre_grant_fail_not_device_owner";

    private GrantCertEvent preGrantCertSuccess;
    private GrantCertEvent preGrantCertFail;
    private GrantCertEvent preGrantCertFailNotDeviceOwner;

    private GrantCertEvent packageNotInstall;

    private GrantCertEvent removePreGrantCertSuccess;
    private GrantCertEvent removePreGrantCertFail;
    private GrantCertEvent removePreGrantCertFailNotDeviceOwner;

    //region SettingEvent Override
    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        // Each slot is decoded from its nested map into a GrantCertEvent with null as the default;
        // a key missing from the incoming map leaves that slot null, even if it was set before.
        preGrantCertSuccess = DataMapUtil.getDataMap(dataMap, "save_setting", null, GrantCertEvent.class);
        preGrantCertFail = DataMapUtil.getDataMap(dataMap, "cannot_save_setting", null, GrantCertEvent.class);
        preGrantCertFailNotDeviceOwner = DataMapUtil.getDataMap(dataMap, MAP_KEY_NO_DEVICE_OWNER, null, GrantCertEvent.class);
        packageNotInstall = DataMapUtil.getDataMap(dataMap, MAP_KEY_PACKAGE_NOT_INSTALL, null, GrantCertEvent.class);

        removePreGrantCertSuccess = DataMapUtil.getDataMap(dataMap, MAP_KEY_REMOVE_PRE_GRANT_SUCCESS, null, GrantCertEvent.class);
        removePreGrantCertFail = DataMapUtil.getDataMap(dataMap, MAP_KEY_REMOVE_PRE_GRANT_FAIL, null, GrantCertEvent.class);
        removePreGrantCertFailNotDeviceOwner = DataMapUtil.getDataMap(dataMap, MAP_KEY_REMOVE_PRE_GRANT_FAIL_NOT_DEVICE_OWNER, null, GrantCertEvent.class);
    }

    @Override
    public Map<String, Object> toDataMap() {
        // Writes exactly the keys read in setFromDataMap, in the same pairing of key to field;
        // changing a key in only one method breaks the round trip.
        Map<String, Object> map = new HashMap<>();
        DataMapUtil.putDataMap(map, "save_setting", this.preGrantCertSuccess);
        DataMapUtil.putDataMap(map, "cannot_save_setting", this.preGrantCertFail);
        DataMapUtil.putDataMap(map, MAP_KEY_NO_DEVICE_OWNER, this.preGrantCertFailNotDeviceOwner);
        DataMapUtil.putDataMap(map, MAP_KEY_PACKAGE_NOT_INSTALL, this.packageNotInstall);
        DataMapUtil.putDataMap(map, MAP_KEY_REMOVE_PRE_GRANT_SUCCESS, this.removePreGrantCertSuccess);
        DataMapUtil.putDataMap(map, MAP_KEY_REMOVE_PRE_GRANT_FAIL, this.removePreGrantCertFail);
        DataMapUtil.putDataMap(map, MAP_KEY_REMOVE_PRE_GRANT_FAIL_NOT_DEVICE_OWNER, this.removePreGrantCertFailNotDeviceOwner);
        return map;
    }
    /**
     * Slots left unset stay null and reach putDataMap as null when the map is built.
     */
    public void setPreGrantCertSuccess(GrantCertEvent grantCertSuccess) {
        this.preGrantCertSuccess = grantCertSuccess;
    }

    public void setPreGrantCertFail(GrantCertEvent grantCertFail) {
        this.preGrantCertFail = grantCertFail;
    }

    public void setPackageNotInstall(GrantCertEvent packageNotInstall) {
        this.packageNotInstall = packageNotInstall;
    }

    public void setPreGrantCertFailNotDeviceOwner(GrantCertEvent preGrantCertFailNotDeviceOwner) {
        this.preGrantCertFailNotDeviceOwner = preGrantCertFailNotDeviceOwner;
    }

    public void setRemovePreGrantCertSuccess(GrantCertEvent removePreGrantCertSuccess) {
        this.removePreGrantCertSuccess = removePreGrantCertSuccess;
    }

    public void setRemovePreGrantCertFail(GrantCertEvent removePreGrantCertFail) {
        this.removePreGrantCertFail = removePreGrantCertFail;
    }

    public void setRemovePreGrantCertFailNotDeviceOwner(GrantCertEvent removePreGrantCertFailNotDeviceOwner) {
        this.removePreGrantCertFailNotDeviceOwner = removePreGrantCertFailNotDeviceOwner;
    }
}
