/*
 * Static helper for the agent's key/value settings, plus assorted device-state checks. Single-key
 * reads, writes and removals share one routing rule. Keys returned by
 * getDeviceProtectedStorageKeys go to DirectBootAgentPrefsProvider. Other keys go to a bound
 * IPreferenceService once setService has installed one, or else to a private SharedPreferences
 * file. The *Private variants always hit that local file directly. The remote handle is static
 * state guarded by the class lock and is dropped on the first RemoteException, so later calls fall
 * back to the local file until setService runs again.
 */
package jp.co.telvezo.bizagent.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.PowerManager;
import android.os.RemoteException;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.telvezo.bizagent.OptimalAgentApplication;
import jp.co.telvezo.bizagent.controller.AndroidDeviceStatusController;
import jp.co.telvezo.bizagent.controller.LocalLockController;
import jp.co.telvezo.bizagent.controller.pm.PackageController;
import jp.co.telvezo.bizagent.entity.setting.advancedCert.GrantCertEntity;
import jp.co.telvezo.bizagent.entity.setting.advancedCert.GrantCertificateTable;
import jp.co.telvezo.bizagent.entity.setting.advancedCert.GrantStateEntity;
import jp.co.telvezo.bizagent.provider.AgentPrefsProviderUtil;
import jp.co.telvezo.bizagent.provider.directboot.DirectBootAgentPrefsProvider;
import jp.co.telvezo.bizagent.securesetting.provider.SecureSettingColumns;
import jp.co.telvezo.bizagent.service.IPreferenceService;
import jp.co.telvezo.bizagent.util.AgentTaskManager;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.webapi.AgentCredential;

public class AgentUtil {

    /**
     * The log tag is the fully qualified class name; hasLocationMeasureConsent logs under it every
     * time, while the local helpers log only when DEBUG is set.
     */
    private static String TAG = AgentUtil.class.getName();
    /**
     * File name of the local SharedPreferences store opened by every *Private helper and by
     * sendWriteSharedPreferencesIntentPrivate; MODE_PRIVATE limits it to this app's user ID.
     */
    private static final String PREFERENCES_NAME = "jp.co.telvezo.bizagent";

    /**
     * Gates the key and value logging in the local helpers; nothing in this class assigns it, so
     * those logs stay off unless it is changed here.
     */
    private static boolean DEBUG = false;

    public static final String GUID_KEY = "guid";
    public static final String RPC_URL_KEY = "rpc_url";
    public static final String COMPANY_GUID_KEY = "company_guid";
    public static final String AGENT_GUID_KEY = "agent_guid";
    public static final String COMPANY_CODE_KEY = "company_code";
    public static final String DEVICE_ID_KEY = "device_id";
    public static final String AGENT_PASSWORD_KEY = "agent_password";
    public static final String MODEL_KEY = "model";
    public static final String BOOT_KEY = "boot";
    public static final String POLLING_KEY = "polling";
    public static final String STARTUP_URL_KEY = "startup_url";
    public static final String SSID_KEY = "ssid";
    public static final String WIFI_CRYPTION_KEY = "wifi_cryption";
    public static final String PASSWORD_KEY = "password";
    public static final String DEFAULT_POLLING_INTERVAL_KEY = "default_polling_interval";
    public static final String SUBSCRIPTION_URL_KEY = "subscription_url";
    public static final String LONGPOLL_TIMEOUT_KEY = "longpoll_timeout";
    public static final String IMEI_KEY = "imei";
    public static final String FIRMWARE_KEY = "firmware";
    public static final String BASEBAND_KEY = "baseband";
    public static final String NETWORK_OPERATOR_KEY = "network_operator";

    /**
     * USE_ID and USE_ID_SIM share the value 0, so a stored 0 reads as both; the MAC and UUID
     * choices are 1 and 2.
     */
    public static final int USE_ID = 0;
    public static final int USE_ID_SIM = 0;
    public static final int USE_ID_MAC = 1;
    public static final int USE_ID_UUID = 2;
    
    public static final String IS_SUSPENDED_APP_FOR_PASSWORD_SETTING_KEY = "is_suspended_app_for_password_setting_key";
    
    public static final String ENABLE_KEY = "enable";
    public static final String APPLICATION_KEY = "application";
    public static final String PACKAGE_KEY = "package";
    public static final String PACKAGE_SCHEME = "package:";
    public static final String LABEL_KEY = "label";
    public static final String INTERVAL_KEY = "interval";
    public static final String DATA_CHECK_KEY = "data_check";
    public static final String ENCRYPTION_ENCOURAGE_KEY = "encryption_encourage";
    public static final String MAXIMUM_FAILED_PASSWORDS_FOR_LOCK = "maximum_failed_passwords_for_lock";
    public static final String REQUIRE_NOTIFY_RESET_PASSWORD_KEY = "require_notify_reset_password";
    public static final String ADDINFO_KEY = "add_info";
    public static final String ADDINFO_VALUE_KEY = "add_info_value";
    public static final String BASIC_INFO_KEY = "basic_info";
    public static final String LEVEL_KEY = "level";
    public static final String TITLE_KEY = "title";
    public static final String START_KEY = "start";
    public static final String SD_CARD_KEY = "sd_card";
    public static final String SETTING_BY_APP_KEY = "byapp";
    public static final String RESET_EXPIRATION = "reset_expiration";
    public static final String UNLOCK_CODE_KEY = "unlock_code";

    /**
     * Keyguard type codes start at 1, so a stored 0 matches none of them.
     */
    public static final int KEYGUARD_TYPE_NONE = 1;
    public static final int KEYGUARD_TYPE_ALL = 2;
    public static final int KEYGUARD_TYPE_SPECIFIC = 3;

    public static final String CERTIFICATION_CODE_KEY = "certification_code";
    public static final String DEFAULT_WIFI_SLEEP_POLICY_VALUE = "default_wifi_sleep_policy_value";
    public static final String SETTING_WIFI_SLEEP_POLICY_VALUE = "setting_wifi_sleep_policy_value";

    public static final String PASSWORD_LEVEL_KEY = "password_level";
    public static final String PASSWORD_DEFAULT_KEY = "default_password";
    public static final String PASSWORD_LENGTH_KEY = "password_length";

    public static final String AUTH_EXECUTE_KEY = "auth_running";

    // Agentバージョン情報.
    public static final String AGENT_VERSION_KEY = "agent_version";

    public static final String HASH_KEY = "hash";

    public static final String MANAGED_EMM_ACCOUNT_KEY = "managed_account";
    public static final String DELAY_START_TIME = "delay_start_time";
    public static final String RESTRICT_SERVICE_STARTED_ELAPSED_TIME = "restrict_service_started_elapsed_time";

    public static final String GRANTED_PERMISSION_READ_PHONE_NUMBERS_FLG_KEY = "granted_permission_read_phone_numbers_flg";

    public static final String STATUS_KEY = "status";
    public static final String VALUES_KEY = "values";
    public static final String USERS_KEY = "users";
    public static final String USER_LOGIN_KEY = "user_login";
    public static final String USER_PASSWORD_KEY = "user_password";

    public static final String RESULT_KEY = "result";
    public static final String USER_GUID_KEY = "user_guid";
    public static final String USER_ID_KEY = "id";
    public static final String USER_FAMILYNAME_KEY ="family_name";
    public static final String SUBSCRIBER_ID_KEY = "subscriber_id";
    public static final String PHONE_NUMBER_KEY = "phone_number";
    public static final String PHONE_NUMBER_DUMMY = "00000000000";
    public static final String IP_ADDRESS_KEY = "ip_address";
    public static final String MAC_ADDRESS_KEY = "wifi_mac_address";
    public static final String ANDROID_ID_KEY = "android_id";

    public static final String LOCK_COMMAND_RECEIVED_KEY = "lock_command_received";
    public static final String LOCK_SYSTEM_LOCK_COMMAND_RECEIVED_KEY = "lock_system_lock_command_received";
    public static final String CURRENT_LOCK_COMMAND_ID_KEY = "current_lock_command_id";
    public static final String CURRENT_SYSTEM_LOCK_COMMAND_ID_KEY = "current_system_lock_command_id";
    public static final String CREDENTIAL_RECOVERY_ONGOING_KEY = "credential_recovery_ongoing";
    public static final String LOCK_ACTIVATED_FLG_KEY = "lock_activated_flg";
    public static final String LOCK_SCREEN_LOCKING_FLG_KEY = "screen_locking_flg";
    public static final String LOCK_SYSTEM_LOCK_LOCKING_FLG_KEY = "system_lock_locking_flg";
    public static final String LOCK_SDCARD_LOCKING_FLG_KEY = "sdcard_locking_flg";
    public static final String LOCK_SIM_LOCKING_FLG_KEY = "sim_locking_flg";
    public static final String LOCK_DISCONNECT_LOCKING_FLG_KEY = "disconnect_locking_flg";
    public static final String LOCK_LOCATION_LOCKING_FLG_KEY = "location_locking_flg";
    public static final String LOCK_FAILED_PASSWORDS_LOCKING_FLG_KEY = "failed_passwords_locking";

    public static final String FAILED_PASSWORD_COUNT_KEY = "failed_password_count";
    public static final String LAST_SUCCESS_CONNECT_TIME_KEY = "last_success_connect_time";
    public static final String LAST_TRY_CONNECT_TIME_KEY = "last_try_connect_time";
    public static final String LOCK_SCREEN_SUSTAINED_KEY = "lock_screen_sustained";

