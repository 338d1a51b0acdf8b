/*
 * Carries a set of Android device restriction switches plus one Wi-Fi sleep policy number. The
 * constructor fills them from a string-keyed map, and toDataMap writes them back into a new map.
 * Every switch is a boolean whose map key is one of the constants below, and setFromDataMap and
 * toDataMap both handle the same forty keys. There are no setters, so after construction the
 * values can only be read through the is and get accessors.
 */
package jp.co.telvezo.bizagent.webapi.setting.emm;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * Can only be built from a map, since the sole constructor takes one, so a caller with no stored
 * settings must still supply a map.
 */
public class AndroidDoSecuritySetting implements IDataMapper {

	/**
	 * The identifier and the version string below are exposed to callers; neither is read inside
	 * this class.
	 */
	public static final String GUID = "{C9F6B387-0C1C-4B8C-B478-19131208B41B}";
	public static final String VERSION = "3.0";

	/**
	 * The key text does not always echo the constant name. Skip verify apps is stored as
	 * allow_skip_verify_apps and the backup service as backup_service, so producers of input maps
	 * must match the string values.
	 */
	private static final String MAP_KEY_UNKNOWN_SOURCE_ENABLED = "use_unknown_source";
	private static final String MAP_KEY_DEVELOPER_OPTION_ENABLED = "use_developer_options";
	private static final String MAP_KEY_MODIFY_ACCOUNTS_ENABLED = "modify_accounts";
	private static final String MAP_KEY_SCREEN_CAPTURE_ENABLED = "use_screen_capture";
	private static final String MAP_KEY_FACTORY_RESET_ENABLED = "factory_reset";
	private static final String MAP_KEY_SAFE_BOOT_ENABLED = "safe_boot";
	private static final String MAP_KEY_STATUS_BAR_ENABLED = "status_bar";
	private static final String MAP_KEY_MOUNT_PHYSICAL_MEDIA_ENABLED = "use_mount_physical_media";
	private static final String MAP_KEY_OUTGOING_BEAM_ENABLED = "use_outgoing_beam";
	private static final String MAP_KEY_USB_FILE_TRANSFER_ENABLED = "use_usb_file_transfer";
	private static final String MAP_KEY_SKIP_VERIFY_APPS_ENABLED = "allow_skip_verify_apps";
	private static final String MAP_KEY_CONFIG_CELL_BROADCASTS_ENABLED = "config_cell_broadcasts";
	private static final String MAP_KEY_CONFIG_MOBILE_NETWORKS_ENABLED = "config_mobile_networks";
	private static final String MAP_KEY_NETWORK_RESET_ENABLED = "network_reset";
	private static final String MAP_KEY_DATA_ROAMING_ENABLED = "data_roaming";
	private static final String MAP_KEY_OUTGOING_CALLS_ENABLED = "outgoing_calls";
	private static final String MAP_KEY_SMS_ENABLED = "sms";
	/**
	 * Unlike every other key here, this one holds a number rather than a boolean.
	 */
	private static final String MAP_KEY_WIFI_SLEEP_POLICY = "wifi_sleep_policy";
	private static final String MAP_KEY_CONFIG_TETHERING_ENABLED = "config_tethering";
	private static final String MAP_KEY_CONFIG_BLUETOOTH_ENABLED = "config_bluetooth";
	private static final String MAP_KEY_CONFIG_WIFI_ENABLED = "config_wifi";
	/**
	 * A separate key from config_bluetooth above. The two are read and written independently, and
	 * nothing in this class links their values.
	 */
	private static final String MAP_KEY_BLUETOOTH_ENABLED = "bluetooth";
	private static final String MAP_KEY_AIRPLANE_MODE_ENABLED = "airplane_mode";
	private static final String MAP_KEY_CONFIG_PRIVATE_DNS_ENABLED = "config_private_dns";
	private static final String MAP_KEY_CONFIG_VPN_ENABLED = "config_vpn";
	private static final String MAP_KEY_CONFIG_BRIGHTNESS_ENABLED = "config_brightness";
	private static final String MAP_KEY_SET_WALLPAPER_ENABLED = "set_wallpaper";
	private static final String MAP_KEY_CONFIG_SCREEN_TIMEOUT_ENABLED = "config_screen_timeout";
	private static final String MAP_KEY_AMBIENT_DISPLAY_ENABLED = "ambient_display";
	private static final String MAP_KEY_ADJUST_VOLUME_ENABLED = "adjust_volume";
	private static final String MAP_KEY_APPS_CONTROL_ENABLED = "apps_control";
	private static final String MAP_KEY_UNINSTALL_APPS_ENABLED = "uninstall_apps";
	private static final String MAP_KEY_SET_USER_ICON_ENABLED = "set_user_icon";
	private static final String MAP_KEY_CONFIG_LOCATION_ENABLED = "config_location";
	private static final String MAP_KEY_CONFIG_CREDENTIALS_ENABLED = "config_credentials";
	private static final String MAP_KEY_CONFIG_LOCALE_ENABLED = "config_locale";
	private static final String MAP_KEY_BACKUP_SERVICE_ENABLED = "backup_service";
	private static final String MAP_KEY_CONFIG_DATE_TIME_ENABLED = "config_date_time";
	private static final String MAP_KEY_PRINTING_ENABLED = "printing";
	private static final String MAP_KEY_FUN_ENABLED = "fun";

