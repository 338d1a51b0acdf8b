/*
 * Stores an AndroidDoSecuritySetting as separate entries through AgentPrefsProviderUtil. These are
 * one boolean per restriction flag, one string for the wifi sleep policy, and a fixed version
 * string. saveSettings always runs deleteAll before write, while removeAllData runs deleteAll
 * alone. Every step is combined with the non-short-circuit &, so each write or removal is
 * attempted even after an earlier one fails. The returned boolean is true only if all of them
 * succeeded. The key names in write and deleteAll have to be kept in step by hand.
 */
package jp.co.telvezo.bizagent.entity.setting.emm;

import android.content.Context;

import jp.co.telvezo.bizagent.provider.AgentPrefsProviderUtil;
import jp.co.telvezo.bizagent.webapi.setting.emm.AndroidDoSecuritySetting;

/**
 * Has no fields and only static methods, so instances carry nothing.
 */
public class AndroidDoSecuritySettingEntity {

    /*****************************************************************
     * Method
     *****************************************************************/
    public static boolean saveSettings(final Context context, final AndroidDoSecuritySetting mAndroidDoSecuritySetting) {
        // The clear runs even though write then sets the same keys again, so each save also
        // triggers the two restoreAndRemovePrefsProvider calls in deleteAll.
        boolean isSuccess = AndroidDoSecuritySettingTableQuery.deleteAll(context);
        // Using & rather than && keeps the write going after a failed clear. With deleteAll false
        // and write true, the keys hold the new values but the method returns false. A null
        // setting throws NullPointerException inside write after the clear has already run.
        isSuccess = isSuccess & AndroidDoSecuritySettingTableQuery.write(context, mAndroidDoSecuritySetting);
        return isSuccess;
    }

    /**
     * Leaves "android_do_security_setting_version" in place, because deleteAll does not list that
     * key; the next saveSettings overwrites it.
     */
    public static boolean removeAllData(final Context context) {
        return AndroidDoSecuritySettingTableQuery.deleteAll(context);
    }

    /**
     * Holds all the key names. Each boolean flag key starts with valid_use_ and ends in _flag. The
     * order in write matches the order of removals in deleteAll, which makes the two lists easy to
     * compare.
     */
    private static class AndroidDoSecuritySettingTableQuery {

