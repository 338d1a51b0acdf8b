/*
 * Passes a changed policy string to registered observers: isSupportedObserver admits only
 * PolicyObserver instances, and notifyPolicyChanged forwards the string to each one's
 * onPolicyChanged.
 */
package jp.co.telvezo.bizagent.observer.zone;

import jp.co.telvezo.optimallib.common.observer.Observer;
import jp.co.telvezo.optimallib.common.observer.SequentialObservable;

public class PolicyObservable extends SequentialObservable
{
    public void notifyPolicyChanged(String policy)
    {
        notifyAllObservers(policy);
    }

    @Override
    protected boolean isSupportedObserver(Observer observer)
    {
        return observer instanceof PolicyObserver;
    }

    /**
     * args[0] is the policy passed to notifyPolicyChanged.
     */
    @Override
    protected void notifyObserver(Observer observer, Object... args)
    {
        ((PolicyObserver) observer).onPolicyChanged((String) args[0]);
    }
}