    public static final String LOCAL_LOCK_RECOVERY_REQUEST_KEY = "local_lock_recovery_request";
    public static final String LOCAL_LOCK_CONSISTENCY_CHECK_REQUEST_KEY = "local_lock_consistency_check_request";

    public static final String LOCAL_LOCK_ENFORCE_KEY = "local_lock_enforce";
    public static final String ALLOW_UNLOCK_CODE_KEY = "allow_unlock_code";

    public static final String WEB_HISTORY_LAST_ACCESS_DATE_KEY = "web_history_last_access_date";
    public static final String WEB_HISTORY_SETTING_COLLECT_KEY = "web_history_setting_collect";
    public static final String WEB_HISTORY_SETTING_WIPE_KEY = "web_history_setting_wipe";
    
    public static final String SCREEN_OFF_DOING_KEY = "screen_off_doing";
    
    public static final String IMSI_KEY = "imsi";

    public static final String LOGGER_ENABLED = "{CAD37DFA-F7CC-46C1-AB3F-CD29375AB7CF}/logger_enabled";
    
    public static final String AUTO_BACKUP_SEQUENCE_KEY = "auto_backup_sequence";

    public static final String CURRENT_DOWNLOAD_POLICY_UUID = "current_download_policy_uuid";
    public static final String CURRENT_DOWNLOAD_POLICY_ID = "current_download_policy_id";

    public static final String INITIALIZE_STATUS_KEY = "initialize_status";

    public static final String LOCK_CAMERA_KEY = "camera_lock";
    public static final String LOCK_SMART_PHONE_KEY = "smart_phone_lock";

    public static final String POLICY_COMPLIANCE_INITIALIZED = "policy_compliance_initialized";
    
    public static final String CLOCK_TIME_LAGGING_KEY = "clock_time_lagging";
    
    public static final String SDCARD_WIPE_IF_LATER_42 = "sdcard_wipe_if_later_42";

    public static final String MOUNTABLE_PATHES = "mountable_pathes";

    // スマートバックアップのファンクションフィーチャー情報.
    public static final String SMART_BACKUP_FUNCTION_FEATURE_KEY = "smart_backup_function_feature";

    //SD Card Permit変更用キー
    public static final String SDCARD_PERMIT_STATUS_KEY = "permit_status";
    public static final String SDCARD_PERMIT_NORMAL_KEY = "permit_normal";
    public static final String SDCARD_PERMIT_UMS_KEY = "permit_ums";
    public static final String VALID_SD_NOMAL_SETTING_FLG_KEY = "valid_sd_nomal_setting_flg";
    public static final String VALID_SD_UMS_SETTING_FLG_KEY = "valid_sd_ums_setting_flg";
    public static final String SDCARD_UMS_RECEIVER_KEY = "sdcard_ums_receiver";
    public static final String SDCARD_UMS_STATUS_KEY = "ums_status";
    public static final String MOUNT_SETTING_KEY = "sd_mount_setting";
    public static final String MOUNT_SETTING_APP_KEY = "sd_mount_setting_app";
    public static final String MOUNT_STATUS_KEY = "sd_mount_state";

    //ポリシーコンテンツ
    public static final String VALID_APP_WHITE_LIST_FLG_KEY = "valid_app_white_list_flg";
    public static final String VALID_APP_BLACK_LIST_FLG_KEY = "valid_app_black_list_flg";
    public static final String VALID_WIFI_WHITE_LIST_FLG_KEY = "valid_wifi_white_list_flg";
    
    public static final String VALID_APP_INSTALL_BLACK_LIST_FLG_KEY = "valid_app_install_black_list_flg";
    //Android用Package Manager Function Feature
    public static final String APP_MANAGER_FUNCTION_FEATURE_KEY = "app_manager_function_feature";

    //Android用Camera Setting Function Feature
    public static final String VALID_CAMERA_SETTING_FLG_KEY = "valid_camera_setting_flg";
    
    //パッケージ情報更新有無状態を保持するためのキー
    public static final String PACKAGE_STATUS_UPDATED_KEY = "package_status_updated";
    
    //強制ロックのEnforceステータスのキー
    public static final String LOCK_SCREEN_ENABLE_KEY = "lock_screen_enable";
    public static final String LOCK_DISCONNECT_ENABLE_KEY = "lock_disconnect_enable";
    public static final String LOCK_LOCATION_ENABLE_KEY = "lock_location_enable";
    public static final String LOCK_IMSI_ENABLE_KEY = "lock_imsi_enable";
    public static final String LOCK_SYSTEM_LOCK_ENABLE_KEY = "lock_system_lock_enable";

    //強制ロックの詳細ステータス
    public static final String LOCK_LOCATION_LATITUDE_KEY = "lock_location_latitude";
    public static final String LOCK_LOCATION_LONGITUDE_KEY = "lock_location_longitude";
    public static final String LOCK_LOCATION_RADIUS_KEY = "lock_location_radius";
    public static final String LOCK_IMSI_MESSAGE_KEY = "lock_imsi_message";
    public static final String LOCK_SCREEN_MESSAGE_KEY = "lock_screen_message";
    public static final String LOCK_DISCONNECT_MESSAGE_KEY = "lock_disconnect_message";
    public static final String LOCK_FAILED_PASSWORDS_MESSAGE_KEY = "lock_failed_passwords_message";
    public static final String LOCK_DISCONNECT_TIME_KEY = "lock_disconnect_time";
    public static final String LOCK_SYSTEM_LOCK_MESSAGE_KEY = "lock_system_lock_message";
    public static final String LOCK_SCREEN_ALERT_SOUND_ENABLED = "alert_sound_enabled";
    public static final String LOCK_SCREEN_ALERT_SOUND_NUMBER = "alert_sound_number";

    //キッティング情報
    public static final String BACKUP_SETTINGS_KEY = "backup_settings";
    public static final String BACKUP_WIFI_KEY = "backup_wifi";
    public static final String BACKUP_BOOKMARK_KEY = "backup_bookmark";
    public static final String BACKUP_ADDRESS_KEY = "backup_address";
    public static final String RESTORE_SETTINGS_KEY = "restore_settings";
    public static final String RESTORE_WIFI_KEY = "restore_wifi";
    public static final String RESTORE_BOOKMARK_KEY = "restore_bookmark";
    public static final String RESTORE_ADDRESS_KEY = "restore_address";
    public static final String RESTORE_CODE_KEY = "restore_code";
    public static final String BACKUP_TIME_KEY = "backup_time";
    public static final String BACKUP_AUTO_KEY = "backup_auto";
    public static final String BACKUP_INTERVAL_KEY = "backup_interval";

    public static final String PROMPT_PASSWORD_SETTING_DISPLAY_TIMESTAMP_KEY = "prompt_password_setting_display_timestamp_key";
    public static final String PROMPT_PASSWORD_SETTING_COUNT_KEY= "prompt_password_setting_count_key";

    public static final String VALID_APP_AGENT_UPDATE_FLG_KEY = "valid_app_agent_update_flg";

    public static final String LAST_BATTERY_LEVEL = "battery_level";
    public static final String LAST_BATTERY_SCALE = "battery_scale";
    public static final String LAST_BATTERY_STATE = "battery_state";

    public static final String SAFEMODE_RESTRICT_SETTING_KEY = "safemode_restrict_setting";
    /**
     * Safe-mode restriction codes: 0 permits, 1 forbids and -1 marks that no restriction is set;
     * the USB codes below use the same three values.
     */
    public static final int SAFEMODE_RESTRICT_PERMIT= 0;
    public static final int SAFEMODE_RESTRICT_FORBIT= 1;
    public static final int SAFEMODE_RESTRICT_NONE = -1;

    public static final String USB_RESTRICT_SETTING_KEY = "usb_restrict_setting";
    public static final int USB_RESTRICT_PERMIT = 0;
    public static final int USB_RESTRICT_FORBIT = 1;
    public static final int USB_RESTRICT_NONE = -1;

    public static final String UPDATE_LOCATION_INFORMATION_SETTING_KEY = "update_location_information";
    public static final String UPDATE_LOCATION_INFORMATION_INTERVAL_KEY = "update_location_infromation_interval";
    public static final String UPDATE_LOCATION_INFORMATION_EXPIRATIOND_TIME_KEY = "update_location_infromation_expiration_time";
    public static final String UPDATE_LOCATION_INFORMATION_UNFINISHED_TIME_KEY = "update_location_infromation_unfinished_time";
    /**
     * Location-update state codes: -1 is the unknown state, and 0, 1 and 2 are the not-updating,
     * startup-updating and updating states.
     */
    public static final int UPDATE_LOCATION_INFORMATION_UNKNOWN = -1;
    public static final int UPDATE_LOCATION_INFORMATION_NOT_UPDATE = 0;
    public static final int UPDATE_LOCATION_INFORMATION_STARTUP_UPDATING = 1;
    public static final int UPDATE_LOCATION_INFORMATION_UPDATE = 2;