        /**
         * Reads each value from the setting's getters and stores it under its key: 41 write calls
         * in all, 39 booleans and 2 strings.
         */
        private static boolean write(final Context context, final AndroidDoSecuritySetting securitySetting) {
            // The first result seeds isSuccess and each later line ANDs its result in with &. So
            // if the third write returns false, isSuccess stays false while the remaining 38
            // writes still run.
            boolean isSuccess = AgentPrefsProviderUtil.writePrefsProviderBoolean(context,
                    "valid_use_unknown_source_flag", securitySetting.isUnknownSourceEnabled());
            // Adding a flag means adding a line here and a matching removal in deleteAll. A key
            // set here but never removed there stays after removeAllData.
            isSuccess = isSuccess & AgentPrefsProviderUtil.writePrefsProviderBoolean(context,
                    "valid_use_developer_option_flag", securitySetting.isDeveloperOptionsEnabled());
            isSuccess = isSuccess & AgentPrefsProviderUtil.writePrefsProviderBoolean(context,
                    "valid_use_screen_capture_flag", securitySetting.isScreenCaptureEnabled());
            isSuccess = isSuccess & AgentPrefsProviderUtil.writePrefsProviderBoolean(context,
                    "valid_use_modify_accounts_flag", securitySetting.isModifyAccountsEnabled());
            isSuccess = isSuccess & AgentPrefsProviderUtil.writePrefsProviderBoolean(context,
                    "valid_use_factory_reset_flag", securitySetting.isFactoryResetEnabled());
            isSuccess = isSuccess & AgentPrefsProviderUtil.writePrefsProviderBoolean(context,
                    "valid_use_safe_boot_flag", securitySetting.isSafeBootEnabled());
            isSuccess = isSuccess & AgentPrefsProviderUtil.writePrefsProviderBoolean(context,
                    "valid_use_status_bar_flag", securitySetting.isStatusBarEnabled());
            isSuccess = isSuccess & AgentPrefsProviderUtil.writePrefsProviderBoolean(context,
                    "valid_use_mount_physical_media_flag", securitySetting.isMountPhysicalMediaEnabled());
            isSuccess = isSuccess & AgentPrefsProviderUtil.writePrefsProviderBoolean(context,
                    "valid_use_outgoing_beam_flag", securitySetting.isOutgoingBeamEnabled());
            // This USB file transfer flag is separate from the usb_mass_storage keys that
            // deleteAll passes to restoreAndRemovePrefsProvider.
            isSuccess = isSuccess & AgentPrefsProviderUtil.writePrefsProviderBoolean(context,
                    "valid_use_usb_file_transfer_flag", securitySetting.isUsbFileTransferEnabled());
            isSuccess = isSuccess & AgentPrefsProviderUtil.writePrefsProviderBoolean(context,
                    "valid_use_skip_verify_apps_flag", securitySetting.isSkipVerifyAppsEnabled());
            isSuccess = isSuccess & AgentPrefsProviderUtil.writePrefsProviderBoolean(context,
                    "valid_use_config_cell_broadcasts_setting_flag", securitySetting.isConfigCellBroadcastsEnabled());
            isSuccess = isSuccess & AgentPrefsProviderUtil.writePrefsProviderBoolean(context,
                    "valid_use_config_mobile_networks_setting_flag", securitySetting.isConfigMobileNetworksEnabled());
            isSuccess = isSuccess & AgentPrefsProviderUtil.writePrefsProviderBoolean(context,
                    "valid_use_network_reset_flag", securitySetting.isNetworkResetEnabled());
            isSuccess = isSuccess & AgentPrefsProviderUtil.writePrefsProviderBoolean(context,
                    "valid_use_data_roaming_flag", securitySetting.isDataRoamingEnabled());
            isSuccess = isSuccess & AgentPrefsProviderUtil.writePrefsProviderBoolean(context,
                    "valid_use_outgoing_calls_flag", securitySetting.isOutgoingCallsEnabled());
            isSuccess = isSuccess & AgentPrefsProviderUtil.writePrefsProviderBoolean(context,
                    "valid_use_sms_flag", securitySetting.isSmsEnabled());
            isSuccess = isSuccess & AgentPrefsProviderUtil.writePrefsProviderBoolean(context,
                    "valid_use_config_tethering_setting_flag", securitySetting.isConfigTetheringEnabled());
            // The wifi sleep policy is a string, not a flag, and is stored exactly as the getter
            // returns it. It is the only value from the setting written with
            // writePrefsProviderString.
            isSuccess = isSuccess & AgentPrefsProviderUtil.writePrefsProviderString(context,
                    "setting_wifi_sleep_policy_value", securitySetting.getWifiSleepPolicy());
            // valid_use_config_bluetooth_setting_flag here and valid_use_bluetooth_setting_flag
            // two writes later are separate keys, fed by isConfigBluetoothEnabled and
            // isBluetoothEnabled respectively.
            isSuccess = isSuccess & AgentPrefsProviderUtil.writePrefsProviderBoolean(context,
                    "valid_use_config_bluetooth_setting_flag", securitySetting.isConfigBluetoothEnabled());
            isSuccess = isSuccess & AgentPrefsProviderUtil.writePrefsProviderBoolean(context,
                    "valid_use_config_wifi_setting_flag", securitySetting.isConfigWifiEnabled());
            isSuccess = isSuccess & AgentPrefsProviderUtil.writePrefsProviderBoolean(context,
                    "valid_use_bluetooth_setting_flag", securitySetting.isBluetoothEnabled());
            isSuccess = isSuccess & AgentPrefsProviderUtil.writePrefsProviderBoolean(context,
                    "valid_use_airplane_mode_setting_flag", securitySetting.isAirplaneModeEnabled());
            isSuccess = isSuccess & AgentPrefsProviderUtil.writePrefsProviderBoolean(context,
                    "valid_use_config_private_dns_setting_flag", securitySetting.isConfigPrivateDnsEnabled());
            isSuccess = isSuccess & AgentPrefsProviderUtil.writePrefsProviderBoolean(context,
                    "valid_use_config_vpn_setting_flag", securitySetting.isConfigVpnEnabled());
            isSuccess = isSuccess & AgentPrefsProviderUtil.writePrefsProviderBoolean(context,
                    "valid_use_config_brightness_setting_flag", securitySetting.isConfigBrightnessEnabled());
            isSuccess = isSuccess & AgentPrefsProviderUtil.writePrefsProviderBoolean(context,
                    "valid_use_set_wallpaper_setting_flag", securitySetting.isSetWallpaperEnabled());
            isSuccess = isSuccess & AgentPrefsProviderUtil.writePrefsProviderBoolean(context,
                    "valid_use_config_screen_timeout_setting_flag", securitySetting.isConfigScreenTimeoutEnabled());
            isSuccess = isSuccess & AgentPrefsProviderUtil.writePrefsProviderBoolean(context,
                    "valid_use_ambient_display_setting_flag", securitySetting.isAmbientDisplayEnabled());
            isSuccess = isSuccess & AgentPrefsProviderUtil.writePrefsProviderBoolean(context,
                    "valid_use_adjust_volume_setting_flag", securitySetting.isAdjustVolumeEnabled());
            isSuccess = isSuccess & AgentPrefsProviderUtil.writePrefsProviderBoolean(context,
                    "valid_use_apps_control_setting_flag", securitySetting.isAppsControlEnabled());
            isSuccess = isSuccess & AgentPrefsProviderUtil.writePrefsProviderBoolean(context,
                    "valid_use_uninstall_apps_setting_flag", securitySetting.isUninstallAppsEnabled());
            isSuccess = isSuccess & AgentPrefsProviderUtil.writePrefsProviderBoolean(context,
                    "valid_use_set_user_icon_setting_flag", securitySetting.isSetUserIconEnabled());
            isSuccess = isSuccess & AgentPrefsProviderUtil.writePrefsProviderBoolean(context,
                    "valid_use_config_location_setting_flag", securitySetting.isConfigLocationEnabled());
            isSuccess = isSuccess & AgentPrefsProviderUtil.writePrefsProviderBoolean(context,
                    "valid_use_config_credentials_setting_flag", securitySetting.isConfigCredentialsEnabled());
            isSuccess = isSuccess & AgentPrefsProviderUtil.writePrefsProviderBoolean(context,
                    "valid_use_config_locale_setting_flag", securitySetting.isConfigLocaleEnabled());
            // The key says backup_service while the getter is isSetBackupServiceEnabled; deleteAll
            // has to match the key, not the getter name.
            isSuccess = isSuccess & AgentPrefsProviderUtil.writePrefsProviderBoolean(context,
                    "valid_use_backup_service_setting_flag", securitySetting.isSetBackupServiceEnabled());
            isSuccess = isSuccess & AgentPrefsProviderUtil.writePrefsProviderBoolean(context,
                    "valid_use_config_date_time_setting_flag", securitySetting.isConfigDateTimeEnabled());
            isSuccess = isSuccess & AgentPrefsProviderUtil.writePrefsProviderBoolean(context,
                    "valid_use_printing_setting_flag", securitySetting.isPrintingEnabled());
            isSuccess = isSuccess & AgentPrefsProviderUtil.writePrefsProviderBoolean(context,
                    "valid_use_fun_setting_flag", securitySetting.isFunEnabled());
            // A fixed version string that does not depend on the setting passed in, written last;
            // deleteAll does not remove it.
            isSuccess = isSuccess & AgentPrefsProviderUtil.writePrefsProviderString(context,
                    "android_do_security_setting_version",
                    "3.0");
            // True only when all 41 writes returned true.
            return isSuccess;
        }

