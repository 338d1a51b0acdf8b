package jp.co.telvezo.android.sdk.base.function.network.wifi;

/**
 * Wi-Fi の状態 (WifiManager.WIFI_STATE_* に対応).
 *
 */
public enum WifiState {
    /** 有効化中 */
    ENABLING,
    /** 有効 */
    ENABLED,
    /** 無効化中 */
    DISABLING,
    /** 無効 */
    DISABLED,
    /** 不明 */
    UNKNOWN
}
