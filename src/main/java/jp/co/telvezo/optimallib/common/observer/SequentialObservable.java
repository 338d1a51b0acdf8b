/*
 * Keeps observers in registration order and calls them one at a time. Subclasses decide which
 * observers they accept and how each one is notified.
 */
package jp.co.telvezo.optimallib.common.observer;

import java.util.ArrayList;
import java.util.List;

abstract public class SequentialObservable {
    private final Object[] mObservableLock;
    private final List<Observer> mList;

    protected SequentialObservable() {
        // Both registration and notification hold this private lock, so outside code cannot
        // synchronize on it.
        mObservableLock = new Object[0];
        mList = new ArrayList<Observer>();
    }

    public final void add(Observer observer) {
        if (observer == null || isSupportedObserver(observer) == false) {
            throw new IllegalArgumentException();
        }

        synchronized (mObservableLock) {
            mList.add(observer);
        }
    }

    protected final void notifyAllObservers(Object... args) {
        synchronized (mObservableLock) {
            // The lock is held for the whole loop, so an add from another thread waits until every
            // observer has been notified. Callbacks must not call add, since that would change the
            // list during iteration.
            for (Observer observer : mList) {
                notifyObserver(observer, args);
            }
        }
    }

    abstract protected boolean isSupportedObserver(Observer observer);
    abstract protected void notifyObserver(Observer observer, Object... args);
}
