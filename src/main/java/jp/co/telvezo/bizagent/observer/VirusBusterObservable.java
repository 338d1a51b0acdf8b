/*
 * Asks VirusBusterObserver instances to rerun their status check; the notification carries no
 * data.
 */
package jp.co.telvezo.bizagent.observer;

import jp.co.telvezo.optimallib.common.observer.Observer;
import jp.co.telvezo.optimallib.common.observer.SequentialObservable;

public class VirusBusterObservable extends SequentialObservable {

    public void notifyRetryVirusBusterStatus() {
        notifyAllObservers();
    }

    @Override
    protected boolean isSupportedObserver(Observer observer) {
        return (observer instanceof VirusBusterObserver);
    }

    /**
     * Triggers are ignored, so each call invokes onRetryVirusBusterStatus with nothing passed
     * through.
     */
    @Override
    protected void notifyObserver(Observer observer, Object... triggers) {
        VirusBusterObserver virusBusterObserver
                = ((VirusBusterObserver) observer);
        virusBusterObserver.onRetryVirusBusterStatus();
    }
}
