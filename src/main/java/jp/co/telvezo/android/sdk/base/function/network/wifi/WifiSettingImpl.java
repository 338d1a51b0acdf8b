package jp.co.telvezo.android.sdk.base.function.network.wifi;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import jp.co.telvezo.android.sdk.base.function.exception.AssertException;
import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Wi-Fi の設定変更クラス.
 *
 *
 */
class WifiSettingImpl implements WifiSetting {

    private static final String TAG =
        WifiSettingImpl.class.getName();

    /** Wi-Fiを制御する {@link WifiManager}. */
    private WifiManager mWifiManager;

    /**
     * コンストラクタ
     *
     * @param wifiManager {@link WifiManager} のインスタンス
     */
    public WifiSettingImpl(WifiManager wifiManager) {
        mWifiManager = wifiManager;
    }

    /**
     * Wi-Fi状態を取得する.
     * <p> WifiManager から現在の管理されている Wi-Fi の状態を取得し,
     * その状態を表す {@link WifiState} を配置して返す.
     *
     * @return Wi-Fi状態（{@link WifiState}）
     */
    @Override
    public WifiState getState() {
        SdkLog.i(TAG, "ENTER getState");

        WifiState state;
        // Only the five WifiManager state constants are mapped; any other value ends in
        // AssertException rather than a WifiState.
        int wifiState = mWifiManager.getWifiState();

        switch (wifiState) {
        case WifiManager.WIFI_STATE_ENABLING:
            state = WifiState.ENABLING;
            break;

        case WifiManager.WIFI_STATE_ENABLED:
            state = WifiState.ENABLED;
            break;

        case WifiManager.WIFI_STATE_DISABLING:
            state = WifiState.DISABLING;
            break;

        case WifiManager.WIFI_STATE_DISABLED:
            state = WifiState.DISABLED;
            break;

        case WifiManager.WIFI_STATE_UNKNOWN:
            state = WifiState.UNKNOWN;
            break;

        default:
            // ここにくることはないはずである.
            throw new AssertException("unknown Wi-Fi state");
        }

        return state;
    }

    /* (非 J エ ド ク)
     * @see jp.co.telvezo.android.sdk.base.function.network.wifi.WifiSetting#isEnabled()
     */
    @Override
    public boolean isEnabled() {
        SdkLog.i(TAG, "ENTER isEnabled");

        return (getState() == WifiState.ENABLED) ? true : false;
    }

    /* (非 J エ ド ク)
     * @see jp.co.telvezo.android.sdk.base.function.network.wifi.WifiSetting#enable()
     */
    @Override
    public boolean enable() {
        SdkLog.i(TAG, "ENTER enable");

        WifiState currentState = getState();
        SdkLog.i(TAG, "current Wi-Fi state is" + currentState);

        // ENABLING counts as a change already under way and returns true, like a fresh request;
        // only ENABLED returns false.
        if (currentState == WifiState.ENABLING) {
            // Wi-Fi はすでに有効化プロセス中
            return true;
        } else if (currentState == WifiState.ENABLED) {
            // Wi-Fi はすでに有効化状態
            return false;
        } else {
            // Reached for DISABLED, DISABLING and UNKNOWN. A false return from the platform
            // becomes OperationException.
            if (!mWifiManager.setWifiEnabled(true)) {
                throw new OperationException(
                    "WifiManager.setWifiEnabled(true) failed.");
            }
            return true;
        }
    }

    /* (非 J エ ド ク)
     * @see jp.co.telvezo.android.sdk.base.function.network.wifi.WifiSetting#disable()
     */
    @Override
    public boolean disable() {
        SdkLog.i(TAG, "ENTER disable");

        WifiState currentState = getState();
        SdkLog.i(TAG, "current Wi-Fi state is" + currentState);

        // Same rule as enable: DISABLING returns true, DISABLED returns false, and every other
        // state sends a disable request.
        if (currentState == WifiState.DISABLING) {
            // Wi-Fi はすでに無効化プロセス中
            return true;
        } else if (currentState == WifiState.DISABLED) {
            // Wi-Fi はすでに無効化状態
            return false;
        } else {
            if (!mWifiManager.setWifiEnabled(false)) {
                throw new OperationException(
                    "WifiManager.setWifiEnabled(false) failed.");
            }
            return true;
        }
    }

    /**
     * 端末の MAC アドレスを取得する.
     * <p>WifiManager から MAC アドレスを取得し、取得した MAC アドレス
     * の長さをチェックする. 取得した MAC アドレスの長さが1文字以上な
     * らそのアドレスを返す.
     *
     * @return 端末の MAC アドレス
     */
    @Override
    public String getMacAddress() {

        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();

        if (wifiInfo != null) {
            String macAddress = wifiInfo.getMacAddress();

            // Both null and an empty string come back as null, so callers need only a null check.
            if (macAddress == null) {
                // null のまま返す
            } else if (macAddress.length() <= 0) {
                SdkLog.i(TAG, "MAC address length is invalid: length=" + macAddress.length());
                macAddress = null;
            }

            return macAddress;
        } else {
            SdkLog.i(TAG, "wifiInfo is null");
        }

        return null;
    }

    /**
     * 端末の MAC アドレス取得可否を調べる.
     * <p> {@link #getMacAddress()} を呼び、返り値が null でなければ true を返す.
     *
     * @return MAC アドレス取得可否
     */
    @Override
    public boolean isMacAddressAvailable() {
        // Depends on getMacAddress turning an empty address into null; otherwise an empty string
        // would count as available.
        return getMacAddress() != null;
    }

    /**
     * 接続中のネットワークの SSID を取得する.
     * <p>Wi-Fi を行うためのクラスである {@link WifiManager} から接続情報を取得し、
     * その SSID を返す.
     *
     * @return SSID. 接続情報が取得できない場合は null
     */
    @Override
    public String getSsid() {
        // Null when no connection info is available; otherwise the SSID is returned unchanged from
        // WifiInfo.
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();

        String result = null;
        if (wifiInfo != null) {
            result = wifiInfo.getSSID();
        } else {
            SdkLog.i(TAG, "wifiInfo is null");
        }

        return result;
    }
}
