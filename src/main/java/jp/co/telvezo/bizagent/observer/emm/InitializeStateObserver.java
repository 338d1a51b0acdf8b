/*
 * Single callback invoked once initialization has finished.
 */
package jp.co.telvezo.bizagent.observer.emm;

import jp.co.telvezo.optimallib.common.observer.Observer;

public interface InitializeStateObserver extends Observer {
    void onInitialized();
}
