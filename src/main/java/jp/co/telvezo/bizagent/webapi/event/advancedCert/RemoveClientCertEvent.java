/*
 * Stores three certificate-name strings under the outcome keys save_setting, cannot_save_setting
 * and not_device_owner. Its fields and map layout match RemoveCaCertEvent, and a different GUID
 * tells the two apart. That GUID is the key of RemoveClientCertEventSequence. Both conversion
 * methods use the same three keys, so a map written by toDataMap is read back unchanged by
 * setFromDataMap.
 */
package jp.co.telvezo.bizagent.webapi.event.advancedCert;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.setting.SettingEvent;

public class RemoveClientCertEvent extends SettingEvent {
    public static final String GUID = "{6CFE7623-3815-4F0C-80F3-A37B4DEF9171}";
    private static final String MAP_KEY_NO_DEVICE_OWNER = "not_device_owner";

    private String mCertNameSaveSetting;
    private String mCertNameCanNotSaveSetting;
    private String mCertNameNotDeviceOwner;
    //region SettingEvent Override
    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        // Each name falls back to null, so every read replaces all three fields, including names
        // that were set earlier.
        mCertNameSaveSetting = DataMapUtil.getString(dataMap, "save_setting", null);
        mCertNameCanNotSaveSetting = DataMapUtil.getString(dataMap, "cannot_save_setting", null);
        mCertNameNotDeviceOwner = DataMapUtil.getString(dataMap, MAP_KEY_NO_DEVICE_OWNER, null);
    }
    //endregion

    //region SettingEvent Override
    @Override
    public Map<String, Object> toDataMap() {
        // A fresh map per call; for example, only mCertNameNotDeviceOwner set to "c2" gives
        // not_device_owner=c2, and null goes to putString for the other two.
        Map<String, Object> map = new HashMap<>();
        DataMapUtil.putString(map, "save_setting", this.mCertNameSaveSetting);
        DataMapUtil.putString(map, "cannot_save_setting", this.mCertNameCanNotSaveSetting);
        DataMapUtil.putString(map, MAP_KEY_NO_DEVICE_OWNER, this.mCertNameNotDeviceOwner);
        return map;
    }
    //endregion

    //region Getter Setter
    public String getCertNameSaveSetting() { return mCertNameSaveSetting; }

    public void setCertNameSaveSetting(String mCertNameSaveSetting) {
        this.mCertNameSaveSetting = mCertNameSaveSetting;
    }

    public String getCertNameCanNotSaveSetting() { return mCertNameCanNotSaveSetting; }

    public void setCertNameCanNotSaveSetting(String mCertNameCanNotSaveSetting) { this.mCertNameCanNotSaveSetting = mCertNameCanNotSaveSetting; }

    public String getCertNameNotDeviceOwner() { return mCertNameNotDeviceOwner; }

    public void setCertNameNotDeviceOwner(String mCertNameNotDeviceOwner) {
        this.mCertNameNotDeviceOwner = mCertNameNotDeviceOwner;
    }
    //endregion
}
