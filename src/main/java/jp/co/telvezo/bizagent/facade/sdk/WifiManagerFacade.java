/*
 * Saves Wi-Fi configuration through WifiManager below API 29 and reports success without calling
 * it from API 29 on.
 */
package jp.co.telvezo.bizagent.facade.sdk;

import android.net.wifi.WifiManager;

import jp.co.telvezo.bizagent.util.BuildInfomation;

public class WifiManagerFacade {

    /**
     * APIレベル29以上の場合は、WifiManager.saveConfiguration を呼ばずに
     * 常に「wifi設定情報の保存」を成功とする
     *
     * @param wifiManager 保存に使用する WifiManager
     * @return 保存に成功した場合は true
     */
    public static boolean saveConfigurationWrapper(WifiManager wifiManager) {
        if (BuildInfomation.isSupportedQApi()) {
            return true;
        }

        boolean stat = false;
        if (wifiManager != null) {
            // Below API 29 the caller receives the result of saveConfiguration itself.
            stat = wifiManager.saveConfiguration();
            return stat;
        }

        // A null manager below API 29 reports failure.
        return false;
    }
}
