/*
 * Carries a factory reset protection setting event as five boolean flags. Callers set the flags
 * one by one. toDataMap then adds them to the map that the SettingEvent base builds. Every flag
 * starts false and is written under a fixed key string, so a consumer of the map must look the
 * values up by those strings. FactoryResetProtectionEventSequence returns GUID as its key, which
 * ties events of this type to that sequence.
 */
package jp.co.telvezo.bizagent.webapi.event.factoryresetprotection;

import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.setting.SettingEvent;

public class FactoryResetProtectionEvent extends SettingEvent
{
    /**
     * Identifier of this event type, returned by FactoryResetProtectionEventSequence.getKey.
     */
    public static final String GUID = "{16B7CA84-ADB3-453A-A990-0C34801C50AF}";
    
    // region Map Key

    private static final String MAP_KEY_DEFAULT = "default";
    private static final String MAP_KEY_SAVE_SPECIFIED_GOOGLE_ACCOUNT_SETTING
            = "save_specified_google_account_setting";
    private static final String MAP_KEY_SAVE_GOOGLE_ACCOUNT_DEVICE_SETTING
            = "save_google_account_device_setting";
    private static final String MAP_KEY_SAVE_DISABLE_SETTING = "save_disable_setting";
    /**
     * The stored key text is "not_device_owner" and it carries the isNotDeviceOwner flag, so
     * readers of the map must use that exact string.
     */
    private static final String MAP_KEY_NO_DEVICE_OWNER = "not_device_owner";
    // endregion

    // region member field

    private boolean isDefault = false;
    private boolean isSaveSpecifiedGoogleAccountSetting = false;
    private boolean isSaveGoogleAccountDeviceSetting = false;
    private boolean isSaveDisableSetting = false;
    private boolean isNotDeviceOwner = false;
    // endregion

    // region SettingEvent Override Method

    @Override
    public Map<String, Object> toDataMap()
    {
        // Starting from the base map keeps whatever SettingEvent writes. The five flags below are
        // added to that same map object, and it is the object returned.
        Map<String, Object> data = super.toDataMap();
        // Each flag is handed to putEmptyFromBoolean together with its key. How true and false are
        // encoded in the map is left to DataMapUtil.
        DataMapUtil.putEmptyFromBoolean(data, MAP_KEY_DEFAULT, isDefault);
        DataMapUtil.
                putEmptyFromBoolean(
                        data,
                        MAP_KEY_SAVE_SPECIFIED_GOOGLE_ACCOUNT_SETTING,
                        isSaveSpecifiedGoogleAccountSetting);
        DataMapUtil.putEmptyFromBoolean(data,
                MAP_KEY_SAVE_GOOGLE_ACCOUNT_DEVICE_SETTING,
                isSaveGoogleAccountDeviceSetting);
        DataMapUtil.putEmptyFromBoolean(data,
                MAP_KEY_SAVE_DISABLE_SETTING,
                isSaveDisableSetting);
        DataMapUtil.putEmptyFromBoolean(data, MAP_KEY_NO_DEVICE_OWNER, isNotDeviceOwner);
        return data;
    }
    // endregion

    // region public method

    public void setDefault(boolean aDefault)
    {
        // Setters only store the flag. The map is built only when toDataMap runs, so a setter
        // called after one toDataMap still changes the next map built.
        isDefault = aDefault;
    }

    public void setSaveSpecifiedGoogleAccountSetting(boolean saveSpecifiedGoogleAccountSetting)
    {
        isSaveSpecifiedGoogleAccountSetting = saveSpecifiedGoogleAccountSetting;
    }

    public void setSaveGoogleAccountDeviceSetting(boolean saveGoogleAccountDeviceSetting)
    {
        isSaveGoogleAccountDeviceSetting = saveGoogleAccountDeviceSetting;
    }

    public void setSaveDisableSetting(boolean saveDisableSetting)
    {
        isSaveDisableSetting = saveDisableSetting;
    }

    public void setNotDeviceOwner(boolean notDeviceOwner)
    {
        isNotDeviceOwner = notDeviceOwner;
    }
    // endregion

    // region Object Override Method

    @Override
    public String toString()
    {
        // Lists only the five flags of this class; no state from the SettingEvent base appears in
        // the text.
        return "FactoryResetProtectionEvent{" +
                "isDefault=" + isDefault +
                ", isSaveSpecifiedGoogleAccountSetting=" + isSaveSpecifiedGoogleAccountSetting +
                ", isSaveGoogleAccountDeviceSetting=" + isSaveGoogleAccountDeviceSetting +
                ", isSaveDisableSetting=" + isSaveDisableSetting +
                ", isNotDeviceOwner=" + isNotDeviceOwner +
                '}';
    }
    // endregion
}