    //位置情報設定プロバイダの状態
    public static final int LOCATION_SETTING_ENABLE = 1;
    public static final int LOCATION_SETTING_DISABLE = 2;
    public static final int LOCATION_SETTING_UNKNOWN = -1;
    public static final String LOCATION_GPS_SETTING_KEY = "location_gps_setting";
    public static final String LOCATION_NETWORK_SETTING_KEY = "location_network_setting";
    public static final String LOCATION_SETTING_LOG_DATE_KEY = "location_setting_log_date";
    public static final String LOCATION_SETTING_LOG_RESULT_KEY = "location_setting_log_result";
    
    public static final String PREV_DELAY = "prev_delay";
    public static final String TOTAL_DELAY = "total_delay";
    public static final String CONTENT_DISTRIBUTION_CONGESTION_DELAY_KEY = "content_distribution_congestion_delay";
    
    //権限プロファイルポリシー情報格納キー
    public static final String PERMISSION_POLICY_KEY = "permission_policy";
    public static final String ANDROID_DO_SECURITY_SETTING_VERSION = "android_do_security_setting_version";
    public static final String VALID_INST_WHITE_LIST_FLG_KEY = "valid_inst_white_list_flg";
    
    //拡張機能用のレコード
    public static final String FUNCTION_PACKAGE_KEY = "function_package";
    public static final String MESSAGE_FUNCTION_FEATURE_KEY = "message_function_feature";
    
    // LongPollingコネクション関連
    public static final String LONGPOLL_CONNECTION_KEY = "longpoll_connection";
    /**
     * Values 0, 1 and 2 select the invalid, always and unless-Wi-Fi modes. LONGPOLL_CONNECTION_KEY
     * is in the device-protected list, so the stored mode is read and written through
     * DirectBootAgentPrefsProvider.
     */
    public static final int LONGPOLL_CONNECTION_INVALID = 0;
    public static final int LONGPOLL_CONNECTION_ALWAYS = 1;
    public static final int LONGPOLL_CONNECTION_UNLESS_WIFI = 2;

    // 現在のネットワーク状態
    public static final String NETWORK_STATE_TYPE = "network_state_type";
    public static final String NETWORK_MODE = "network_mode";
    
    // Portal情報
    public static final String PORTAL_URL_KEY = "portal_url";
    public static final String PORTAL_ENABLED_KEY = "portal_enabled";

    public static final String EMM_APP_MANAGER_FUNCTION_FEATURE_KEY = "emm_app_manager_function_feature";
    
    public static final String OPTIMAL_SECURE_SETTING_SUPPORTED_DEVICE_KEY = "optimal_secure_setting_supported_device";

    /**
     * The G Suite flag is kept as the text true or false rather than as a boolean.
     */
    public static final String EXTRA_IS_G_SUITE_ACCOUNT_KEY = "is_g_suite_account";
    public static final String EXTRA_IS_G_SUITE_ACCOUNT_KEY_TRUE = "true";
    public static final String EXTRA_IS_G_SUITE_ACCOUNT_KEY_FALSE = "false";
    /**
     * Provisioning method strings; isZeroTouch treats both the zero-touch value and the knox value
     * as zero-touch.
     */
    public static final String EXTRA_PROVISIONING_METHOD_KEY = "provisioning_method";
    public static final String EXTRA_PROVISIONING_METHOD_TRANSFER_OWNERSHIP = "transfer_ownership";
    public static final String EXTRA_PROVISIONING_METHOD_G_SUITE = "g-suite";
    public static final String EXTRA_PROVISIONING_METHOD_AFW = "afw";
    public static final String EXTRA_PROVISIONING_METHOD_KNOX = "knox";
    public static final String EXTRA_PROVISIONING_METHOD_QR_CODE = "qr-code";
    public static final String EXTRA_PROVISIONING_METHOD_ZERO_TOUCH = "zero-touch";
    @Deprecated
    public static final String ZERO_TOUCH_KITTING_FOR_G_SUITE_KEY = "zero_touch_kitting_for_g_suite_key";
    public static final String G_SUITE_ACCOUNT_NAME_KEY = "g_suite_account_name_key";
    /**
     * EXTRA_RPC_URL_KEY has the same text as RPC_URL_KEY, and EXTRA_COMPANY_CODE_KEY the same as
     * COMPANY_CODE_KEY, so an extra and the stored setting share one key name.
     */
    public static final String EXTRA_RPC_URL_KEY = "rpc_url";
    public static final String EXTRA_RPC_URL_SCHEME = "https://";
    public static final String EXTRA_COMPANY_CODE_KEY = "company_code";
    public static final String ZERO_TOUCH_ACCOUNT_NAME_KEY = "account_name";

    public static final String EMM_PROVISIONING_STARTED_FLG_KEY = "emm_provisioning_started_flg_key";

	public static final String USE_PROXIMATE_SETTING_ON_UNIDENTIFIED_KEY = "use_proximate_setting_on_unidentified";
	public static final String NOTIFY_ZONE_CHANGING = "notify_zone_changing";
    public static final String UNIDENTIFIED_ZONE_POLICY_KEY = "unidentified_zone_policy";
    public static final String ZONE_MANAGEMENT_ENABLED_KEY = "zone_management_enabled";

    public static final String VALID_USE_FUN_SETTING_FLAG = "valid_use_fun_setting_flag";

    public final static String VALID_USE_DATA_ROAMING_FLAG = "valid_use_data_roaming_flag";
    public final static String VALID_USE_CONFIG_CREDENTIALS_SETTING_FLAG = "valid_use_config_credentials_setting_flag";
    public final static String VALID_USE_UNINSTALL_APPS_SETTING_FLAG = "valid_use_uninstall_apps_setting_flag";
    public final static String VALID_USE_CONFIG_TETHERING_SETTING_FLAG = "valid_use_config_tethering_setting_flag";
    public final static String VALID_USE_BLUETOOTH_SETTING_FLAG = "valid_use_bluetooth_setting_flag";
    
    public final static String VALID_USE_CONFIG_BLUETOOTH_SETTING_FLAG = "valid_use_config_bluetooth_setting_flag";
    public final static String VALID_BLUETOOTH_CONNECT_PERMISSION_PROMPT_FLG_KEY = "valid_bluetooth_connect_permission_prompt_flg";
    public final static String VALID_USE_OUTGOING_BEAM_FLAG = "valid_use_outgoing_beam_flag";

    public final static String VALID_USE_APPS_CONTROL_SETTING_FLAG = "valid_use_apps_control_setting_flag";
    public final static String VALID_USE_SAFE_BOOT_FLAG = "valid_use_safe_boot_flag";
    public final static String VALID_USE_USB_FILE_TRANSFER_FLAG = "valid_use_usb_file_transfer_flag";
    public final static String VALID_USE_DEVELOPER_OPTION_FLAG = "valid_use_developer_option_flag";
    public final static String VALID_USE_BACKUP_SERVICE_SETTING_FLAG = "valid_use_backup_service_setting_flag";
    public final static String VALID_USE_PRINTING_SETTING_FLAG = "valid_use_printing_setting_flag";
    public final static String VALID_USE_FACTORY_RESET_FLAG = "valid_use_factory_reset_flag";
    public final static String VALID_USE_OUTGOING_CALLS_FLAG = "valid_use_outgoing_calls_flag";
    public final static String VALID_USE_SMS_FLAG = "valid_use_sms_flag";
    public final static String VALID_USE_ADJUST_VOLUME_SETTING_FLAG = "valid_use_adjust_volume_setting_flag";
    public final static String VALID_USE_SCREEN_CAPTURE_FLAG = "valid_use_screen_capture_flag";
    public final static String VALID_USE_AMBIENT_DISPLAY_SETTING_FLAG = "valid_use_ambient_display_setting_flag";
    public final static String VALID_USE_AIRPLANE_MODE_SETTING_FLAG = "valid_use_airplane_mode_setting_flag";
    public final static String VALID_USE_CONFIG_CELL_BROADCASTS_SETTING_FLAG = "valid_use_config_cell_broadcasts_setting_flag";
    public final static String VALID_USE_CONFIG_MOBILE_NETWORKS_SETTING_FLAG = "valid_use_config_mobile_networks_setting_flag";
    public final static String VALID_USE_MODIFY_ACCOUNTS_FLAG = "valid_use_modify_accounts_flag";
    public final static String VALID_USE_SET_WALLPAPER_SETTING_FLAG = "valid_use_set_wallpaper_setting_flag";
    public final static String VALID_USE_UNKNOWN_SOURCE_FLAG = "valid_use_unknown_source_flag";
    public final static String VALID_USE_MOUNT_PHYSICAL_MEDIA_FLAG = "valid_use_mount_physical_media_flag";
    public final static String VALID_USE_CONFIG_WIFI_SETTING_FLAG = "valid_use_config_wifi_setting_flag";
    public final static String VALID_USE_STATUS_BAR_FLAG = "valid_use_status_bar_flag";
    public final static String VALID_USE_SKIP_VERIFY_APPS_FLAG = "valid_use_skip_verify_apps_flag";
    public final static String VALID_USE_USB_MASS_STORAGE_FLAG = "valid_use_usb_mass_storage_flag";
    public final static String VALID_USE_NETWORK_RESET_FLAG = "valid_use_network_reset_flag";
    public final static String VALID_USE_CONFIG_BRIGHTNESS_SETTING_FLAG = "valid_use_config_brightness_setting_flag";
    public final static String VALID_USE_CONFIG_DATE_TIME_SETTING_FLAG = "valid_use_config_date_time_setting_flag";
    public final static String VALID_USE_CONFIG_LOCALE_SETTING_FLAG = "valid_use_config_locale_setting_flag";
    public final static String VALID_USE_CONFIG_LOCATION_SETTING_FLAG = "valid_use_config_location_setting_flag";
    public final static String VALID_USE_CONFIG_PRIVATE_DNS_SETTING_FLAG = "valid_use_config_private_dns_setting_flag";
    public final static String VALID_USE_CONFIG_SCREEN_TIMEOUT_SETTING_FLAG = "valid_use_config_screen_timeout_setting_flag";
    public final static String VALID_USE_CONFIG_VPN_SETTING_FLAG = "valid_use_config_vpn_setting_flag";
    public final static String VALID_USE_SET_USER_ICON_SETTING_FLAG = "valid_use_set_user_icon_setting_flag";

