/*
 * Passes the antivirus setting property to VirusBusterController. As a WifiStateObserver, it also
 * hands the controller the current antivirus Wi-Fi proxy whenever Wi-Fi state changes. Both
 * controllers are created in initialize and dropped in shutdown. Because execute and
 * resetWifiProxy check them for null, they do nothing outside that window.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import java.util.Map;

import jp.co.telvezo.bizagent.controller.VirusBusterController;
import jp.co.telvezo.bizagent.controller.WifiProxySettingController;
import jp.co.telvezo.bizagent.webapi.antivirus.pelsavio.VirusBusterSetting;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus;
import jp.co.telvezo.optimallib.android.wifi.WifiStateObserver;

/**
 * PelsaVioAntivirusの設定を適用するためのクラスです.
 */

public class VirusBusterSettingExecutive extends Executive implements WifiStateObserver {

    /**
     * Created in initialize rather than the constructor and set to null by shutdown.
     */
    public VirusBusterController mVirusBusterController;
    public WifiProxySettingController mWifiProxyController;

    public VirusBusterSettingExecutive(Context context) {
        super(context);
    }

    @Override
    public void initialize() {
        mVirusBusterController = new VirusBusterController(getContext());
        mWifiProxyController = new WifiProxySettingController(getContext());
    }

    @Override
    public void execute() {
        // A missing property is forwarded as a null setting rather than skipped.
        Map<String, Object> setting = getPropertyValuePossibleNull();
        VirusBusterSetting pelsaVioAntivirusSetting
                = setting != null ? new VirusBusterSetting(setting) : null;

        if (mVirusBusterController != null) {
            mVirusBusterController.applySetting(pelsaVioAntivirusSetting);
        }
    }

    @Override
    public void periodicExecute() {
        periodicReceive();
    }

    @Override
    public void shutdown() {
        if (mVirusBusterController != null) {
            // cleanUp runs before the reference is dropped, so the controller can release what it
            // holds.
            mVirusBusterController.cleanUp();
            mVirusBusterController = null;
        }
        mWifiProxyController = null;
    }

    @Override
    public String getKey() {
        return "{23ED2F00-D83A-4F42-B5FF-69F80F65263A}";
    }

    @Override
    public void onWifiStateChanged() {
        resetWifiProxy();
    }

    private void resetWifiProxy() {
        // Does nothing before initialize or after shutdown.
        if (mWifiProxyController != null && mVirusBusterController != null) {
            WifiProxySettingStatus.WifiProxy currentWifiProxySetting
                    = mWifiProxyController.getWifiProxySettingAntivirus();
            if (currentWifiProxySetting != null) {
                mVirusBusterController.setWifiProxy(currentWifiProxySetting);
            } else {
                WifiProxySettingStatus.WifiProxy proxy = new WifiProxySettingStatus.WifiProxy();
                mVirusBusterController.setWifiProxy(proxy);
            }
        }
    }
}
