package jp.co.telvezo.bizagent.entity;

import java.util.Date;

import jp.co.telvezo.bizagent.provider.AgentLogColumns.PackageAccessBlackList;
import jp.co.telvezo.bizagent.webapi.setting.PackageAccessBlackListSettingEventProperty;

/**
 * The class for PackageAccessBlackListSettingLog log transaction
 * 
 */
public class PackageAccessBlackListSettingLogTable {

    /**
     * Convert a log of package access black and white setting details to a class for transmission
     * 
     * @param date registration date
     * @param applySetting settings apply result
     * @param cannotApplySetting whether the setting cannot be applied
     * @param isDeviceOwner whether device owner
     * @return PackageAccessBlackListSettingEventProperty
     */
    public static PackageAccessBlackListSettingEventProperty convertSettingEventProperty(long date,
            int applySetting, int cannotApplySetting, boolean isDeviceOwner) {
        PackageAccessBlackListSettingEventProperty settingEvent = new PackageAccessBlackListSettingEventProperty();
        settingEvent.setDate(new Date(date));
        // The stored flag is the inverse of the isDeviceOwner argument.
        settingEvent.setNotDeviceOwner(!isDeviceOwner);
        // NOT_SET means the setting has no value and is left unset
        if (applySetting != PackageAccessBlackList.PackageAccessBlackListSettingEvent.NOT_SET) {
            // Any value other than SUCCESS, including FAILED, sets false.
            settingEvent.setApplySetting(
                    applySetting == PackageAccessBlackList.PackageAccessBlackListSettingEvent.SUCCESS ? true : false);
        }
        if (cannotApplySetting != PackageAccessBlackList.PackageAccessBlackListSettingEvent.NOT_SET) {
            // Same rule as above: NOT_SET leaves the value unset, 1 means true, and anything else
            // means false.
            settingEvent.setCannotApplySetting(cannotApplySetting == 1 ? true : false);
        }
        return settingEvent;
    };
}