	/**
	 * Each switch starts true, matching the default argument that setFromDataMap passes for it, so
	 * the initial values agree with what a missing key yields.
	 */
	private boolean unknownSourceEnabled = true;
	private boolean developerOptionsEnabled = true;
	private boolean modifyAccountsEnabled = true;
	private boolean screenCaptureEnabled = true;
	private boolean factoryResetEnabled = true;
	private boolean safeBootEnabled = true;
	private boolean statusBarEnabled = true;
	private boolean mountPhysicalMediaEnabled = true;
	private boolean outgoingBeamEnabled = true;
	private boolean usbFileTransferEnabled = true;
	private boolean skipVerifyAppsEnabled = true;
	private boolean configCellBroadcastsEnabled = true;
	private boolean configMobileNetworksEnabled = true;
	private boolean networkResetEnabled = true;
	private boolean dataRoamingEnabled = true;
	private boolean outgoingCallsEnabled = true;
	private boolean smsEnabled = true;
	private boolean configTetheringEnabled = true;
	/**
	 * Boxed so it can hold null when no policy is present; toDataMap passes that null straight to
	 * putObject.
	 */
	private Integer wifiSleepPolicy;
	private boolean configBluetoothEnabled = true;
	private boolean configWifiEnabled = true;
	private boolean bluetoothEnabled = true;
	private boolean airplaneModeEnabled = true;
	private boolean configPrivateDnsEnabled = true;
	private boolean configVpnEnabled = true;
	private boolean configBrightnessEnabled = true;
	private boolean setWallpaperEnabled = true;
	private boolean configScreenTimeoutEnabled = true;
	private boolean ambientDisplayEnabled = true;
	private boolean adjustVolumeEnabled = true;
	private boolean appsControlEnabled = true;
	private boolean uninstallAppsEnabled = true;
	private boolean setUserIconEnabled = true;
	private boolean configLocationEnabled = true;
	private boolean configCredentialsEnabled = true;
	private boolean configLocaleEnabled = true;
	/**
	 * The only switch that starts false. Its read in setFromDataMap also uses false as the
	 * default, so the backup service stays off unless the map turns it on.
	 */
	private boolean setBackupServiceEnabled = false;
	private boolean configDateTimeEnabled = true;
	private boolean printingEnabled = true;
	private boolean funEnabled = true;

	/**
	 * Field initializers run first and are then overwritten by setFromDataMap, so every field
	 * reflects the given map as soon as the object exists.
	 */
	public AndroidDoSecuritySetting(Map<String, Object> data) {
		this.setFromDataMap(data);
	}

