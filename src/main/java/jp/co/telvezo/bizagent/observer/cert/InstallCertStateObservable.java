/*
 * Reports a certificate install result and its alias to InstallCertStateObserver instances,
 * passing both as the triggers of notifyAllObservers.
 */
package jp.co.telvezo.bizagent.observer.cert;

import jp.co.telvezo.optimallib.common.observer.Observer;
import jp.co.telvezo.optimallib.common.observer.SequentialObservable;

public class InstallCertStateObservable extends SequentialObservable {
    
    public void notifyCertInstalled(boolean result, String alias) {
        notifyAllObservers(result, alias);
    }
    
    @Override
    protected boolean isSupportedObserver(Observer observer) {
        return (observer instanceof InstallCertStateObserver);
        
    }
    
    @Override
    protected void notifyObserver(Observer observer, Object... triggers) {
        InstallCertStateObserver installCertStateObserver
                = ((InstallCertStateObserver) observer);
        
        // Relies on the order set in notifyCertInstalled: index 0 holds the boxed result and index
        // 1 the alias, which may be null.
        installCertStateObserver.onCertInstalled((Boolean) triggers[0], (String) triggers[1]);
    }
}
