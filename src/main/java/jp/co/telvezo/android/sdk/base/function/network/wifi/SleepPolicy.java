package jp.co.telvezo.android.sdk.base.function.network.wifi;

/**
 * Wi-Fi のスリープポリシー (Settings.System.WIFI_SLEEP_POLICY_* に対応).
 *
 */
public enum SleepPolicy {
    /** 画面がオフになったらスリープする (WIFI_SLEEP_POLICY_DEFAULT) */
    AFTER_TURNNING_OFF,
    /** スリープしない (WIFI_SLEEP_POLICY_NEVER) */
    NEVER,
    /** 電源接続中はスリープしない (WIFI_SLEEP_POLICY_NEVER_WHILE_PLUGGED) */
    NEVER_WHILE_PLUGGED
}