	/**
	 * Assigns every field, so calling it again with another map replaces all values rather than
	 * merging them with the earlier ones.
	 */
	@Override
	public void setFromDataMap(Map<String, Object> data) {
		// Each boolean read supplies true as the default, mirroring its field initializer; the
		// backup service read further down is the only one that uses false.
		unknownSourceEnabled = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_UNKNOWN_SOURCE_ENABLED, true);
		developerOptionsEnabled = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_DEVELOPER_OPTION_ENABLED, true);
		modifyAccountsEnabled = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_MODIFY_ACCOUNTS_ENABLED, true);
		factoryResetEnabled = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_FACTORY_RESET_ENABLED, true);
		safeBootEnabled = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_SAFE_BOOT_ENABLED, true);
		statusBarEnabled = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_STATUS_BAR_ENABLED, true);
		// Screen capture is read here, after status bar, even though its key is declared earlier.
		// Position does not matter because no read depends on another.
		screenCaptureEnabled = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_SCREEN_CAPTURE_ENABLED, true);
		mountPhysicalMediaEnabled = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_MOUNT_PHYSICAL_MEDIA_ENABLED, true);
		outgoingBeamEnabled = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_OUTGOING_BEAM_ENABLED, true);
		usbFileTransferEnabled = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_USB_FILE_TRANSFER_ENABLED, true);
		skipVerifyAppsEnabled = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_SKIP_VERIFY_APPS_ENABLED, true);
		configCellBroadcastsEnabled = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_CONFIG_CELL_BROADCASTS_ENABLED, true);
		configMobileNetworksEnabled = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_CONFIG_MOBILE_NETWORKS_ENABLED, true);
		networkResetEnabled = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_NETWORK_RESET_ENABLED, true);
		dataRoamingEnabled = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_DATA_ROAMING_ENABLED, true);
		outgoingCallsEnabled = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_OUTGOING_CALLS_ENABLED, true);
		smsEnabled = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_SMS_ENABLED, true);
		configTetheringEnabled = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_CONFIG_TETHERING_ENABLED, true);
		// The result is cast straight to Integer, so a stored value of another type, such as a
		// Long or a String, makes the cast throw ClassCastException. null is the default argument
		// for an absent key.
		wifiSleepPolicy = (Integer) DataMapUtil.getObject(data, MAP_KEY_WIFI_SLEEP_POLICY, null);
		configBluetoothEnabled = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_CONFIG_BLUETOOTH_ENABLED, true);
		configWifiEnabled = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_CONFIG_WIFI_ENABLED, true);
		bluetoothEnabled = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_BLUETOOTH_ENABLED, true);
		airplaneModeEnabled = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_AIRPLANE_MODE_ENABLED, true);
		configPrivateDnsEnabled = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_CONFIG_PRIVATE_DNS_ENABLED, true);
		configVpnEnabled = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_CONFIG_VPN_ENABLED, true);
		configBrightnessEnabled = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_CONFIG_BRIGHTNESS_ENABLED, true);
		setWallpaperEnabled = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_SET_WALLPAPER_ENABLED, true);
		configScreenTimeoutEnabled = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_CONFIG_SCREEN_TIMEOUT_ENABLED, true);
		ambientDisplayEnabled = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_AMBIENT_DISPLAY_ENABLED, true);
		adjustVolumeEnabled = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_ADJUST_VOLUME_ENABLED, true);
		appsControlEnabled = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_APPS_CONTROL_ENABLED, true);
		uninstallAppsEnabled = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_UNINSTALL_APPS_ENABLED, true);
		setUserIconEnabled = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_SET_USER_ICON_ENABLED, true);
		configLocationEnabled = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_CONFIG_LOCATION_ENABLED, true);
		configCredentialsEnabled = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_CONFIG_CREDENTIALS_ENABLED, true);
		configLocaleEnabled = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_CONFIG_LOCALE_ENABLED, true);
		setBackupServiceEnabled = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_BACKUP_SERVICE_ENABLED, false);
		configDateTimeEnabled = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_CONFIG_DATE_TIME_ENABLED, true);
		printingEnabled = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_PRINTING_ENABLED, true);
		funEnabled = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_FUN_ENABLED, true);
	}

	/**
	 * Builds a fresh HashMap on every call and writes all forty keys. The caller owns the returned
	 * map, and changing it does not touch this object, whose fields are primitives or an immutable
	 * Integer.
	 */
	@Override
	public Map<String, Object> toDataMap() {
		// The write order differs from the read order in setFromDataMap, which has no effect
		// because a HashMap keeps no insertion order.
		Map<String, Object> data = new HashMap<>();
		DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_UNKNOWN_SOURCE_ENABLED, unknownSourceEnabled);
		DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_DEVELOPER_OPTION_ENABLED, developerOptionsEnabled);
		DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_SCREEN_CAPTURE_ENABLED, screenCaptureEnabled);
		DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_MODIFY_ACCOUNTS_ENABLED, modifyAccountsEnabled);
		DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_FACTORY_RESET_ENABLED, factoryResetEnabled);
		DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_SAFE_BOOT_ENABLED, safeBootEnabled);
		DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_STATUS_BAR_ENABLED, statusBarEnabled);
		DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_MOUNT_PHYSICAL_MEDIA_ENABLED, mountPhysicalMediaEnabled);
		DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_OUTGOING_BEAM_ENABLED, outgoingBeamEnabled);
		DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_USB_FILE_TRANSFER_ENABLED, usbFileTransferEnabled);
		DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_SKIP_VERIFY_APPS_ENABLED, skipVerifyAppsEnabled);
		DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_CONFIG_CELL_BROADCASTS_ENABLED, configCellBroadcastsEnabled);
		DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_CONFIG_MOBILE_NETWORKS_ENABLED, configMobileNetworksEnabled);
		DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_NETWORK_RESET_ENABLED, networkResetEnabled);
		DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_DATA_ROAMING_ENABLED, dataRoamingEnabled);
		DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_OUTGOING_CALLS_ENABLED, outgoingCallsEnabled);
		DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_SMS_ENABLED, smsEnabled);
		DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_CONFIG_TETHERING_ENABLED, configTetheringEnabled);
		// The only entry written through putObject instead of putPrimitiveBoolean, and it is
		// passed even when the policy is null.
		DataMapUtil.putObject(data, MAP_KEY_WIFI_SLEEP_POLICY, wifiSleepPolicy);
		DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_CONFIG_BLUETOOTH_ENABLED, configBluetoothEnabled);
		DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_CONFIG_WIFI_ENABLED, configWifiEnabled);
		DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_BLUETOOTH_ENABLED, bluetoothEnabled);
		DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_AIRPLANE_MODE_ENABLED, airplaneModeEnabled);
		DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_CONFIG_PRIVATE_DNS_ENABLED, configPrivateDnsEnabled);
		DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_CONFIG_VPN_ENABLED, configVpnEnabled);
		DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_CONFIG_BRIGHTNESS_ENABLED, configBrightnessEnabled);
		DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_SET_WALLPAPER_ENABLED, setWallpaperEnabled);
		DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_CONFIG_SCREEN_TIMEOUT_ENABLED, configScreenTimeoutEnabled);
		DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_AMBIENT_DISPLAY_ENABLED, ambientDisplayEnabled);
		DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_ADJUST_VOLUME_ENABLED, adjustVolumeEnabled);
		DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_APPS_CONTROL_ENABLED, appsControlEnabled);
		DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_UNINSTALL_APPS_ENABLED, uninstallAppsEnabled);
		DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_SET_USER_ICON_ENABLED, setUserIconEnabled);
		DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_CONFIG_LOCATION_ENABLED, configLocationEnabled);
		DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_CONFIG_CREDENTIALS_ENABLED, configCredentialsEnabled);
		DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_CONFIG_LOCALE_ENABLED, configLocaleEnabled);
		// Written under backup_service from the one field that defaults to false.
		DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_BACKUP_SERVICE_ENABLED, setBackupServiceEnabled);
		DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_CONFIG_DATE_TIME_ENABLED, configDateTimeEnabled);
		DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_PRINTING_ENABLED, printingEnabled);
		DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_FUN_ENABLED, funEnabled);
		return data;
	}

	/**
	 * Returns the value fixed at construction with no side effects; every boolean accessor below
	 * follows the same pattern.
	 */
	public boolean isUnknownSourceEnabled() {
		return unknownSourceEnabled;
	}

	public boolean isDeveloperOptionsEnabled() {
		return developerOptionsEnabled;
	}

	public boolean isScreenCaptureEnabled() {
		return screenCaptureEnabled;
	}

	public boolean isModifyAccountsEnabled() {
		return modifyAccountsEnabled;
	}

	public boolean isFactoryResetEnabled() {
		return factoryResetEnabled;
	}

	public boolean isSafeBootEnabled() {
		return safeBootEnabled;
	}

	public boolean isStatusBarEnabled() {
		return statusBarEnabled;
	}

	public boolean isMountPhysicalMediaEnabled() {
		return mountPhysicalMediaEnabled;
	}

	public boolean isOutgoingBeamEnabled() {
		return outgoingBeamEnabled;
	}

	public boolean isUsbFileTransferEnabled() {
		return usbFileTransferEnabled;
	}

	public boolean isSkipVerifyAppsEnabled() {
		return skipVerifyAppsEnabled;
	}

	public boolean isConfigCellBroadcastsEnabled() {
		return configCellBroadcastsEnabled;
	}

	public boolean isConfigMobileNetworksEnabled() {
		return configMobileNetworksEnabled;
	}

	public boolean isNetworkResetEnabled() {
		return networkResetEnabled;
	}

	public boolean isDataRoamingEnabled() {
		return dataRoamingEnabled;
	}

	public boolean isOutgoingCallsEnabled() {
		return outgoingCallsEnabled;
	}

	public boolean isSmsEnabled() {
		return smsEnabled;
	}

	public boolean isConfigTetheringEnabled() {
		return configTetheringEnabled;
	}

	/**
	 * Converts the boxed number with String.valueOf, so a policy of 2 comes back as "2". An unset
	 * policy comes back as the text "null" rather than a Java null, so a null check on the result
	 * cannot detect a missing policy.
	 */
	public String getWifiSleepPolicy() {
		return String.valueOf(wifiSleepPolicy);
	}

	/**
	 * Returns the config_bluetooth flag, which is separate from isBluetoothEnabled, which reads
	 * the bluetooth key.
	 */
	public boolean isConfigBluetoothEnabled() {
		return configBluetoothEnabled;
	}

	public boolean isConfigWifiEnabled() {
		return configWifiEnabled;
	}

	public boolean isBluetoothEnabled() {
		return bluetoothEnabled;
	}

	public boolean isAirplaneModeEnabled() {
		return airplaneModeEnabled;
	}

	public boolean isConfigPrivateDnsEnabled() {
		return configPrivateDnsEnabled;
	}

	public boolean isConfigVpnEnabled() {
		return configVpnEnabled;
	}

	public boolean isConfigBrightnessEnabled() {
		return configBrightnessEnabled;
	}

	public boolean isSetWallpaperEnabled() {
		return setWallpaperEnabled;
	}

	public boolean isConfigScreenTimeoutEnabled() {
		return configScreenTimeoutEnabled;
	}

	public boolean isAmbientDisplayEnabled() {
		return ambientDisplayEnabled;
	}

	public boolean isAdjustVolumeEnabled() {
		return adjustVolumeEnabled;
	}

	public boolean isAppsControlEnabled() {
		return appsControlEnabled;
	}

	public boolean isUninstallAppsEnabled() {
		return uninstallAppsEnabled;
	}

	public boolean isSetUserIconEnabled() {
		return setUserIconEnabled;
	}

	public boolean isConfigLocationEnabled() {
		return configLocationEnabled;
	}

	public boolean isConfigCredentialsEnabled() {
		return configCredentialsEnabled;
	}

	public boolean isConfigLocaleEnabled() {
		return configLocaleEnabled;
	}

	/**
	 * Returns the backup_service flag, which is false unless the input map set it to true.
	 */
	public boolean isSetBackupServiceEnabled() {
		return setBackupServiceEnabled;
	}

	public boolean isConfigDateTimeEnabled() {
		return configDateTimeEnabled;
	}

	public boolean isPrintingEnabled() {
		return printingEnabled;
	}

	/**
	 * Returns the value read from the fun key, which is true when that key was absent, given the
	 * default passed in setFromDataMap.
	 */
	public boolean isFunEnabled() {
		return funEnabled;
	}
}
