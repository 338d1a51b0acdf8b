package jp.co.telvezo.bizagent.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * インナーレシーバ
 */
public class InnerReceiver extends BroadcastReceiver {

    /**
     * Without a listener, onReceive drops every intent until setListener is called.
     */
    public InnerReceiver() {
        this.listener = null;
    }

    public InnerReceiver(InnerReceiverListener listener) {
        this.listener = listener;
    }

    /**
     *　リスナー、同期メソッドを行うのでスレッドセーフ。
     */
    private InnerReceiverListener listener = null;

    /**
     *  レシーバーの通知を受けとるlistener追加する。
     *  listener の状態を同期するため同期メソッド。
     * @param listrner リスナー
     */
    public synchronized void setListener(InnerReceiverListener listrner) {
        // This is synchronized with onReceive, so the listener cannot be replaced or removed while
        // an intent is being dispatched.
        this.listener = listrner;
    }

    /**
     *  レシーバーの通知を受けとるlistener削除する。
     *  listener の状態を同期するため同期メソッド。
     */
    public synchronized void removeListener() {
        this.listener = null;
    }

    /**
     * 指定したアクションをすべて受け取るフィルタを作成する
     * @return アクションが指定されていない場合はnull
     */
    public IntentFilter createIntentFilterAll(String... actions) {

        // 受け取りたいメッセージのリストを作成
        if (actions.length > 0) {
            IntentFilter intentFilter = new IntentFilter();
            for (String action : actions) {
                intentFilter.addAction(action);
            }
            return intentFilter;

        }else {
            // Callers must check for null before registering the filter.
            return null;
        }
    }

    @Override
    public synchronized void onReceive(Context context, Intent intent) {

        // Both checks run while holding the lock, so the handlers below always see a non-null
        // listener.
        if (listener == null || intent == null) {
            return;
        }

        String action = intent.getAction();
        // Unmatched actions are ignored.
        if ("jp.co.telvezo.bizagent.PROXY_CHANGE".equals(action)) {
            // proxy 変化に対する通知
            handleProxyChange(intent);

        } else if (ConnectivityActionReceiver.INTENT_ACTION_NETWORK_STATE.equals(action)) {
            // ネットワーク 変化に対する通知
            handleNetworkState(intent);

        } else if ("jp.co.telvezo.bizagent.WIFI_STATE_CHANGE".equals(action)) {
            // WIFI 変化に対する通知
            handleWifiChange(intent);

        } else if ("jp.co.telvezo.bizagent.FILE_DISTRIBUTION_STATUS_CHANGED".equals(action)) {
            handleFileDistributionStatusChanged(intent);

        } else if ("jp.co.telvezo.bizagent.DEVICE_ADMIN_STATUS_CHANGED".equals(action)) {
            // デバイス管理者の状態が変化した場合に通知
            handleDeviceAdminStatusChanged(intent);
        }
    }

    private void handleFileDistributionStatusChanged(Intent intent) {
        listener.notifyFileDistributionStatusChanged();
    }

    private void handleDeviceAdminStatusChanged(Intent intent) {

        // A missing extra is treated as disabled.
        boolean isAdminEnabled = intent.getBooleanExtra(AgentAdminReceiver.EXTRA_DEVICE_ADMIN_STATE, false);
        listener.notifyDeviceAdminStatusChanged(isAdminEnabled);
    }

    private void handleProxyChange(Intent intent) {

        listener.notifyProxySettingChanged();
    }

    private void handleNetworkState(Intent intent) {

        // A missing extra is treated as no network.
        int networkType = intent.getIntExtra(ConnectivityActionReceiver.EXTRA_NETWORK_TYPE, ConnectivityActionReceiver.TYPE_NONE);
        listener.notifyNetworkStateChanged(networkType);
    }

    private void handleWifiChange(Intent intent) {

        listener.notifyWifiStateChanged();
    }

    /**
     * リスナー
     */
    public interface InnerReceiverListener {
        void notifyProxySettingChanged();
        void notifyNetworkStateChanged(int type);
        void notifyWifiStateChanged();
        void notifyDeviceAdminStatusChanged(boolean isAdminEnabled);
        void notifyFileDistributionStatusChanged();
    }
}
