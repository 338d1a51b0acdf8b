package jp.co.telvezo.android.sdk.base.function.network.vpn;

/**
 * VPN状態を示すステータスコードです
 */
public enum VpnState {
    /**
     * VPN 接続中
     */
    CONNECTING,
    /**
     * 切断中
     */
    DISCONNECTING,
    /**
     * 接続処理中に処理が取り消された
     */
    CANCELLED,
    /**
     * VPN 接続済み
     */
    CONNECTED,
    /**
     * VPN 未接続
     */
    IDLE,
    /**
     * 使用不可
     */
    UNUSABLE,
    /**
     * 不明の状態
     */
    UNKNOWN,
}
