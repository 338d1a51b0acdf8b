/*
 * Receives change notices from InnerReceiver and fans them out. Wi-Fi, proxy, file-distribution
 * and device-admin changes go to the matching observable in Executives.Observables, and
 * network-type changes drive the push API and the network observable. changeNetworkType keeps the
 * last type; on a change it tells the push API the new type. If a connection existed, it reports
 * disconnection and stops long polling. If the new type is not TYPE_NONE, it reports connection
 * and starts long polling. For a mobile connection while the WiMAX controller is active, the
 * connected notice is delayed 30 seconds by WimaxTimer.
 */
package jp.co.telvezo.bizagent.main;

import android.content.Context;
import android.os.CountDownTimer;

import jp.co.telvezo.bizagent.controller.WimaxSettingController;
import jp.co.telvezo.bizagent.receiver.ConnectivityActionReceiver;
import jp.co.telvezo.bizagent.receiver.InnerReceiver;
import jp.co.telvezo.bizagent.webapi.propertyapi.AttachedPropertyPushApi;
import jp.co.telvezo.optimallib.android.net.NetworkStateObservable;

public class AgentListener implements InnerReceiver.InnerReceiverListener {

	private WimaxSettingController mWimaxController;
	private NetworkStateObservable mNetworkObservable;
	private AttachedPropertyPushApi mPushApi;
	private Executives.Observables mObservables;

	/**
	 * Starts as TYPE_NONE, so the first real network type runs only the connect path.
	 */
	private int mConnectionType = ConnectivityActionReceiver.TYPE_NONE;

	private WimaxTimer mWimaxTimer;

	public AgentListener(Context context, AttachedPropertyPushApi pushApi, Executives.Observables observables
			, NetworkStateObservable networkObservable) {
		mWimaxController = new WimaxSettingController(context);
		mPushApi = pushApi;
		mObservables = observables;
		mNetworkObservable = networkObservable;
	}

	//*********** noticeしてくる処理 *************
	/**
	 * ネットワーク状態の変更を反映する
	 */
	@Override
	public void notifyNetworkStateChanged(int networkType) {
		changeNetworkType(networkType);
	}

	@Override
	public void notifyProxySettingChanged() {
		if (mObservables != null && mObservables.getWifiObservable() != null) {
			//プロキシの変更もWi-Fi状態変更として通知
			mObservables.getWifiObservable().notifyWifiStateChanged();
		}
	}

	//*********** ここまでnoticeしてくる処理 *************

	@Override
	public void notifyWifiStateChanged() {
		if (mObservables != null && mObservables.getWifiObservable() != null) {
			mObservables.getWifiObservable().notifyWifiStateChanged();
		}
	}

	public synchronized void changeNetworkType(int networkType) {
		// Repeated notices of the same type are ignored; a switch such as Wi-Fi to mobile runs
		// disconnect, then connect, in that order.
		if (mConnectionType != networkType) {
			if (mPushApi != null) {
				mPushApi.networkStatusChanged(networkType);
				if (mConnectionType != ConnectivityActionReceiver.TYPE_NONE) {
					notifyNetworkDisconnected();
					mPushApi.stopLongpoll();
				}
				if (networkType != ConnectivityActionReceiver.TYPE_NONE) {
					notifyNetworkConnected(networkType);
					mPushApi.startLongpoll();
				}
			}
			// The type is recorded even when mPushApi is null, in which case nobody was told of
			// this change.
			mConnectionType = networkType;
		}
	}

	private void notifyNetworkConnected(int networkType) {
		if (networkType == ConnectivityActionReceiver.TYPE_MOBILE
				&& mWimaxController.isActive()) {
			// The connected notice is sent from onFinish after the timeout instead of immediately.
			mWimaxTimer = new WimaxTimer();
			mWimaxTimer.start();
		} else {
			mNetworkObservable.notifyNetworkConnected();
		}
	}

	private void notifyNetworkDisconnected() {
		// Cancelling the pending timer keeps a delayed connected notice from firing after the
		// disconnect.
		if (mWimaxTimer != null) {
			mWimaxTimer.cancel();
		}
		mNetworkObservable.notifyNetworkDisconnected();
	}

	/**
	 * ファイル配布状態が変化したことを通知します
	 */
	@Override
	public void notifyFileDistributionStatusChanged() {
		if (mObservables != null && mObservables.getForceLogUploadObservable() != null) {
			mObservables.getForceLogUploadObservable().notifyFileDistributionStatusChanged();
		}
	}

	/**
	 * デバイス管理者有効・無効状態が変更されたことを通知します
	 */
	@Override
	public void notifyDeviceAdminStatusChanged(boolean isAdminEnabled)  {
		if (mObservables != null && mObservables.getDeviceAdminObservable() != null) {
			mObservables.getDeviceAdminObservable().notifyDeviceAdminStatusChanged(isAdminEnabled);
		}
	}

	private class WimaxTimer extends CountDownTimer {
		private static final long WAIT_WIMAX_CONNECTED_TIMEOUT = 30 * 1000;

		public WimaxTimer() {
			// The tick interval equals the total time, so onTick has nothing to do and onFinish
			// fires once after 30000 ms.
			super(WAIT_WIMAX_CONNECTED_TIMEOUT, WAIT_WIMAX_CONNECTED_TIMEOUT);
		}
		@Override
		public void onFinish() {
			mNetworkObservable.notifyNetworkConnected();
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// 処理なし
		}
	}
}
