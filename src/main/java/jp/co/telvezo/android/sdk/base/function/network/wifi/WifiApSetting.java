package jp.co.telvezo.android.sdk.base.function.network.wifi;

/**
 * Wi-Fi APの設定変更インターフェース.
 *
 *
 */
public interface WifiApSetting {

    /**
     * Wi-Fi APが有効か確認する.
     *
     * @return 有効の場合はtrue
     */
    public boolean isEnabled();

    /**
     * Wi-Fi APを有効にする.
     */
    public void enable();

    /**
     * Wi-Fi APを無効にする.
     */
    public void disable();
}
