package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

/**
 * セキュリティタイプを判別できなかったネットワークを表すクラス
 */
public class WifiSecurityUnknownInfo extends WifiSecurityInfo {

    @Override
    public SecurityType getSecurityType() {
        return SecurityType.UNKNOWN;
    }
}
