/*
 * Maps fixed ID strings for settings categories and settings entries to ResourceData objects,
 * which carry the string and drawable resource IDs used to show each item. Both maps are filled
 * once in the static initializer when the class is initialized, and nothing in this private-field
 * class writes to them afterward. getResource is the only way to read them: it tries the category
 * map first and falls back to the entry map, so an unknown key yields null. Each ResourceData is
 * created once and the same object is returned on every lookup of its key, so callers share it.
 * The class cannot be instantiated.
 */
package jp.co.telvezo.bizagent.securesetting.data;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.securesetting.data.resource.AppsResourceData;
import jp.co.telvezo.bizagent.securesetting.data.resource.BluetoothResourceData;
import jp.co.telvezo.bizagent.securesetting.data.resource.DeviceResourceData;
import jp.co.telvezo.bizagent.securesetting.data.resource.DisplayResourceData;
import jp.co.telvezo.bizagent.securesetting.data.resource.LocationServiceResourceData;
import jp.co.telvezo.bizagent.securesetting.data.resource.NetworkResourceData;
import jp.co.telvezo.bizagent.securesetting.data.resource.OtherResourceData;
import jp.co.telvezo.bizagent.securesetting.data.resource.ResourceData;
import jp.co.telvezo.bizagent.securesetting.data.resource.RootResourceData;
import jp.co.telvezo.bizagent.securesetting.data.resource.SoundResourceData;
import jp.co.telvezo.bizagent.securesetting.data.resource.SystemResourceData;
import jp.co.telvezo.bizagent.securesetting.data.resource.UserResourceData;
import jp.co.telvezo.bizagent.securesetting.data.resource.WifiResourceData;
import jp.co.telvezo.bizagent.securesetting.data.resource.WimaxResourceData;

/**
 * 設定メニュー・設定項目識別用定数クラス.
 * 
 */
public final class Identifier {

    /** カテゴリID : ルート */
    public static final String ID_CATEGORY_ROOT = "142249D0";
    /** カテゴリID : ネットワーク */
    public static final String ID_CATEGORY_NETWORK = "4F5B5352";
    /** カテゴリID : デバイス */
    public static final String ID_CATEGORY_DEVICE = "18228ED4";
    /** カテゴリID : ユーザ */
    public static final String ID_CATEGORY_USER = "FD6AF66A";
    /** カテゴリID : システム */
    public static final String ID_CATEGORY_SYSTEM = "A45C55EB";
    /** カテゴリID : その他 */
    public static final String ID_CATEGORY_OTHER = "93C01D9D";

    /** カテゴリIDごとのリソースデータ */
    private static final Map<String, ResourceData> CATEGORY_MAP = new HashMap<>();

