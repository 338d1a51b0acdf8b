/*
 * Forwards the Wi-Fi scan-results-available broadcast to a callback. getIntentFilter lists only
 * WifiManager.SCAN_RESULTS_AVAILABLE_ACTION, and handleOnReceive checks the action again before
 * calling scanResultsAvailable, so an intent with another or no action does nothing.
 */
package jp.co.telvezo.bizagent.listener;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import jp.co.telvezo.optimallib.android.app.listener.BroadcastListener;

/**
 * STAスキャン正常終了リスナ<br/>
 */
public class ScanResultListener extends BroadcastListener {
    /** コールバック */
    private ScanResultCallback mCallback;

    /**
     * コンストラクタ<br/>
     * <p>
     * リスナをインスタンス化します。<br/>
     *
     * @param context コンテキスト
     * @param callback コールバック
     */
    public ScanResultListener(Context context, ScanResultCallback callback) {
        super(context);
        mCallback = callback;
    }

    @Override
    protected IntentFilter getIntentFilter() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        return mFilter;
    }

    @Override
    protected void handleOnReceive(Context context, Intent intent) {
        if(intent != null) {
            // The constant is the receiver of equals, so a null action fails the match rather than
            // throwing.
            if(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                // The callback is not null-checked, so the constructor must be given a non-null
                // callback or a matching broadcast throws NullPointerException.
                mCallback.scanResultsAvailable();
            }
        }
    }

    /**
     * STAスキャン正常終了コールバックインターフェース<br/>
     */
    public interface ScanResultCallback extends BroadcastListener.BroadcastCallback {
        /**
         * STAのスキャンが正常終了したことを処理します<br/>
         */
        void scanResultsAvailable();
    }
}