    public final static String DEFAULT_USB_MASS_STORAGE_VALUE = "default_usb_mass_storage_value";

    public final static String OPTIMAL_SETTING_SETTING_ENFORCE_KEY = "optimal_setting_setting_enforce";
    @Deprecated
    public static final String OPTIMAL_SECURE_SETTING_MASTER_HASH_CODE_KEY = "optimal_secure_setting_master_hash_code";
    public final static String PACKAGE_STATUS_SETTING_HASH_KEY = "package_status_setting_hash";
    public final static String PACKAGE_STATUS_SETTING_DIFFERENCIAL_API_AVAILABLE_KEY = "differencial_api_available";

    public static final String SET_PASSWORD_RESET_TOKEN_KEY = "set_password_reset_token";
    public static final String SET_PASSWORD_RESET_TOKEN_DONE_KEY = "set_password_reset_token_done";

    public static final String CURRENT_ZONE_NAME_KEY = "current_zone_name";

    public static final String DISABLE_FACTORY_RESET_PROTECTION_ADMIN_KEY = "disable_factory_reset_protection_admin";

    public static final String DATA_MIGRATION_VERSION_KEY = "data_migration_version_key";
    
    /**
     * Bluetooth permit status is stored as one of these three strings rather than a boolean, so a
     * third value sits beside on and off.
     */
    public static final String BLUETOOTH_PERMIT_STATUS_KEY = "bluetooth_permit_status";
    public static final String BLUETOOTH_PERMIT_ON = "bluetooth_permit_on";
    public static final String BLUETOOTH_PERMIT_OFF = "bluetooth_permit_off";
    public static final String BLUETOOTH_PERMIT_NULL = "bluetooth_permit_null";

    /**
     * @param context　Context
     * @param key　取得したい値のキー
     * @param defValue　取得できなかった時のデフォルト値
     * @return Preference内の値
     */
    private static int readPreferencesIntPrivate(Context context, String key, int defValue) {
        // Every accessor here locks on the class object. Local reads and writes therefore cannot
        // interleave with each other, or with setService and removeService replacing the remote
        // handle. An absent key yields defValue.
        synchronized (AgentUtil.class) {
            if (DEBUG) {
                Log.d(TAG, "readPreferencesIntPrivate Key : " + key);
            }
            SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            return sharedPref.getInt(key, defValue);
        }
    }

    /**
     * Remote settings service shared by all accessors. Null means none is bound and calls use the
     * local file. It is set by setService and cleared by removeService or by any accessor that
     * catches a RemoteException.
     */
    private static IPreferenceService preferenceService;

    /**
     * Preferenceに任意のDataをkeyを指定して挿入します
     * @param context 使用しているContext
     * @param key データへアクセスするキー
     * @param value 保存するデータ
     */
    public static boolean writePreferencesInt(Context context, String key, int value) {
        synchronized (AgentUtil.class) {
            // Routing for every single-key write. Keys in the device-protected list always go to
            // DirectBootAgentPrefsProvider, even while a service is bound. Other keys go to the
            // service if one is present, else to the local file. For example, RPC_URL_KEY always
            // reaches the provider, while BOOT_KEY with no service bound reaches the local file.
            if (getDeviceProtectedStorageKeys().contains(key)) {
                return DirectBootAgentPrefsProvider.setPrefsData(context, key, value);
            }
            if(preferenceService != null) {
                try {
                    return preferenceService.writePreferencesInt(key, value);
                } catch (RemoteException e) {
                    preferenceService = null;
                    e.printStackTrace();
                }
            } else {
                return writePreferencesIntPrivate(context, key, value);
            }
        }
        return false;
    }

    /**
     * Writes straight to the local file with no routing, so a device-protected key written here
     * lands in the local file, not the provider. commit blocks until the write finishes, and its
     * boolean result is returned.
     */
    public static boolean writePreferencesIntPrivate(Context context, String key, int value) {
        synchronized (AgentUtil.class) {
            if (DEBUG) {
                Log.d(TAG, "writePreferencesIntPrivate Key : " + key + "  value : " + String.valueOf(value));
            }
            SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            return sharedPref.edit().putInt(key, value).commit();
        }
    }

    /**
     * Local long read; an absent key yields defValue.
     */
    private static long readPreferencesLongPrivate(Context context, String key, long defValue) {
        synchronized (AgentUtil.class) {
            if (DEBUG) {
                Log.d(TAG, "readPreferencesLongPrivate Key : " + key);
            }
            SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            return sharedPref.getLong(key, defValue);
        }
    }

    public static boolean writePreferencesLong(Context context, String key, long value) {
        synchronized (AgentUtil.class) {
            // Same three-way routing as writePreferencesInt, for long values, including the false
            // result after a RemoteException.
            if (getDeviceProtectedStorageKeys().contains(key)) {
                return DirectBootAgentPrefsProvider.setPrefsData(context, key, value);
            }
            if(preferenceService != null) {
                try {
                    return preferenceService.writePreferencesLong(key, value);
                } catch (RemoteException e) {
                    preferenceService = null;
                    e.printStackTrace();
                }
            } else {
                return writePreferencesLongPrivate(context, key, value);
            }
        }
        return false;
    }

    /**
     * Local long write with a synchronous commit and no device-protected routing.
     */
    public static boolean writePreferencesLongPrivate(Context context, String key, long value) {
        synchronized (AgentUtil.class) {
            if (DEBUG) {
                Log.d(TAG, "writePreferencesLongPrivate Key : " + key + "  value : " + String.valueOf(value));
            }
            SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            return sharedPref.edit().putLong(key, value).commit();
        }
    }

    /**
     * Local boolean read; getSharedPreferencesInsertOperation also calls this directly to copy the
     * polling flag.
     */
    private static boolean readPreferencesBooleanPrivate(Context context, String key, boolean defValue) {
        synchronized (AgentUtil.class) {
            if (DEBUG) {
                Log.d(TAG, "readPreferencesBooleanPrivate Key : " + key);
            }
            SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            return sharedPref.getBoolean(key, defValue);
        }
    }

    public static boolean writePreferencesBoolean(Context context, String key, boolean value) {
        synchronized (AgentUtil.class) {
            // Same routing as the other writers, for booleans.
            if (getDeviceProtectedStorageKeys().contains(key)) {
                return DirectBootAgentPrefsProvider.setPrefsData(context, key, value);
            }
            if (preferenceService != null) {
                try {
                    return preferenceService.writePreferencesBoolean(key, value);
                } catch (RemoteException e) {
                    preferenceService = null;
                    e.printStackTrace();
                }
            } else {
                return writePreferencesBooleanPrivate(context, key, value);
            }
        }
        return false;
    }

    /**
     * Local boolean write with a synchronous commit and no device-protected routing.
     */
    public static boolean writePreferencesBooleanPrivate(Context context, String key, boolean value) {
        synchronized (AgentUtil.class) {
            if (DEBUG) {
                Log.d(TAG, "writePreferencesBooleanPrivate Key : " + key + "  value : " + String.valueOf(value));
            }
            SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            return sharedPref.edit().putBoolean(key, value).commit();
        }
    }

    /**
     * @param context　Context
     * @param key　取得したい値のキー
     * @return Aegnetの設定情報
     */
    private static String readPreferencesStringPrivate(Context context, String key) {
        // There is no default parameter: an absent key yields null, and callers such as
        // isZeroTouch and getSharedPreferencesInsertOperation must cope with that.
        synchronized (AgentUtil.class) {
            if (DEBUG) {
                Log.d(TAG, "readPreferencesStringPrivate Key : " + key);
            }
            SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            return sharedPref.getString(key, null);
        }
    }

    public static boolean writePreferencesString(Context context, String key, String value) {
        synchronized (AgentUtil.class) {
            // Same routing as the other writers, for strings.
            if (getDeviceProtectedStorageKeys().contains(key)) {
                return DirectBootAgentPrefsProvider.setPrefsData(context, key, value);
            }
            if(preferenceService != null) {
                try {
                    return preferenceService.writePreferencesString(key, value);
                } catch(RemoteException e) {
                    preferenceService = null;
                    e.printStackTrace();
                }
            } else {
                return writePreferencesStringPrivate(context, key, value);
            }
        }

        return false;
    }

