/*
 * Callbacks for device administrator being enabled or disabled, one method for each direction.
 */
package jp.co.telvezo.bizagent.observer;

import jp.co.telvezo.optimallib.common.observer.Observer;

public interface DeviceAdminStateObserver extends Observer {
    /**
     * デバイス管理者が有効になった場合に呼ばれる。
     */
    void onDeviceAdminEnabled();

    /**
     * デバイス管理者が無効になった場合に呼ばれる。
     */
    void onDeviceAdminDisabled();
}