        /**
         * Removes each key that write sets, except the version string, in the same order. It adds
         * two restoreAndRemovePrefsProvider calls that each take a pair of keys, neither of which
         * write sets. Every call runs regardless of earlier results.
         */
        private static boolean deleteAll(final Context context) {
            // Seeds the result as write does, so a single false among the 42 calls makes the whole
            // method return false.
            boolean isSuccess = AgentPrefsProviderUtil.removePrefsProvider(context, "valid_use_unknown_source_flag");
            isSuccess = isSuccess & AgentPrefsProviderUtil.removePrefsProvider(context, "valid_use_developer_option_flag");
            isSuccess = isSuccess & AgentPrefsProviderUtil.removePrefsProvider(context, "valid_use_screen_capture_flag");
            isSuccess = isSuccess & AgentPrefsProviderUtil.removePrefsProvider(context, "valid_use_modify_accounts_flag");
            isSuccess = isSuccess & AgentPrefsProviderUtil.removePrefsProvider(context, "valid_use_factory_reset_flag");
            isSuccess = isSuccess & AgentPrefsProviderUtil.removePrefsProvider(context, "valid_use_safe_boot_flag");
            isSuccess = isSuccess & AgentPrefsProviderUtil.removePrefsProvider(context, "valid_use_status_bar_flag");
            isSuccess = isSuccess & AgentPrefsProviderUtil.removePrefsProvider(context, "valid_use_mount_physical_media_flag");
            isSuccess = isSuccess & AgentPrefsProviderUtil.removePrefsProvider(context, "valid_use_outgoing_beam_flag");
            isSuccess = isSuccess & AgentPrefsProviderUtil.removePrefsProvider(context, "valid_use_usb_file_transfer_flag");
            // Neither of these two keys is among those write sets, so a later saveSettings does
            // not set them again.
            isSuccess = isSuccess & AgentPrefsProviderUtil.restoreAndRemovePrefsProvider(context, "usb_mass_storage_enabled", "default_usb_mass_storage_value");
            isSuccess = isSuccess & AgentPrefsProviderUtil.removePrefsProvider(context, "valid_use_skip_verify_apps_flag");
            isSuccess = isSuccess & AgentPrefsProviderUtil.removePrefsProvider(context, "valid_use_config_cell_broadcasts_setting_flag");
            isSuccess = isSuccess & AgentPrefsProviderUtil.removePrefsProvider(context, "valid_use_config_mobile_networks_setting_flag");
            isSuccess = isSuccess & AgentPrefsProviderUtil.removePrefsProvider(context, "valid_use_network_reset_flag");
            isSuccess = isSuccess & AgentPrefsProviderUtil.removePrefsProvider(context, "valid_use_data_roaming_flag");
            isSuccess = isSuccess & AgentPrefsProviderUtil.removePrefsProvider(context, "valid_use_outgoing_calls_flag");
            isSuccess = isSuccess & AgentPrefsProviderUtil.removePrefsProvider(context, "valid_use_sms_flag");
            isSuccess = isSuccess & AgentPrefsProviderUtil.removePrefsProvider(context, "valid_use_config_tethering_setting_flag");
            // Removes the stored wifi sleep policy string. The restore call below takes the
            // separate "wifi_sleep_policy" and "default_wifi_sleep_policy_value" keys.
            isSuccess = isSuccess & AgentPrefsProviderUtil.removePrefsProvider(context, "setting_wifi_sleep_policy_value");
            // As with the USB pair above, write sets neither of these keys, so they are handled
            // only by this call.
            isSuccess = isSuccess & AgentPrefsProviderUtil.restoreAndRemovePrefsProvider(context, "wifi_sleep_policy", "default_wifi_sleep_policy_value");
            isSuccess = isSuccess & AgentPrefsProviderUtil.removePrefsProvider(context, "valid_use_config_bluetooth_setting_flag");
            isSuccess = isSuccess & AgentPrefsProviderUtil.removePrefsProvider(context, "valid_use_config_wifi_setting_flag");
            isSuccess = isSuccess & AgentPrefsProviderUtil.removePrefsProvider(context, "valid_use_bluetooth_setting_flag");
            isSuccess = isSuccess & AgentPrefsProviderUtil.removePrefsProvider(context, "valid_use_airplane_mode_setting_flag");
            isSuccess = isSuccess & AgentPrefsProviderUtil.removePrefsProvider(context, "valid_use_config_private_dns_setting_flag");
            isSuccess = isSuccess & AgentPrefsProviderUtil.removePrefsProvider(context, "valid_use_config_vpn_setting_flag");
            isSuccess = isSuccess & AgentPrefsProviderUtil.removePrefsProvider(context, "valid_use_config_brightness_setting_flag");
            isSuccess = isSuccess & AgentPrefsProviderUtil.removePrefsProvider(context, "valid_use_set_wallpaper_setting_flag");
            isSuccess = isSuccess & AgentPrefsProviderUtil.removePrefsProvider(context, "valid_use_config_screen_timeout_setting_flag");
            isSuccess = isSuccess & AgentPrefsProviderUtil.removePrefsProvider(context, "valid_use_ambient_display_setting_flag");
            isSuccess = isSuccess & AgentPrefsProviderUtil.removePrefsProvider(context, "valid_use_adjust_volume_setting_flag");
            isSuccess = isSuccess & AgentPrefsProviderUtil.removePrefsProvider(context, "valid_use_apps_control_setting_flag");
            isSuccess = isSuccess & AgentPrefsProviderUtil.removePrefsProvider(context, "valid_use_uninstall_apps_setting_flag");
            isSuccess = isSuccess & AgentPrefsProviderUtil.removePrefsProvider(context, "valid_use_set_user_icon_setting_flag");
            isSuccess = isSuccess & AgentPrefsProviderUtil.removePrefsProvider(context, "valid_use_config_location_setting_flag");
            isSuccess = isSuccess & AgentPrefsProviderUtil.removePrefsProvider(context, "valid_use_config_credentials_setting_flag");
            isSuccess = isSuccess & AgentPrefsProviderUtil.removePrefsProvider(context, "valid_use_config_locale_setting_flag");
            isSuccess = isSuccess & AgentPrefsProviderUtil.removePrefsProvider(context, "valid_use_backup_service_setting_flag");
            isSuccess = isSuccess & AgentPrefsProviderUtil.removePrefsProvider(context, "valid_use_config_date_time_setting_flag");
            isSuccess = isSuccess & AgentPrefsProviderUtil.removePrefsProvider(context, "valid_use_printing_setting_flag");
            isSuccess = isSuccess & AgentPrefsProviderUtil.removePrefsProvider(context, "valid_use_fun_setting_flag");
            // A false from any one call turns both removeAllData and saveSettings false, even
            // though the other removals were still made.
            return isSuccess;
        }
    }
}
