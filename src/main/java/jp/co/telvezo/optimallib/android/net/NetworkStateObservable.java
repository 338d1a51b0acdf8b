/*
 * Relays network connect and disconnect events to registered observers. The two notify methods
 * pass a single boolean to notifyAllObservers, which is expected to arrive as params[0] in
 * notifyObserver. notifyObserver uses it to call the matching NetworkStateObserver callback.
 */
package jp.co.telvezo.optimallib.android.net;

import jp.co.telvezo.optimallib.common.observer.Observer;
import jp.co.telvezo.optimallib.common.observer.SequentialObservable;

/**
 * ネットワーク通信状態変更通知オブジェクトクラス。
 */
public class NetworkStateObservable extends SequentialObservable {

	/**
	 * ネットワークが接続されたことを購読者に通知する。
	 */
	public void notifyNetworkConnected() {
		this.notifyAllObservers(true);
	}

	/**
	 * ネットワークが切断されたことを購読者に通知する。
	 */
	public void notifyNetworkDisconnected() {
		this.notifyAllObservers(false);
	}

	@Override
	protected boolean isSupportedObserver(Observer observer) {
		// Only NetworkStateObserver instances are accepted here, and the cast in notifyObserver
		// depends on that, because any other Observer type would throw ClassCastException there.
		return observer instanceof NetworkStateObserver;
	}

	@Override
	protected void notifyObserver(Observer observer, Object... params) {
		NetworkStateObserver o = (NetworkStateObserver)observer;
		// Boolean.TRUE.equals treats a null or non-Boolean first parameter as a disconnect rather
		// than throwing.
		if ( Boolean.TRUE.equals(params[0]) ) {
			o.onNetworkConnected();
		} else {
			o.onNetworkDisconnected();
		}
	}
}
