/*
 * Notifies registered observers that a remote wipe is starting; isSupportedObserver admits only
 * RemoteWipeObserver instances, and notifyChanged makes each receive onStartWipe.
 */
package jp.co.telvezo.bizagent.observer.remotewipe;

import jp.co.telvezo.optimallib.common.observer.Observer;
import jp.co.telvezo.optimallib.common.observer.SequentialObservable;

public class RemoteWipeObservable extends SequentialObservable
{
    @Override
    protected boolean isSupportedObserver(Observer observer)
    {
        return observer instanceof RemoteWipeObserver;
    }

    /**
     * Any arguments are ignored; onStartWipe takes none.
     */
    @Override
    protected void notifyObserver(Observer observer, Object... args)
    {
        ((RemoteWipeObserver) observer).onStartWipe();
    }

    public void notifyChanged()
    {
        notifyAllObservers();
    }
}
