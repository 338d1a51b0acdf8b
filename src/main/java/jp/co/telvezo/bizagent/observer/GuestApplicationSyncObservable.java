/*
 * Tells GuestApplicationSyncObserver instances that guest application sync has completed, with no
 * data attached.
 */
package jp.co.telvezo.bizagent.observer;

import jp.co.telvezo.optimallib.common.observer.Observer;
import jp.co.telvezo.optimallib.common.observer.SequentialObservable;

public class GuestApplicationSyncObservable extends SequentialObservable {

    public void notifyGuestApplicationSyncCompleted() {
        notifyAllObservers();
    }

    @Override
    protected boolean isSupportedObserver(Observer observer) {
        return (observer instanceof GuestApplicationSyncObserver);
    }

    /**
     * No trigger is passed or checked, so every call reaches onGuestApplicationSyncCompleted
     * whatever the arguments are.
     */
    @Override
    protected void notifyObserver(Observer observer, Object... triggers) {
        GuestApplicationSyncObserver guestApplicationSyncObserver
                = ((GuestApplicationSyncObserver) observer);
        guestApplicationSyncObserver.onGuestApplicationSyncCompleted();
    }
}