    /**
     * A null value here removes the key, because SharedPreferences treats putString with null as a
     * removal.
     */
    public static boolean writePreferencesStringPrivate(Context context, String key, String value) {
        synchronized (AgentUtil.class) {
            if (DEBUG) {
                Log.d(TAG, "writePreferencesStringPrivate Key : " + key + "  value : " + value);
            }
            SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            return sharedPref.edit().putString(key, value).commit();
        }
    }

    public static boolean removePreferences(Context context, String key) {
        synchronized (AgentUtil.class) {
            // Device-protected keys are removed from the provider only; a copy written earlier
            // into the local file by a *Private helper stays there.
            if (getDeviceProtectedStorageKeys().contains(key)) {
                if (DEBUG) {
                    Log.d(TAG, "removeDirectBootAgentPrefsProvider Key : " + key);
                }
                return DirectBootAgentPrefsProvider.removePrefsData(context, key);
            }
            if(preferenceService != null) {
                try {
                    return preferenceService.removePreferences(key);
                } catch (RemoteException e) {
                    preferenceService = null;
                    e.printStackTrace();
                }
            } else {
                return removePreferencesPrivate(context, key);
            }
        }
        return false;
    }

    /**
     * Local removal that returns the commit result; removing a key that is absent still commits.
     */
    public static boolean removePreferencesPrivate(Context context, String key) {
        synchronized (AgentUtil.class) {
            if (DEBUG) {
                Log.d(TAG, "removePreferences Key : " + key);
            }
            SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            return sharedPref.edit().remove(key).commit();
        }
    }

    public static boolean removePreferencesAll(Context context) {
        synchronized (AgentUtil.class) {
            // Clears the service store or the local file; this method does not itself call
            // DirectBootAgentPrefsProvider. As with the other accessors, a RemoteException yields
            // false.
            if(preferenceService != null) {
                try {
                    return preferenceService.removePreferencesAll();
                } catch (RemoteException e) {
                    preferenceService = null;
                    e.printStackTrace();
                }
            } else {
                return removePreferencesAllPrivate(context);
            }
        }
        return false;
    }

    /**
     * clear removes every key in the local file, including any device-protected key copied there
     * by a *Private helper.
     */
    public static boolean removePreferencesAllPrivate(Context context) {
        synchronized (AgentUtil.class) {
            if (DEBUG) {
                Log.d(TAG, "removePreferencesAll");
            }
            SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            return sharedPref.edit().clear().commit();
        }
    }

    // Agent下のPreferenceのバックアップ先定義
    public static final String AUTH_BACKUP_PATH = "/storage/Android/data/jp.co.telvezo.bizagent/prefs.xml";

    // 特定の機種でPreference離れ対策のフラグやパス名を参照するインタフェース
    public static boolean isUseAuthBackup() {
        // Only the one model checked here uses the auth backup; every other device returns false,
        // and getAuthBackupPath then yields null.
        if (AndroidDeviceStatusController.isTargetModel("TOSHIBA_FOLIO_AND_A")) {
            return true;
        }
        return false;
    }

    public static String getAuthBackupPath() {
        if (isUseAuthBackup()) {
            return AUTH_BACKUP_PATH;
        }
        return null;
    }

    // Agent下のPrefをAgent外(別アプリ)から読み込み可能にするためのインタフェース
    public static void makeAuthBackup(Context context, Map<String, Object> prefs) {
        // GUID
        if (prefs.containsKey(GUID_KEY)) {
            // Copies up to four identifiers into the prefs provider: GUID, RPC URL, company GUID
            // and agent GUID. A key that is missing or maps to null is skipped. Each present value
            // must be a String, because it is cast directly. All other map entries are ignored.
            String guid = (String) (prefs.get(GUID_KEY));
            if (guid != null) {
                AgentPrefsProviderUtil.writePrefsProviderString(context, GUID_KEY, guid);
            }
        }
        if (prefs.containsKey(RPC_URL_KEY)) {
            String rpc = (String) prefs.get(RPC_URL_KEY);
            if (rpc != null) {
                AgentPrefsProviderUtil.writePrefsProviderString(context, RPC_URL_KEY, rpc);
            }
        }
        if (prefs.containsKey(COMPANY_GUID_KEY)) {
            String company_guid = (String) prefs.get(COMPANY_GUID_KEY);
            if (company_guid != null) {
                AgentPrefsProviderUtil.writePrefsProviderString(context, COMPANY_GUID_KEY, company_guid);
            }
        }
        if (prefs.containsKey(AGENT_GUID_KEY)) {
            String agent_guid = (String) prefs.get(AGENT_GUID_KEY);
            if (agent_guid != null) {
                AgentPrefsProviderUtil.writePrefsProviderString(context, AGENT_GUID_KEY, agent_guid);
            }
        }
    }

