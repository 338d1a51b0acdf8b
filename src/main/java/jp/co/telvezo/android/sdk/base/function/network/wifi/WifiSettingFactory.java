package jp.co.telvezo.android.sdk.base.function.network.wifi;

import android.net.wifi.WifiManager;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * {@link WifiSetting} のファクトリクラス.
 *
 *
 */
public class WifiSettingFactory {

    private static final String TAG =
        WifiSettingFactory.class.getName();

    /** Wi-Fiを制御する {@link WifiManager}. */
    private WifiManager mWifiManager;

    /**
     * コンストラクタ
     *
     * @param wifiManager {@link WifiManager} のインスタンス
     * @throws IllegalArgumentException 引数エラー
     */
    public WifiSettingFactory(WifiManager wifiManager) {

        // Fails fast here because WifiSettingImpl dereferences the manager on every call without
        // checking.
        if (wifiManager == null) {
            throw new IllegalArgumentException("wifimanager is null");
        }

        mWifiManager = wifiManager;
    }

    /**
     * {@link WifiSetting} の新しいインスタンス を作成する.
     * <P>引数で設定された {@link WifiManager} を作成したインスタンスの内部に保持する。
     *
     * @return {@link WifiSetting} の新しいインスタンス
     */
    public WifiSetting create() {
        SdkLog.i(TAG, "ENTER create");

        // Each call returns a new instance sharing the same manager.
        return new WifiSettingImpl(mWifiManager);
    }
}
