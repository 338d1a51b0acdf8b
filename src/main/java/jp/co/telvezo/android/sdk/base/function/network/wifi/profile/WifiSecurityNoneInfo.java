package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

/**
 * ネットワークにセキュリティなしを設定するためのクラス
 */
public class WifiSecurityNoneInfo extends WifiSecurityInfo {

    @Override
    public SecurityType getSecurityType() {
        return SecurityType.NONE;
    }
}
