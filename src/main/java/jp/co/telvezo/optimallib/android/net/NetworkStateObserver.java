package jp.co.telvezo.optimallib.android.net;

import jp.co.telvezo.optimallib.common.observer.Observer;

/**
 * ネットワーク通信状態変更通知受信オブジェクトインターフェース。
 */
public interface NetworkStateObserver extends Observer {

	/**
	 * ネットワークが接続されたことを購読者に通知する。
	 */
	void onNetworkConnected();

	/**
	 * ネットワークが切断されたことを購読者に通知する。
	 */
	void onNetworkDisconnected();
}
