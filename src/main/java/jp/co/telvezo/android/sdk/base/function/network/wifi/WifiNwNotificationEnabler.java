package jp.co.telvezo.android.sdk.base.function.network.wifi;

import jp.co.telvezo.android.sdk.base.function.exception.SystemUnsignedException;

/**
 * Wi-Fiネットワーク通知の有効/無効化インターフェース.
 *
 */
public interface WifiNwNotificationEnabler {

    /**
     * Wi-Fi ネットワーク通知を有効化する.
     *
     * @return 設定を変更したときtrue、すでに有効だったときfalse
     * @throws SystemUnsignedException 設定の書き込み権限がない場合
     */
    public boolean enable() throws SystemUnsignedException;

    /**
     * Wi-Fi ネットワーク通知を無効化する.
     *
     * @return 設定を変更したときtrue、すでに無効だったときfalse
     * @throws SystemUnsignedException 設定の書き込み権限がない場合
     */
    public boolean disable() throws SystemUnsignedException;

    /**
     * Wi-Fi ネットワーク通知の可用性を確認する.
     *
     * @return Wi-Fiネットワーク通知が可能ならtrue、そうでなければfalse
     */
    public boolean isEnabled();
}
