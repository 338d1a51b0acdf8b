/*
 * Callback that RemoteWipeObservable invokes when a remote wipe starts.
 */
package jp.co.telvezo.bizagent.observer.remotewipe;

import jp.co.telvezo.optimallib.common.observer.Observer;

public interface RemoteWipeObserver extends Observer
{
    public void onStartWipe();
}
