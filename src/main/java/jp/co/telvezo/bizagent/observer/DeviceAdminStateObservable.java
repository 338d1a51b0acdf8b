/*
 * Relays device administrator on and off changes to DeviceAdminStateObserver instances;
 * notifyDeviceAdminStatusChanged passes the flag as the only trigger, and notifyObserver picks
 * onDeviceAdminEnabled or onDeviceAdminDisabled from it.
 */
package jp.co.telvezo.bizagent.observer;

import jp.co.telvezo.optimallib.common.observer.Observer;
import jp.co.telvezo.optimallib.common.observer.SequentialObservable;

public class DeviceAdminStateObservable extends SequentialObservable{

    @Override
    protected boolean isSupportedObserver(Observer observer) {
        return (observer instanceof DeviceAdminStateObserver);
    }

    @Override
    protected void notifyObserver(Observer observer, Object... triggers) {
        if (observer == null || triggers == null || triggers.length <= 0){
            return;
        }
        // Any first trigger that is not a Boolean, including null, is ignored.
        if (!(triggers[0] instanceof Boolean)){
            return;
        }

        DeviceAdminStateObserver deviceAdminStateObserver = ((DeviceAdminStateObserver) observer);
        // A false state means device administration was turned off, a true state that it was on.
        if (!((Boolean)triggers[0])) {
            //DA無効となった場合
            deviceAdminStateObserver.onDeviceAdminDisabled();
        } else {
            deviceAdminStateObserver.onDeviceAdminEnabled();
        }

    }

    /**
     * The primitive flag is boxed to Boolean here, so calls through this method always pass the
     * type check in notifyObserver.
     */
    public void notifyDeviceAdminStatusChanged(boolean state) {
        notifyAllObservers(state);
    }
}
