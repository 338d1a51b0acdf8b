package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

/**
 * ネットワークのセキュリティ情報を表すクラスの基底クラス
 */
public abstract class WifiSecurityInfo {

    /**
     * セキュリティタイプ
     */
    public enum SecurityType {
        /** セキュリティなし */
        NONE,
        /** WEP */
        WEP,
        /** WPA または WPA2 (PSK) */
        WPA_WPA2_PSK,
        /** EAP */
        EAP,
        /** 不明 */
        UNKNOWN
    }

    /**
     * セキュリティタイプを返す
     *
     * @return セキュリティタイプ
     */
    public abstract SecurityType getSecurityType();
}
