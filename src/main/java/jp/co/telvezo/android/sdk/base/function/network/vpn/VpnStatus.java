package jp.co.telvezo.android.sdk.base.function.network.vpn;

/**
 * VPNの接続状態を示すステータスコードです
 */
public enum VpnStatus {
    /**
     * VPN 未接続
     */
    NEVERCONNECTED,
    /**
     * VPN 接続済
     */
    CONNECTED,
    /**
     * VPN 切断
     */
    DISCONNECTED,
}