    /** エントリID : Wi-Fi */
    public static final String ID_ENTRY_WIFI = "6B146FA3";
    /** エントリID : Bluetooth */
    public static final String ID_ENTRY_BLUETOOTH = "3FE5BE73";
    /** エントリID : データ使用量 */
    public static final String ID_ENTRY_DATA_USAGE = "558E56FB";
    /** エントリID : その他 */
    public static final String ID_ENTRY_MORE = "60E4054F";
    /** エントリID : サウンド */
    public static final String ID_ENTRY_SOUND = "A59D0667";
    /** エントリID : ディスプレイ */
    public static final String ID_ENTRY_DISPLAY = "D3C9E582";
    /** エントリID : ストレージ */
    public static final String ID_ENTRY_STORAGE = "904FA7CC";
    /** エントリID : バッテリー */
    public static final String ID_ENTRY_BATTERY = "7BBD681E";
    /** エントリID : アプリ */
    public static final String ID_ENTRY_APPS = "FAF4DC9D";
    /** エントリID : アカウントと同期 */
    public static final String ID_ENTRY_ACCOUNTS_AND_SYNC = "E395E781";
    /** エントリID : 位置情報 */
    public static final String ID_ENTRY_LOCATION_SERVICE = "2547F80F";
    /** エントリID : セキュリティ */
    public static final String ID_ENTRY_SECURITY = "5B2A9792";
    /** エントリID : 言語とキーボード */
    public static final String ID_ENTRY_LANGUAGE_AND_INPUT = "7D4F6C82";
    /** エントリID : 個人情報 */
    public static final String ID_ENTRY_PRIVACY = "BA9B428A";
    /** エントリID : 日付と時刻 */
    public static final String ID_ENTRY_DATE_AND_TIME = "919473AB";
    /** エントリID : ユーザ補助 */
    public static final String ID_ENTRY_ACCESSIBILITY = "3E4B0763";
    /** エントリID : 開発者向け */
    public static final String ID_ENTRY_DEVELOPER_OPTIONS = "59F7CF9F";
    /** エントリID : 端末情報 */
    public static final String ID_ENTRY_ABOUT_PHONE = "12937A2F";
    /** エントリID : 自己診断 */
    public static final String ID_ENTRY_SELF_CHECK = "239456AE";
    /** エントリID : Wi-MAX*/
    public static final String ID_ENTRY_WIMAX = "8FFCC372";
    /** エントリID : マルチメディア */
    public static final String ID_ENTRY_MULTIMEDIA = "67605124";
    /** エントリID : モバイルネットワーク */
    public static final String ID_ENTRY_MOBILE_NETWORK = "9705A259";
    /** エントリID : 通話設定 */
    public static final String ID_ENTRY_CALL_SETTINGS = "E360BF1B";
    /** エントリID : ドコモサービス */
    public static final String ID_ENTRY_DOCOMO_SERVICE = "EDF03824";
    /** エントリID : Fujitsu Setting My Body */
    public static final String ID_ENTRY_FUJITSU_SETTING_MY_BODY = "330710FE";
    /** エントリID : Fujitsu FM Transmitter */
    public static final String ID_ENTRY_FUJITSU_FM_TRANSMITTER = "DE449B45";
    /** エントリID : Sony Xperia */
    public static final String ID_ENTRY_SONY_XPERIA = "73A1F89B";
    /** エントリID : Kyocera Pedometer */
    public static final String ID_ENTRY_KYOCERA_PEDOMETER = "5C3584A1";
    /** エントリID : Samsung Dock */
    public static final String ID_ENTRY_SAMSUNG_DOCK = "68E336F9";
    /** エントリID : Samsung Motion */
    public static final String ID_ENTRY_SAMSUNG_MOTION = "EEB74EDE";
    /** エントリID : Samsung Wallpaper */
    public static final String ID_ENTRY_SAMSUNG_WALLPAPER = "E4ED9D13";
    /** エントリID : Samsung LED Indicator */
    public static final String ID_ENTRY_SAMSUNG_LED_INDICATOR = "17F7F064";
    /** エントリID : Samsung Home Selection */
    public static final String ID_ENTRY_SAMSUNG_HOME_SELECTION = "20352150";
    /** エントリID : HTC Connect PC */
    public static final String ID_ENTRY_HTC_CONNECT_PC = "7ACE23B2";
    /** エントリID : LG Lock Screen */
    public static final String ID_ENTRY_LG_LOCK_SCREEN = "87537536";
    /** エントリID : LG Gesture */
    public static final String ID_ENTRY_LG_GESTURE = "346A0481";
    /** エントリID : LG Power Saver */
    public static final String ID_ENTRY_LG_POWER_SAVER = "B0ED05DC";
    /** エントリID : LG Connectivity */
    public static final String ID_ENTRY_LG_CONNECTIVITY = "846127CE";
    /** エントリID : テザリング */
    public static final String ID_ENTRY_TETHERING = "4FD32252";
    /** エントリID : VPN 設定 */
    public static final String ID_ENTRY_VPN_SETTINGS = "4ADFC65F";
    /** エントリID : アカウントを追加 */
    public static final String ID_ENTRY_ADD_ACCOUNT = "A953E781";
    /** エントリID : アカウントの同期 */
    public static final String ID_ENTRY_SYNC_ACCOUNTS = "A1553154";
    /** エントリID : 省エネ設定 */
    public static final String ID_ENTRY_ENERGY_SAVING_SETTINGS = "AFF3452D";
    /** エントリID : ワイヤレス出力 */
    public static final String ID_ENTRY_WIRELESS_OUTPUT = "A554723E";
    /** エントリID : ToolBox ex */
    public static final String ID_ENTRY_QUICK_TOOL_BOX_EX = "5456343A";
    /** エントリID : メディアジェット */
    public static final String ID_ENTRY_MEDIAJET = "3496C443";
    /** エントリID : 充電機能 */
    public static final String ID_ENTRY_CHARGING_FUNCTION = "93454EAA";
    /** エントリID : 初期設定 */
    public static final String ID_ENTRY_INITIAL_SETTING = "5A68B442";
    /** エントリID : Bluetooth Low Energy 設定 */
    public static final String ID_ENTRY_BLUETOOTH_LOW_ENERGY_SETTINGS = "155AF118";
    /** エントリID : クイックスタートキー設定 */
    public static final String ID_ENTRY_QUICK_START_KEY_SETTINGS = "18811AC5";
    /** エントリID : Speech Launcher 設定 */
    public static final String ID_ENTRY_SPEECH_LAUNCHER_SETTINGS = "9B452EA2";
    /** エントリID : HTC Media Companion */
    public static final String ID_ENTRY_HTC_MEDIA_COMPANION = "63345AEE";
    /** エントリID : iida Home設定 */
    public static final String ID_ENTRY_IIDA_HOME_SETTINGS = "484E693B";
    /** エントリID : 振動 */
    public static final String ID_ENTRY_VIBRATION = "E456A667";
    /** エントリID : メモリ解放 */
    public static final String ID_ENTRY_REFRESH_MEMORY = "9035AEFF";
    /** エントリID : イルミネーション */
    public static final String ID_ENTRY_ILLUMINATION = "85544A3A";
    /** エントリID : ブロッキングモード */
    public static final String ID_ENTRY_BLOCKING_MODE = "703A4E92";

