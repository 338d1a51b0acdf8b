/*
 * Notifies InitializeStateObserver instances that initialization has finished, with no data
 * attached.
 */
package jp.co.telvezo.bizagent.observer.emm;

import jp.co.telvezo.optimallib.common.observer.Observer;
import jp.co.telvezo.optimallib.common.observer.SequentialObservable;

public class InitializeStateObservable extends SequentialObservable {
    
    public void notifyInitialized() {
        notifyAllObservers();
    }
    
    @Override
    protected boolean isSupportedObserver(Observer observer) {
        return (observer instanceof InitializeStateObserver);
    }
    
    /**
     * The triggers array is never read; each supported observer simply gets onInitialized.
     */
    @Override
    protected void notifyObserver(Observer observer, Object... triggers) {
        InitializeStateObserver initializeStateObserver
                = ((InitializeStateObserver) observer);
        initializeStateObserver.onInitialized();
    }
}