    /**
     * DONT_KILL_APP keeps the owning app running through the state change. An
     * IllegalArgumentException, which the package manager throws for an unknown component, is
     * printed and turned into false.
     */
    public static boolean setComponentEnabled(Context context, ComponentName component) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.setComponentEnabledSetting(component,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            return true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Mirror of setComponentEnabled for the disabled state, with the same false result on
     * IllegalArgumentException.
     */
    public static boolean setComponentDisabled(Context context, ComponentName component) {
        PackageManager pm = context.getPackageManager();
            try {
                pm.setComponentEnabledSetting(component,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                return true;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        return false;
    }

    public static boolean setComponentDefault(Context context, ComponentName component) {
        PackageManager pm = context.getPackageManager();
        try{
            // Writes only when the current state differs from default, so a component already at
            // default returns true without a package-manager write.
            if(pm.getComponentEnabledSetting(component) != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
            }
            return true;
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }
        return false;
    }

    // isPackageHomeDefault / isDefaultHomeIntent の戻り値
    public static final int ERROR_ARG = 0;
    /**
     * Return codes shared by isPackageHomeDefault and isDefaultHomeIntent; ERROR_ARG is 0 and
     * reports a null argument, not a lookup result.
     */
    public static final int DEFAULT_EXIST = 1;
    public static final int DEFAULT_NON_EXIST = 2;

    /**
     * 指定パッケージがデフォルトのHomeアプリとして設定されているかを確認します
     */
    public static int isPackageHomeDefault(Context context, String packageName) {
        // A null context or package name returns ERROR_ARG before any package-manager call.
        if(context == null || packageName == null) {
            return ERROR_ARG;
        }
        Intent startupIntent = new Intent();
        startupIntent.setAction(Intent.ACTION_MAIN);
        startupIntent.addCategory(Intent.CATEGORY_HOME);
        startupIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // Resolves the launcher intent (MAIN with HOME and DEFAULT), limited to activities that
        // declare the default category. It then compares the resolved activity's package with
        // packageName: equal gives DEFAULT_EXIST, anything else gives DEFAULT_NON_EXIST.
        ResolveInfo ri = context.getPackageManager().
                resolveActivity(startupIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if ( ri.activityInfo.packageName.toString().equals(packageName)) {
            return DEFAULT_EXIST;
        } else {
            return DEFAULT_NON_EXIST;
        }
    }

    /**
     * 対象端末のホーム要求で出現する選択アプリがDefaultか否かを問うメソッド
     * @param context Context
     * @return 確認状態
     */
    public static int isDefaultHomeIntent (Context context) {
        if(context == null) {
            return ERROR_ARG;
        }
        Intent startupIntent = new Intent();
        startupIntent.setAction(Intent.ACTION_MAIN);
        startupIntent.addCategory(Intent.CATEGORY_HOME);
        startupIntent.addCategory(Intent.CATEGORY_DEFAULT);
        ResolveInfo ri = context.getPackageManager().
                resolveActivity(startupIntent, PackageManager.MATCH_DEFAULT_ONLY);
        // Decides from the match field of the resolved entry: any non-zero value is reported as
        // DEFAULT_EXIST, and zero as DEFAULT_NON_EXIST.
        if( ri.match != 0) {
            return DEFAULT_EXIST;
        } else {
            return DEFAULT_NON_EXIST;
        }
    }

    public static void sendWriteSharedPreferencesIntent(Context context, Map<String, Object> values) {
        synchronized (AgentUtil.class) {
            // Batch write of a whole map under the class lock. Unlike the single-key writers, it
            // does no device-protected routing: every entry goes to the service or the local file.
            // A RemoteException drops the handle, and the batch is then not written locally.
            if(preferenceService != null) {
                try {
                    preferenceService.writePreferences(values);
                } catch (RemoteException e) {
                    preferenceService = null;
                    e.printStackTrace();
                }
            } else {
                sendWriteSharedPreferencesIntentPrivate(context, values);
            }
        }
    }

    public static void sendWriteSharedPreferencesIntentPrivate(Context context, Map<String, Object> values) {
        // Holds no lock of its own. When reached through sendWriteSharedPreferencesIntent it runs
        // under that method's class lock; a direct call does not.
        SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        Set<Map.Entry<String, Object>> set = values.entrySet();
        Iterator<Map.Entry<String, Object>> it = set.iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> e = it.next();
            if (e != null) {
                // Only Boolean, Integer, Long and String values are stored. Null entries, null
                // values and any other type, such as Float or a Set, are skipped without error.
                // For example, {a=true, b=5, c=2.0f} stores a and b only.
                if (e.getValue() instanceof Boolean) {
                    editor.putBoolean(e.getKey(), (Boolean)e.getValue());
                } else if (e.getValue() instanceof Integer) {
                    editor.putInt(e.getKey(), (Integer)e.getValue());
                } else if (e.getValue() instanceof Long) {
                    editor.putLong(e.getKey(), (Long)e.getValue());
                } else if (e.getValue() instanceof String) {
                    editor.putString(e.getKey(), (String)e.getValue());
                }
            }
        }
        // All entries land in one synchronous commit; its result is ignored, so a failed write is
        // not reported to the caller.
        editor.commit();
    }

    public static void setService(IPreferenceService preferenceService) {
        synchronized (AgentUtil.class) {
            // Installs the remote handle under the class lock; from then on, keys outside the
            // device-protected list are read and written through it.
            AgentUtil.preferenceService = preferenceService;
        }
    }

    public static void removeService() {
        synchronized (AgentUtil.class) {
            // Clearing the handle sends later calls back to the local file.
            preferenceService = null;
        }
    }

    /**
     * @param context　Context
     * @param key　取得したい値のキー
     * @param defValue　取得できなかった時のデフォルト値
     * @return Preference内の値
     */
    public static int readPreferencesInt(Context context, String key, int defValue) {
        synchronized (AgentUtil.class) {
            // Reads follow the same routing as writes, so a value is read from the store it was
            // written to.
            if (getDeviceProtectedStorageKeys().contains(key)) {
                return DirectBootAgentPrefsProvider.getPrefsDataInt(context, key, defValue);
            }
            if ( preferenceService != null) {
                try {
                    return preferenceService.readPreferenceInt(key, defValue);
                } catch (RemoteException e) {
                    preferenceService = null;
                    e.printStackTrace();
                }
            } else {
                return readPreferencesIntPrivate(context, key, defValue);
            }
        }

        // Reached only after a RemoteException, so a failed remote read yields defValue rather
        // than the local value.
        return defValue;
    }

    /**
     * @param context　Context
     * @param key　取得したい値のキー
     * @param defValue　取得できなかった時のデフォルト値
     * @return Preference内の値
     */
    public static long readPreferencesLong(Context context, String key, long defValue) {
        synchronized (AgentUtil.class) {
            // Same routing as readPreferencesInt, for long values.
            if (getDeviceProtectedStorageKeys().contains(key)) {
                return DirectBootAgentPrefsProvider.getPrefsDataLong(context, key, defValue);
            }
            if ( preferenceService != null) {
                try {
                    return preferenceService.readPreferenceLong(key, defValue);
                } catch (RemoteException e) {
                    preferenceService = null;
                    e.printStackTrace();
                }
            } else {
                return readPreferencesLongPrivate(context, key, defValue);
            }
        }

        return defValue;
    }

    /**
     * @param context　Context
     * @param key　取得したい値のキー
     * @param defValue　取得できなかった時のデフォルト値
     * @return Preference内の値
     */
    public static boolean readPreferencesBoolean(Context context, String key, boolean defValue) {
        synchronized (AgentUtil.class) {
            // Same routing as readPreferencesInt, for boolean values.
            if (getDeviceProtectedStorageKeys().contains(key)) {
                return DirectBootAgentPrefsProvider.getPrefsDataBoolean(context, key, defValue);
            }
            if ( preferenceService != null) {
                try {
                    return preferenceService.readPreferenceBoolean(key, defValue);
                } catch (RemoteException e) {
                    preferenceService = null;
                    e.printStackTrace();
                }
            } else {
                return readPreferencesBooleanPrivate(context, key, defValue);
            }
        }
        return defValue;
    }

    /**
     * @param context　Context
     * @param key　取得したい値のキー
     * @return NativeAgentの設定情報
     */
    public static String readPreferencesString(Context context, String key) {
        // Unlike the other readers, the device-protected check runs before the class lock is
        // taken, so the provider read happens outside the lock.
        if (getDeviceProtectedStorageKeys().contains(key)) {
            return DirectBootAgentPrefsProvider.getPrefsDataString(context, key);
        }
        synchronized (AgentUtil.class) {
            if ( preferenceService != null) {
                try {
                    return preferenceService.readPreferenceString(key);
                } catch (RemoteException e) {
                    preferenceService = null;
                    e.printStackTrace();
                }
            } else {
                return readPreferencesStringPrivate(context, key);
            }
        }
        // Reached only after a RemoteException; a failed remote read yields null.
        return null;
    }

    public static boolean hasBindReadPreferenceService() {
        synchronized (AgentUtil.class) {
            // True exactly while a remote handle is installed, which is when non-device-protected
            // keys bypass the local file.
            if (preferenceService == null) {
                return false;
            }
            return true;
        }
    }

    // 位置情報パーミッションの確認種別
    public static final int PERMIT_LOCATION_GPS = 1;
    public static final int PERMIT_LOCATION_NETWORK = 2;
    public static final int PERMIT_LOCATION_ALL = 3;
    public static final int PERMIT_LOCATION_ANY = 4;

    /***
     * 位置情報の使用許可が下りているかを確認します
     * @param location 使用したい位置情報タイプ
     * @return 許可状態 true=権限あり false=権限無し
     */
    public static boolean checkLocationPermission(Context context, int location) {
        if (context != null){
            // Fine location stands for GPS and coarse for network. Worked case: with fine granted
            // and coarse denied, GPS gives true, NETWORK false, ALL false and ANY true. An unknown
            // selector or a null context gives false.
            int network = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            int gps = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);

            if (PERMIT_LOCATION_GPS == location) {
                return gps == PackageManager.PERMISSION_GRANTED;
            } else if (PERMIT_LOCATION_NETWORK == location) {
                return network == PackageManager.PERMISSION_GRANTED;
            } else if (PERMIT_LOCATION_ALL == location) {
                return gps == PackageManager.PERMISSION_GRANTED && network == PackageManager.PERMISSION_GRANTED;
            } else if (PERMIT_LOCATION_ANY == location) {
                return gps == PackageManager.PERMISSION_GRANTED || network == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }

    /**
     * 当アプリ情報の Manifest の uses-permission 宣言において、引数で指定された位置情報取得方式に対する 位置情報パーミッションが
     * 要求されているかを調べる
     *
     * @param locationType
     *            調べる位置情報取得方式 PERMIT_LOCATION_GPS / PERMIT_LOCATION_NETWORK /
     *            PERMIT_LOCATION_ALL / PERMIT_LOCATION_ANY
     * @return true: パーミッションが要求されている false: パーミッションが要求されていない
     */
    public static boolean isRequestingLocationPermission(Context context, int locationType){
        if (context != null) {
            // Same selector rules as checkLocationPermission, but against the permissions this app
            // declares rather than those granted: coarse for NETWORK, fine for GPS, both for ALL,
            // either for ANY.
            boolean isCoarsePermission = isRequestingPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
            boolean isFinePermission = isRequestingPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);

            if (PERMIT_LOCATION_GPS == locationType) {
                return isFinePermission;
            } else if (PERMIT_LOCATION_NETWORK == locationType) {
                return isCoarsePermission;
            } else if (PERMIT_LOCATION_ALL == locationType) {
                return isFinePermission && isCoarsePermission;
            } else if (PERMIT_LOCATION_ANY == locationType) {
                return isFinePermission || isCoarsePermission;
            }
        }
        return false;
    }

    /**
     * 当アプリ情報の Manifest の uses-permission
     * 宣言において、通話リダイレクトの権限が要求されているかを調べる
     *
     * @return true: パーミッションが要求されている false: パーミッションが要求されていない
     */
    public static boolean isRequestingCallRedirection(Context context) {
        // Before Q this always returns true without checking the manifest.
        if (BuildInfomation.isSupportedQApi()) {
            return isRequestingPermission(context, Manifest.permission.BIND_CALL_REDIRECTION_SERVICE);
        }
        return true;
    }

    /**
     * 当アプリが必要とするパーミッションにパラメータで指定されたパーミッションが含まれるかを調べます
     */
    private static boolean isRequestingPermission(Context context, String type) {
        if (context != null) {
            PackageManager pkgManager = context.getPackageManager();
            PackageInfo pkgInfo;
            try {
                // Looks up this app's own package together with its requested permissions.
                pkgInfo = pkgManager.getPackageInfo(OptimalAgentApplication.PACKAGE_NAME(), PackageManager.GET_PERMISSIONS);
            } catch (PackageManager.NameNotFoundException e) {
                // ここには来ないはずだが一応
                return false;
            }

            String[] requestedPermission = pkgInfo.requestedPermissions;
            // requestedPermissions is null when the package declares none, which yields false;
            // otherwise an exact string match is needed.
            if (requestedPermission != null) {
                for (String s : requestedPermission) {
                    if (s.equals(type)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * システム署名が付与されているかを確認します
     * 
     * @param context Context
     * @return true:システム署名がある false:システム署名がないことを意味します
     */
    public static boolean checkSystemSignature(Context context) {
        if(context != null) {
            // A grant of WRITE_SECURE_SETTINGS serves as the test; checkCallingOrSelfPermission
            // covers both the calling process and this app.
            if(context.checkCallingOrSelfPermission(Manifest.permission.WRITE_SECURE_SETTINGS) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public static boolean isShowedForceScreen(Context context) {
        if (context != null) {
            // A set remote-lock flag answers true at once; only otherwise is the task manager
            // asked whether the forced display activity is showing.
            boolean isRemoteLocked = isRemoteLocked(context);
            if (isRemoteLocked) return isRemoteLocked;
            return new AgentTaskManager(context).isShowedForceDisplayActivity();
        }
        return false;
    }

    /**
     * 遠隔ロック中であるかを確認します
     * @param context Context
     * @return true:ロック中 false:ロック中ではない状態を表します
     */
    public static boolean isRemoteLocked(Context context) {
        if(context != null) {
            // Reads the lock-activated flag, which is false when it was never written.
            return AgentUtil.readPreferencesBoolean(context, LOCK_ACTIVATED_FLG_KEY, false);
        }
        return false;
    }

    public static boolean isAgentLockEnabled(Context context) {
        if(context != null) {
            // True only when the lock is active and the system-lock flag is not set. For example,
            // activated true with system lock true gives false, while activated true with system
            // lock false gives true.
            return readPreferencesBoolean(context, AgentUtil.LOCK_ACTIVATED_FLG_KEY, false) &&
                    !readPreferencesBoolean(context, AgentUtil.LOCK_SYSTEM_LOCK_LOCKING_FLG_KEY, false);
        }
        return false;
    }

    /**
     * パスワード設定が必要であるかを確認します
     * @param context Context
     * @return true:パスワード設定が必要な状態 false:パスワード設定の必要がない事を表す
     */
    public static boolean isRequiredChangePassword(Context context) {
        if(context != null) {
            LocalLockController controller = new LocalLockController(context);
            // Only an enforced local lock can require a change. It is required if the active
            // password falls short, or if isInPasswordExpiration returns false. An unenforced lock
            // or a null context gives false.
            if (controller.isEnforced()) {
                return !controller.isActivePasswordSufficient() || !controller.isInPasswordExpiration();
            }
        }
        return false;
    }

    /**
     * 自身のバージョン情報を取得します
     */
    public static String getAgentVersionName(Context context) {
        PackageController pkgController = new PackageController(context);
        // Uses the Java package name of the application class as the installed package whose
        // version name is queried.
        return pkgController.getPackageVersionName(OptimalAgentApplication.class.getPackage().getName());
    }

    public static boolean isScreenLocked(Context context) {
        KeyguardManager km =  (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard restricts input.
        return km.inKeyguardRestrictedInputMode();
    }

    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = false;
        // Uses isInteractive where the KitKat Watch API check passes, else the older isScreenOn.
        if (BuildInfomation.isSupportedKitkatWatchApi()) {
            isScreenOn = powerManager.isInteractive();
        } else {
            isScreenOn = powerManager.isScreenOn();
        }
        return isScreenOn;
    }

   public static final String EMERGENCY_CALL_STATE_KEY = "emergency_call";

    // Emergency call ready states
    public static final int EMERGENCY_STATE_NONE = 0;
    /**
     * Emergency states run from 0 to 3. isEmergencyCalling treats every stored state except 0 as
     * an ongoing emergency call, so WAIT, READY and CALLING all count.
     */
    public static final int EMERGENCY_STATE_WAIT = 1;
    public static final int EMERGENCY_STATE_READY = 2;
    public static final int EMERGENCY_STATE_CALLING = 3;
    public static boolean isEmergencyCalling(Context context) {
        // An absent key defaults to NONE and gives false.
        return !(readPreferencesInt(context, EMERGENCY_CALL_STATE_KEY, EMERGENCY_STATE_NONE) == EMERGENCY_STATE_NONE);
    }

    public static boolean isRinging(Context context) {
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (BuildInfomation.isSupportedQApi()) {
            // From Q, each active subscription gets its own TelephonyManager, and the first one
            // found ringing returns true; no active subscriptions means false. Earlier versions
            // check only the default manager.
            List<Integer> subscriptionIdList = getSubscriptionIdList(context, telephonyManager);
            for (int subscriptionId : subscriptionIdList) {
                TelephonyManager tm = telephonyManager.createForSubscriptionId(subscriptionId);
                if (TelephonyManager.CALL_STATE_RINGING == getTelephonyManagerCallState(tm)) {
                    return true;
                }
            }
            return false;
        } else {
            return TelephonyManager.CALL_STATE_RINGING == getTelephonyManagerCallState(telephonyManager);
        }
    }

    // subscriptionIdをすべて取得する（スロットの総数)
    public static List<Integer> getSubscriptionIdList(Context context, TelephonyManager telephonyManager) {
        int max;
        if (BuildInfomation.isSupportedRApi()) {
            // The slot count comes from getActiveModemCount from R onward, else from
            // getPhoneCount.
            max = telephonyManager.getActiveModemCount();
        } else {
            max = telephonyManager.getPhoneCount();
        }

        List<Integer> subscriptionIdList = new ArrayList<>();
        SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);

        // スロット0は常に確認する
        int slotIndex = 0;
        // The do-while probes slot 0 even when the count is 0 or 1; with a count of 2 it probes
        // slots 0 and 1. Slots with no active subscription are left out, so the list can be
        // shorter than the slot count.
        do {
            SubscriptionInfo subInfo = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(slotIndex);
            if (subInfo != null) {
                subscriptionIdList.add(subInfo.getSubscriptionId());
            }
        } while (++slotIndex < max);

        return subscriptionIdList;
    }

    /**
     *　文字列のMD5ハッシュ値を16進文字列で取得する
     *
     * @param strToHash hash値に変換したい元の文字列
     * @return　CreateHashしたものを文字列で返す
     */
    public static String createHash(String strToHash){
        // Null or empty input returns null without hashing.
        if(!TextUtils.isEmpty(strToHash)) {
            MessageDigest md = null;
            try {
                md = MessageDigest.getInstance("MD5");
                // getBytes uses the platform default charset, so for non-ASCII text the digest
                // depends on that charset.
                md.update(strToHash.getBytes());
                byte[] digestBytes = md.digest();
                // MD5 yields 16 bytes, which toHex turns into 32 uppercase hex characters.
                return toHex(digestBytes);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static String toHex(byte[] digestBytes) {
        // Builds uppercase hex, two characters per byte, high nibble first; null or empty input
        // gives an empty string.
        StringBuffer buf = new StringBuffer ();
        if(digestBytes != null && digestBytes.length > 0){
            for (byte ha : digestBytes) {
                // The mask after the shift removes sign extension. For byte 0xAB (-85): -85 >> 4
                // is -6, and -6 & 0x0f is 10, giving A. Then -85 & 0x0f is 11, giving B, so the
                // pair is AB.
                buf.append ("0123456789ABCDEF".charAt (ha >> 4 & 0x0f));
                buf.append ("0123456789ABCDEF".charAt (ha & 0x0f));
            }
        }
        return buf.toString ();
    }

    public static boolean hasLocationMeasureConsent(Context context) {
        // An absent key defaults to GET_LOCATION_NONE, so consent counts as given unless the
        // stored value is GET_LOCATION_OFF: 0 and 1 give true, 2 gives false.
        int agentConsent = readPreferencesInt(context, GET_LOCATION_CONFIRM_STATUS_KEY, GET_LOCATION_NONE);
        Log.d(TAG, "hasLocationMeasureConsent : " + agentConsent);
        return agentConsent != GET_LOCATION_OFF;
    }

    public static final String GET_LOCATION_CONFIRM_STATUS_KEY = "location_measure_status_key";
    /**
     * Consent codes are 0 none, 1 on and 2 off; the notification, fine-location and
     * Bluetooth-connect sets below use the same values.
     */
    public static final int GET_LOCATION_NONE = 0;
    public static final int GET_LOCATION_ON = 1;
    public static final int GET_LOCATION_OFF = 2;

    public static final int GET_NOTIFICATION_NONE = 0;
    public static final int GET_NOTIFICATION_ON = 1;
    public static final int GET_NOTIFICATION_OFF = 2;

    public static final int GET_FINE_LOCATION_NONE = 0;
    public static final int GET_FINE_LOCATION_OFF = 2;
    public static final int GET_FINE_LOCATION_ON = 1;

    public static final int GET_BLUETOOTH_CONNECT_NONE = 0;
    public static final int GET_BLUETOOTH_CONNECT_OFF = 2;
    public static final int GET_BLUETOOTH_CONNECT_ON = 1;

    public static final String VALID_LOCATION_PERMISSION_PROMPT_FLG_KEY = "valid_location_permission_prompt_flg";
    public static final String VALID_CALL_REDIRECTION_ROLE_PROMPT_FLG_KEY = "valid_call_redirection_roll_prompt_flg";

    public static boolean containsKey(Context context, String key) {
        synchronized (AgentUtil.class) {
            // Presence is checked in the service or the local file only; device-protected keys are
            // not looked up in DirectBootAgentPrefsProvider here. A RemoteException yields false.
            if(preferenceService != null) {
                try {
                    return preferenceService.containsKey(key);
                } catch (RemoteException e) {
                    preferenceService = null;
                    e.printStackTrace();
                }
            } else {
                return containsKeyPrivate(context, key);
            }
        }
        return false;
    }

    public static boolean containsKeyPrivate(Context context, String key) {
        // Local presence check; the insert-operation builders use it to skip keys never written to
        // the local file.
        synchronized (AgentUtil.class) {
            if (DEBUG) {
                Log.d(TAG, "containsKeyPrivate Key : " + key);
            }
            SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            return sharedPref.contains(key);
        }
    }

    public static AgentCredential getAgentCredential(Context context) {
        // Both identifiers are device-protected keys, so they come from
        // DirectBootAgentPrefsProvider. Either may be null if not yet stored, and the credential
        // is built regardless.
        String companyGuid = AgentUtil.readPreferencesString(context, AgentUtil.COMPANY_GUID_KEY);
        String agentGuid = AgentUtil.readPreferencesString(context, AgentUtil.AGENT_GUID_KEY);
        return new AgentCredential(companyGuid, agentGuid);
    }

    public static String getBaseUrl(Context context) {
        // RPC_URL_KEY is device-protected, so the base URL is read from
        // DirectBootAgentPrefsProvider and is null when absent.
        return readPreferencesString(context, AgentUtil.RPC_URL_KEY);
    }

    /**
     * Matches the platform's value of 0 for the no-lock-task state.
     */
    private static final int LOCK_TASK_MODE_NONE = 0;

    public static boolean isLockTask(Context context) {
        // Before Marshmallow this returns false; from then on, any non-zero mode, pinned or
        // locked, gives true.
        if (!BuildInfomation.isSupportedMarshmallowApi()) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getLockTaskModeState() != LOCK_TASK_MODE_NONE;
    }

    public static boolean isZeroTouch(Context context) {
        final String provisioningMethod = readPreferencesString(context, AgentUtil.EXTRA_PROVISIONING_METHOD_KEY);
        // Calling equals on the constants means a null or absent method gives false; zero-touch
        // and knox both give true.
        return AgentUtil.EXTRA_PROVISIONING_METHOD_ZERO_TOUCH.equals(provisioningMethod) || AgentUtil.EXTRA_PROVISIONING_METHOD_KNOX.equals(provisioningMethod);
    }

    public static final String VALID_COMMON_ACTIVITY_BLACK_LIST_FLG_KEY = "valid_common_activity_black_list_flg";
    public static final String VALID_ACTIVITY_INSTALL_BLACK_LIST_FLG_KEY = "valid_activity_install_black_list_flg";
    public static final String VALID_ACTIVITY_BLACK_LIST_FLG_KEY = "valid_activity_white_list_flg";

    public static ArrayList<String> getDeviceProtectedStorageKeys() {

        // Builds a new list on every call as an anonymous ArrayList subclass. Each routed read,
        // write and removal calls this, so each one allocates the list and scans it with equals.
        // Keys listed here are served by DirectBootAgentPrefsProvider instead of the service or
        // the local file, so adding a key changes where it is stored.
        ArrayList<String> deviceProtectedStorageKeys = new ArrayList<String>() {{
            //base URL
            add(AgentUtil.RPC_URL_KEY);
            //AgentGuidとCompanyGuid
            add(AgentUtil.COMPANY_GUID_KEY);
            add(AgentUtil.AGENT_GUID_KEY);
            //ポーリング間隔
            add(AgentUtil.DEFAULT_POLLING_INTERVAL_KEY);
            //subscriptionUrl
            add(AgentUtil.SUBSCRIPTION_URL_KEY);
            //長時間ポーリングタイムアウト
            add(AgentUtil.LONGPOLL_TIMEOUT_KEY);
            //Longpoll Connection情報
            add(AgentUtil.LONGPOLL_CONNECTION_KEY);
            //DirectBootAwareモード用ワイプ有無.
            add("is_wipe");

            add(AgentUtil.VALID_USE_FACTORY_RESET_FLAG);

            add(AgentUtil.LAST_TRY_CONNECT_TIME_KEY);
            add(AgentUtil.LAST_SUCCESS_CONNECT_TIME_KEY);
            add(AgentUtil.NETWORK_STATE_TYPE);

            add(AgentUtil.POLLING_KEY);

            add(AgentUtil.DATA_MIGRATION_VERSION_KEY);

            add(DISABLE_FACTORY_RESET_PROTECTION_ADMIN_KEY);
        }};
        return deviceProtectedStorageKeys;

    }

    /**
     * Preference情報をPrefsProviderにinsert用つめる.
     * データの選定は本メソッド内で実施
     */
    public static ContentProviderOperation getSharedPreferencesInsertOperation(Context context, String key) {
        // Builds a provider insert for one key from the local file only, bypassing the service and
        // the routing. A null context or key, or a key absent from the local file, yields null.
        // Each accepted key is converted to a fixed type; the polling flag becomes 1 for true and
        // 0 for false.
        if (context == null ||
                key == null ||
                !containsKeyPrivate(context, key)) {
            return null;
        }

        // value格納用変数 insert時は指定型変換する
        Object insertValue = null;

        // PrefsProviderへ保存するものを選定
        if (POLLING_KEY.equals(key)) {
            // booleanも数値化して保存する
            insertValue = readPreferencesBooleanPrivate(context, key, false) ? 1 : 0;
        } else if (DEFAULT_POLLING_INTERVAL_KEY.equals(key) ||
                LONGPOLL_TIMEOUT_KEY.equals(key) ||
                LONGPOLL_CONNECTION_KEY.equals(key) ||
                NETWORK_STATE_TYPE.equals(key)) {
            // Interval, timeout, connection and network-state keys are copied as ints, and the two
            // connect times as longs, with -1 as the read default.
            insertValue = readPreferencesIntPrivate(context, key, -1);
        } else if (LAST_TRY_CONNECT_TIME_KEY.equals(key) ||
                LAST_SUCCESS_CONNECT_TIME_KEY.equals(key)) {
            insertValue = readPreferencesLongPrivate(context, key, -1l);
        } else if (RPC_URL_KEY.equals(key) ||
                COMPANY_GUID_KEY.equals(key) ||
                AGENT_GUID_KEY.equals(key) ||
                SUBSCRIPTION_URL_KEY.equals(key) ||
                "is_wipe".equals(key)) {
            // URL, GUID and is_wipe values are copied as strings and may come back null.
            insertValue = readPreferencesStringPrivate(context, key);
        }

        // Null covers both a null string value and any key that no branch names, such as
        // VALID_USE_FACTORY_RESET_FLAG or DATA_MIGRATION_VERSION_KEY, even though those are in the
        // device-protected list.
        if (insertValue == null) {
            return null;
        }

        final ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(DirectBootAgentPrefsProvider.AGENT_PREFS_URI(context));
        // The row puts the key in a name column and the converted value in a value column.
        builder.withValue("name", key);
        builder.withValue("value", insertValue);
        return builder.build();
    }

    /**
     *
     * Preference情報をPrefsProviderにinsert用つめる.
     * データの選定は本メソッド内で実施
     */
    public static ContentProviderOperation getSecureSettingSharedPreferencesInsertOperation(Context context, String key) {
        if (context == null ||
                key == null ||
                !containsKeyPrivate(context, key)) {
            return null;
        }

        // value格納用変数
        Integer insertValue = null;

        // PrefsProviderへ保存するものを選定
        if (OPTIMAL_SETTING_SETTING_ENFORCE_KEY.equals(key) ||
                OPTIMAL_SECURE_SETTING_SUPPORTED_DEVICE_KEY.equals(key)) {
            // Only the enforce flag and the supported-device flag qualify. Each is read locally as
            // a boolean and stored as 1 or 0; any other key, a null argument or a key absent from
            // the local file gives null.
            insertValue = readPreferencesBooleanPrivate(context, key, false) ? 1 : 0;
        }

        if (insertValue == null) {
            return null;
        }
        final ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(SecureSettingColumns.PREFS_URI(context));
        // This provider's row names the key column key rather than name.
        builder.withValue("key", key);
        builder.withValue("value", insertValue);
        return builder.build();
    }

    /**
     * API Levelに応じた方法で通話状態を取得する
     */
    public static int getTelephonyManagerCallState(TelephonyManager tm) {
        int callState;
        // From S, the call state comes from getCallStateForSubscription, which uses the
        // subscription the manager was created for; earlier versions use getCallState. isRinging
        // relies on this for its per-subscription managers.
        if (BuildInfomation.isSupportedSApi()) {
            callState = tm.getCallStateForSubscription();
        } else {
            callState = tm.getCallState();
        }
        return callState;
    }

    /**
     * 指定パッケージに対してGrant済みの証明書アクセスの事前Grant状態をUNKNOWNに戻す
     */
    public static void revokeGrantAccessCert(Context context, String grantPackageName) {
        // Resets the pre-grant state of this package's certificate records. A null list returns at
        // once, and null records are skipped. Only records whose state is GRANTED are set to
        // UNKNOWN; every other state is left as it is.
        List<GrantCertEntity> gcEntity = GrantCertificateTable.getOrderPackageName(context, grantPackageName);
        if (gcEntity == null) {
            return;
        }
        for (GrantCertEntity entity : gcEntity) {
            if (entity == null) {
                continue;
            }
            if (!entity.getPreGrantState().equals(GrantStateEntity.GRANTED)) {
                continue;
            }
            GrantCertificateTable.updatePreGrantState(context, entity.getUuid(), grantPackageName, GrantStateEntity.UNKNOWN);
        }
    }

    @SuppressLint("NewApi")
    public static boolean hasDevicePasswordLock(Context context) {
        // isKeyguardSecure is true when a PIN, pattern or password is set, or when a locked SIM
        // makes the keyguard secure.
        final KeyguardManager keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isKeyguardSecure();
    }
}
