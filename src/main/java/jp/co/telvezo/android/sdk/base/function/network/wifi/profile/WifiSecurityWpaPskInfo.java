/*
 * Holds a pre-shared key exactly as given, with no validation; the writer later decides whether to
 * pass it raw as 64 hex digits or quoted as a passphrase.
 */
package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

/**
 * ネットワークにWPA または WPA2 のセキュリティタイプを設定するためのクラス
 */
public class WifiSecurityWpaPskInfo extends WifiSecurityInfo {
    private final String mPreSharedKey;

    public WifiSecurityWpaPskInfo(String preSharedKey) {
        mPreSharedKey = preSharedKey;
    }

    @Override
    public SecurityType getSecurityType() {
        return SecurityType.WPA_WPA2_PSK;
    }

    String getPreSharedKey() {
        return mPreSharedKey;
    }
}
