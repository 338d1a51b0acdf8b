/*
 * Callback receiving the policy string given to PolicyObservable.notifyPolicyChanged.
 */
package jp.co.telvezo.bizagent.observer.zone;

import jp.co.telvezo.optimallib.common.observer.Observer;

public interface PolicyObserver extends Observer
{
    public void onPolicyChanged(String policy);
}
