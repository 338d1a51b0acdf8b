/*
 * Reports whether factory reset protection is on, together with two email lists. It is built for
 * sending: values come in only through the constructor and leave through toDataMap.
 */
package jp.co.telvezo.bizagent.webapi.status;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * ファクトリリセット後の保護設定<br>
 * FactoryResetProtectionStatusを参照<br>
 */
public class FactoryResetProtectionStatus implements IDataMapper {

    public static final String GUID = "{C8805E3E-0E51-468B-90FF-CEDF17E25F83}";

    public static final String KEY_MAP_STATUS = "enable_factory_reset_protection";
    private static final String MAP_KEY_ADMIN_EMAILS = "admin_emails";
    private static final String MAP_KEY_DEVICE_EMAILS = "device_emails";

    /**
     * All three fields are final, so setFromDataMap below cannot fill them and leaves the object
     * unchanged.
     */
    private final boolean enableFactoryResetProtection;
    private final List<String> adminEmails;
    private final List<String> deviceEmails;

    public FactoryResetProtectionStatus(
            boolean enableFactoryResetProtection, List<String> adminEmails,
            List<String> deviceEmails) {
        this.enableFactoryResetProtection = enableFactoryResetProtection;
        // The lists are kept as the same references the caller passed, so later changes to them
        // show up in the getters and in the next toDataMap.
        this.adminEmails = adminEmails;
        this.deviceEmails = deviceEmails;
    }

    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
    }

    @Override
    public Map<String, Object> toDataMap() {
        final Map<String, Object> map = new HashMap<String, Object>();
        // The flag is passed as a primitive boolean, so it is never null, unlike the two lists.
        DataMapUtil.putPrimitiveBoolean(map, KEY_MAP_STATUS,
                enableFactoryResetProtection);
        DataMapUtil.putStringList(map, MAP_KEY_ADMIN_EMAILS, adminEmails);
        DataMapUtil.putStringList(map, MAP_KEY_DEVICE_EMAILS, deviceEmails);
        return map;
    }

    public boolean isEnableFactoryResetProtection() {
        return enableFactoryResetProtection;
    }

    public List<String> getAdminEmails() {
        return adminEmails;
    }

    public List<String> getDeviceEmails() {
        return deviceEmails;
    }
}
