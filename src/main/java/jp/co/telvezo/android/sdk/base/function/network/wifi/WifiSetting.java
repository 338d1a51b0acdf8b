package jp.co.telvezo.android.sdk.base.function.network.wifi;

/**
 * Wi-Fi の設定変更インターフェース.
 *
 *
 */
public interface WifiSetting {

    /**
     * Wi-Fi状態を取得する.
     *
     * @return Wi-Fi状態（{@link WifiState}）
     */
    public WifiState getState();

    /**
     * Wi-Fiが有効か確認する.
     *
     * @return 有効の場合はtrue
     */
    public boolean isEnabled();

    /**
     * Wi-Fiを有効にする.
     *
     * @return 有効化を要求した、または有効化中の場合はtrue、すでに有効だった場合はfalse
     */
    public boolean enable();

    /**
     * Wi-Fiを無効にする.
     *
     * @return 無効化を要求した、または無効化中の場合はtrue、すでに無効だった場合はfalse
     */
    public boolean disable();

    /**
     * 端末の MAC アドレスを取得する.
     *
     * @return 端末の MAC アドレス. 取得できない場合は null
     */
    public String getMacAddress();

    /**
     * 端末の MAC アドレス取得可否を調べる.
     *
     * @return MAC アドレス取得可否
     */
    public boolean isMacAddressAvailable();

    /**
     * 接続中のネットワークの SSID を取得する.
     *
     * @return SSID. 接続情報が取得できない場合は null
     */
    public String getSsid();
}