    /** エントリIDごとのリソースデータ */
    private static final Map<String, ResourceData> ENTRY_MAP = new HashMap<>();

    static {
        // カテゴリ
        CATEGORY_MAP.put(ID_CATEGORY_ROOT, new RootResourceData());
        // Each category gets its own ResourceData subclass, built with no arguments. These puts
        // rely on CATEGORY_MAP's field initializer having already run, which holds because it
        // appears above this block in the text.
        CATEGORY_MAP.put(ID_CATEGORY_NETWORK, new NetworkResourceData());
        CATEGORY_MAP.put(ID_CATEGORY_DEVICE, new DeviceResourceData());
        CATEGORY_MAP.put(ID_CATEGORY_USER, new UserResourceData());
        CATEGORY_MAP.put(ID_CATEGORY_SYSTEM, new SystemResourceData());
        // Six category keys are registered in all, one for each ID_CATEGORY constant, and none of
        // them equals any entry ID.
        CATEGORY_MAP.put(ID_CATEGORY_OTHER, new OtherResourceData());

        // エントリ
        ENTRY_MAP.put(ID_ENTRY_WIFI, new WifiResourceData());
        // Entries with a dedicated subclass, such as Wi-Fi and Bluetooth, take no constructor
        // arguments here. The plain ResourceData entries below receive their string and drawable
        // IDs explicitly.
        ENTRY_MAP.put(ID_ENTRY_BLUETOOTH, new BluetoothResourceData());
        // Three-argument form: the string resource for the label, then the _up and _disable
        // drawables. Most rows follow the settings_item_X, ic_X_up, ic_X_disable naming, so a row
        // that breaks the pattern is easy to spot when adding one.
        ENTRY_MAP.put(ID_ENTRY_DATA_USAGE, new ResourceData(R.string.settings_item_data_usage,
                R.drawable.ic_data_usage_up,
                R.drawable.ic_data_usage_disable));
        // ID_ENTRY_MORE is registered only in the entry map and has a different key from
        // ID_CATEGORY_OTHER, so the two never collide even though their Javadoc labels read the
        // same.
        ENTRY_MAP.put(ID_ENTRY_MORE, new ResourceData(R.string.settings_item_more,
                R.drawable.ic_more_up,
                R.drawable.ic_more_disable));
        // Sound and Display, like Wi-Fi, Bluetooth, Apps, Location Service and WiMAX, use their
        // own subclasses instead of the generic three-argument constructor.
        ENTRY_MAP.put(ID_ENTRY_SOUND, new SoundResourceData());
        ENTRY_MAP.put(ID_ENTRY_DISPLAY, new DisplayResourceData());
        // Storage and battery share the generic form. A typo in any of these R references fails at
        // compile time, but pairing a string with another entry's drawables would not.
        ENTRY_MAP.put(ID_ENTRY_STORAGE, new ResourceData(R.string.settings_item_storage,
                R.drawable.ic_storage_up,
                R.drawable.ic_storage_disable));
        ENTRY_MAP.put(ID_ENTRY_BATTERY, new ResourceData(R.string.settings_item_battery,
                R.drawable.ic_battery_up,
                R.drawable.ic_battery_disable));
        // The Apps entry is built from its own subclass; no data from ApplicationDataManager is
        // passed in here.
        ENTRY_MAP.put(ID_ENTRY_APPS, new AppsResourceData());
        ENTRY_MAP.put(ID_ENTRY_ACCOUNTS_AND_SYNC, new ResourceData(R.string.settings_item_accounts_and_sync,
                R.drawable.ic_accounts_and_sync_up,
                R.drawable.ic_accounts_and_sync_disable));
        // Location Service uses a dedicated subclass too, so any change to its label or icons
        // belongs in that class, not in this block.
        ENTRY_MAP.put(ID_ENTRY_LOCATION_SERVICE, new LocationServiceResourceData());
        ENTRY_MAP.put(ID_ENTRY_SECURITY, new ResourceData(R.string.settings_item_security,
                R.drawable.ic_security_up,
                R.drawable.ic_security_disable));
        ENTRY_MAP.put(ID_ENTRY_LANGUAGE_AND_INPUT, new ResourceData(R.string.settings_item_language_and_input,
                R.drawable.ic_language_and_input_up,
                R.drawable.ic_language_and_input_disable));
        ENTRY_MAP.put(ID_ENTRY_PRIVACY, new ResourceData(R.string.settings_item_privacy,
                R.drawable.ic_privacy_up,
                R.drawable.ic_privacy_disable));
        ENTRY_MAP.put(ID_ENTRY_DATE_AND_TIME, new ResourceData(R.string.settings_item_date_and_time,
                R.drawable.ic_date_and_time_up,
                R.drawable.ic_date_and_time_disable));
        ENTRY_MAP.put(ID_ENTRY_ACCESSIBILITY, new ResourceData(R.string.settings_item_accessibility,
                R.drawable.ic_accessibility_up,
                R.drawable.ic_accessibility_disable));
        ENTRY_MAP.put(ID_ENTRY_DEVELOPER_OPTIONS, new ResourceData(R.string.settings_item_developer_options,
                R.drawable.ic_developer_options_up,
                R.drawable.ic_developer_options_disable));
        ENTRY_MAP.put(ID_ENTRY_ABOUT_PHONE, new ResourceData(R.string.settings_item_about_phone,
                R.drawable.ic_about_phone_up,
                R.drawable.ic_about_phone_disable));
        // WiMAX sits among the plain entries. HashMap insertion order has no effect on lookup, so
        // a new row may go anywhere in this block.
        ENTRY_MAP.put(ID_ENTRY_WIMAX, new WimaxResourceData());
        ENTRY_MAP.put(ID_ENTRY_MULTIMEDIA, new ResourceData(R.string.settings_item_multimedia,
                R.drawable.ic_multimedia_up,
                R.drawable.ic_multimedia_disable));
        ENTRY_MAP.put(ID_ENTRY_MOBILE_NETWORK, new ResourceData(R.string.settings_item_mobile_network,
                R.drawable.ic_mobile_network_up,
                R.drawable.ic_mobile_network_disable));
        // This row breaks the usual naming: the label is settings_item_phone_call_settings, but
        // the drawables use the call_settings stem. Search both stems when renaming these
        // resources.
        ENTRY_MAP.put(ID_ENTRY_CALL_SETTINGS, new ResourceData(R.string.settings_item_phone_call_settings,
                R.drawable.ic_call_settings_up,
                R.drawable.ic_call_settings_disable));
        ENTRY_MAP.put(ID_ENTRY_DOCOMO_SERVICE, new ResourceData(R.string.settings_item_docomo_service,
                R.drawable.ic_docomo_service_up,
                R.drawable.ic_docomo_service_disable));
        // Registering an entry costs one map slot and one ResourceData object created when the
        // class is initialized, whether or not any caller ever asks for that key.
        ENTRY_MAP.put(ID_ENTRY_FUJITSU_SETTING_MY_BODY, new ResourceData(R.string.settings_item_fujitsu_setting_my_body,
                R.drawable.ic_fujitsu_setting_my_body_up,
                R.drawable.ic_fujitsu_setting_my_body_disable));
        ENTRY_MAP.put(ID_ENTRY_FUJITSU_FM_TRANSMITTER, new ResourceData(R.string.settings_item_fujitsu_fm_transmitter,
                R.drawable.ic_fujitsu_fm_transmitter_up,
                R.drawable.ic_fujitsu_fm_transmitter_disable));
        ENTRY_MAP.put(ID_ENTRY_SONY_XPERIA, new ResourceData(R.string.settings_item_sony_xperia,
                R.drawable.ic_sony_xperia_up,
                R.drawable.ic_sony_xperia_disable));
        ENTRY_MAP.put(ID_ENTRY_KYOCERA_PEDOMETER, new ResourceData(R.string.settings_item_kyocera_pedometer,
                R.drawable.ic_kyocera_pedometer_up,
                R.drawable.ic_kyocera_pedometer_disable));
        ENTRY_MAP.put(ID_ENTRY_SAMSUNG_DOCK, new ResourceData(R.string.settings_item_samsung_dock,
                R.drawable.ic_samsung_dock_up,
                R.drawable.ic_samsung_dock_disable));
        ENTRY_MAP.put(ID_ENTRY_SAMSUNG_MOTION, new ResourceData(R.string.settings_item_samsung_motion,
                R.drawable.ic_samsung_motion_up,
                R.drawable.ic_samsung_motion_disable));
        ENTRY_MAP.put(ID_ENTRY_SAMSUNG_WALLPAPER, new ResourceData(R.string.settings_item_samsung_wallpaper,
                R.drawable.ic_samsung_wallpaper_up,
                R.drawable.ic_samsung_wallpaper_disable));
        ENTRY_MAP.put(ID_ENTRY_SAMSUNG_LED_INDICATOR, new ResourceData(R.string.settings_item_samsung_led_indicator,
                R.drawable.ic_samsung_led_indicator_up,
                R.drawable.ic_samsung_led_indicator_disable));
        ENTRY_MAP.put(ID_ENTRY_SAMSUNG_HOME_SELECTION, new ResourceData(R.string.settings_item_samsung_home_selection,
                R.drawable.ic_samsung_home_selection_up,
                R.drawable.ic_samsung_home_selection_disable));
        ENTRY_MAP.put(ID_ENTRY_HTC_CONNECT_PC, new ResourceData(R.string.settings_item_htc_connect_pc,
                R.drawable.ic_htc_connect_pc_up,
                R.drawable.ic_htc_connect_pc_disable));
        ENTRY_MAP.put(ID_ENTRY_LG_LOCK_SCREEN, new ResourceData(R.string.settings_item_lg_lock_screen,
                R.drawable.ic_lg_lock_screen_up,
                R.drawable.ic_lg_lock_screen_disable));
        ENTRY_MAP.put(ID_ENTRY_LG_GESTURE, new ResourceData(R.string.settings_item_lg_gesture,
                R.drawable.ic_lg_gesture_up,
                R.drawable.ic_lg_gesture_disable));
        ENTRY_MAP.put(ID_ENTRY_LG_POWER_SAVER, new ResourceData(R.string.settings_item_lg_power_saver,
                R.drawable.ic_lg_power_saver_up,
                R.drawable.ic_lg_power_saver_disable));
        ENTRY_MAP.put(ID_ENTRY_LG_CONNECTIVITY, new ResourceData(R.string.settings_item_lg_connectivity,
                R.drawable.ic_lg_connectivity_up,
                R.drawable.ic_lg_connectivity_disable));
        // Tethering uses the one-argument constructor, so no drawable IDs are passed for it. What
        // ResourceData does about icons in that case is decided in that class, not here.
        ENTRY_MAP.put(ID_ENTRY_TETHERING, new ResourceData(R.string.settings_item_tethering));
        // VPN settings also passes only a string resource.
        ENTRY_MAP.put(ID_ENTRY_VPN_SETTINGS, new ResourceData(R.string.settings_item_vpn_settings));
        ENTRY_MAP.put(ID_ENTRY_ADD_ACCOUNT, new ResourceData(R.string.settings_item_add_account,
                R.drawable.ic_add_account_up,
                R.drawable.ic_add_account_disable));
        ENTRY_MAP.put(ID_ENTRY_SYNC_ACCOUNTS, new ResourceData(R.string.settings_item_sync_accounts,
                R.drawable.ic_sync_accounts_up,
                R.drawable.ic_sync_accounts_disable));
        ENTRY_MAP.put(ID_ENTRY_ENERGY_SAVING_SETTINGS, new ResourceData(R.string.settings_item_energy_saving_settings,
                R.drawable.ic_energy_saving_settings_up,
                R.drawable.ic_energy_saving_settings_disable));
        ENTRY_MAP.put(ID_ENTRY_WIRELESS_OUTPUT, new ResourceData(R.string.settings_item_wireless_output,
                R.drawable.ic_wireless_output_up,
                R.drawable.ic_wireless_output_disable));
        ENTRY_MAP.put(ID_ENTRY_QUICK_TOOL_BOX_EX, new ResourceData(R.string.settings_item_quick_tool_box_ex,
                R.drawable.ic_quick_tool_box_ex_up,
                R.drawable.ic_quick_tool_box_ex_disable));
        ENTRY_MAP.put(ID_ENTRY_MEDIAJET, new ResourceData(R.string.settings_item_mediajet,
                R.drawable.ic_mediajet_up,
                R.drawable.ic_mediajet_disable));
        ENTRY_MAP.put(ID_ENTRY_CHARGING_FUNCTION, new ResourceData(R.string.settings_item_charging_function,
                R.drawable.ic_charging_function_up,
                R.drawable.ic_charging_function_disable));
        ENTRY_MAP.put(ID_ENTRY_INITIAL_SETTING, new ResourceData(R.string.settings_item_initial_setting,
                R.drawable.ic_initial_setting_up,
                R.drawable.ic_initial_setting_disable));
        // Bluetooth Low Energy settings is the third entry registered with a string resource
        // alone; every other plain entry passes the drawable pair.
        ENTRY_MAP.put(ID_ENTRY_BLUETOOTH_LOW_ENERGY_SETTINGS, new ResourceData(R.string.settings_item_bluetooth_low_energy_settings));
        ENTRY_MAP.put(ID_ENTRY_QUICK_START_KEY_SETTINGS, new ResourceData(R.string.settings_item_quick_start_key_settings,
                R.drawable.ic_quick_start_key_settings_up,
                R.drawable.ic_quick_start_key_settings_disable));
        ENTRY_MAP.put(ID_ENTRY_SPEECH_LAUNCHER_SETTINGS, new ResourceData(R.string.settings_item_speech_launcher_settings,
                R.drawable.ic_speech_launcher_settings_up,
                R.drawable.ic_speech_launcher_settings_disable));
        ENTRY_MAP.put(ID_ENTRY_HTC_MEDIA_COMPANION, new ResourceData(R.string.settings_item_htc_media_companion,
                R.drawable.ic_htc_media_companion_up,
                R.drawable.ic_htc_media_companion_disable));
        ENTRY_MAP.put(ID_ENTRY_IIDA_HOME_SETTINGS, new ResourceData(R.string.settings_item_iida_home_settings,
                R.drawable.ic_iida_home_settings_up,
                R.drawable.ic_iida_home_settings_disable));
        ENTRY_MAP.put(ID_ENTRY_VIBRATION, new ResourceData(R.string.settings_item_vibration,
                R.drawable.ic_vibration_up,
                R.drawable.ic_vibration_disable));
        ENTRY_MAP.put(ID_ENTRY_REFRESH_MEMORY, new ResourceData(R.string.settings_item_refresh_memory,
                R.drawable.ic_refresh_memory_up,
                R.drawable.ic_refresh_memory_disable));
        ENTRY_MAP.put(ID_ENTRY_ILLUMINATION, new ResourceData(R.string.settings_item_illumination,
                R.drawable.ic_illumination_up,
                R.drawable.ic_illumination_disable));
        ENTRY_MAP.put(ID_ENTRY_BLOCKING_MODE, new ResourceData(R.string.settings_item_blocking_mode,
                R.drawable.ic_blocking_mode_up,
                R.drawable.ic_blocking_mode_disable));
        // ID_ENTRY_SELF_CHECK is declared in the middle of the constants but registered last,
        // which does not matter for a HashMap. Every declared entry ID has a matching put in this
        // block; a new constant without one would make getResource return null for it.
        ENTRY_MAP.put(ID_ENTRY_SELF_CHECK, new ResourceData(R.string.settings_item_self_check,
                R.drawable.ic_self_check_up,
                R.drawable.ic_self_check_disable));
    }

    /**
     * The constructor is private and never called, so no instance exists; all access goes through
     * the static constants and getResource.
     */
    private Identifier() {
        // 定数クラスのため、インスタンス化させない.
    }

    /**
     * リソースデータを取得する.
     * @param key リソースデータのキー文字列
     * @return リソースデータ
     */
    public static ResourceData getResource(final String key) {
        // The category map is checked first, so a key present in both maps would resolve to the
        // category resource. Example: getResource(ID_ENTRY_WIFI) is not a category key, so the
        // lookup falls through and returns the WifiResourceData instance.
        if (CATEGORY_MAP.containsKey(key)) {
            return CATEGORY_MAP.get(key);
        } else {
            // HashMap.get returns null for a key it does not hold, including a null key, which is
            // also absent from the category map. Callers must therefore handle a null result for
            // unknown IDs.
            return ENTRY_MAP.get(key);
        }
    }
}
