package jp.co.telvezo.android.sdk.base.function.network.wifi;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * {@link WifiApSetting} のファクトリクラス.
 *
 *
 */
public class WifiApSettingFactory {

    private static final String LOG_TAG =
        "jp.co.telvezo.android.sdk.base.function.network.wifi.WifiApSettingFactory";

    /**
     * Wi-Fiを制御する {@link WifiManager}.
     */
    private WifiManager mWifiManager;

    /**
     * Wi-Fi APの構成を保持する {@link WifiConfiguration}.
     */
    private WifiConfiguration mWifiConfiguration;

    /**
     * コンストラクタ
     *
     * @param wifiManager {@link WifiManager} のインスタンス
     * @param wifiConfiguration {@link WifiConfiguration} インスタンス
     * @throws IllegalArgumentException 引数エラー
     */
    public WifiApSettingFactory(WifiManager wifiManager, WifiConfiguration wifiConfiguration)
        throws IllegalArgumentException {

        // Only the manager is required. The configuration is stored as given, even null, and
        // passed on to setWifiApEnabled.
        if (wifiManager == null) {
            throw new IllegalArgumentException("wifiManager is null");
        }

        mWifiManager = wifiManager;
        mWifiConfiguration = wifiConfiguration;
    }

    /**
     * {@link WifiApSetting} の新しいインスタンスを作成する.
     * <P>引数で設定された {@link WifiManager} と {@link WifiConfiguration}
     * を、作成したインスタンスの内部に保持する。
     *
     * @return {@link WifiApSetting} の新しいインスタンス
     */
    public WifiApSetting create() {
        // Each call returns a new instance sharing this factory's manager and configuration
        // objects.
        return new WifiApSettingImpl(mWifiManager, mWifiConfiguration);
    }
}
