package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

/**
 * WifiConfigurationにWifiSecurityInfoを設定するインターフェースです.<br>
 */
public interface WifiSecurityInfoWriter {

    /**
     * WifiSecurityInfoを設定する.<br>
     *
     * @param info セキュリティ情報
     * @throws IllegalArgumentException infoがnull、または設定できない種類の場合
     */
    public void write(WifiSecurityInfo info);
}
