/*
 * Connects to McAfee only when two conditions hold: the host has started, and a non-empty vendor
 * key is set. A connection is made by calling McAfeeSecurity.getManager and passing the result to
 * the listener's onConnected. connect, disconnect and setVendorKey act only when their input
 * actually changes the state or the key. All three run under a lock on this object, so the
 * listener is called while that lock is held.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.mcafee;

import android.content.Context;

import com.mcafee.android.mdm.sdk.ISecurityManager;
import com.mcafee.android.mdm.sdk.McAfeeSecurity;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusServiceConnectionManager;

class MmsServiceConnectionManager {
    private static final String TAG = MmsServiceConnectionManager.class.getSimpleName();

    // 接続情報設定状態
    private enum State {
        CONNECTED,
        DISCONNECTED
    }
    /**
     * Starts null, equal to neither constant, so the first connect or disconnect always counts as
     * a change.
     */
    private State mState;

    private Context mContext;
    private String mVendorKey;

    private AntivirusServiceConnectionManager.ConnectionStateListener mStateListener;

    /**
     * 引数の Context と ConnectionStateListener を保持する
     *
     */
    public MmsServiceConnectionManager(Context context,
                                       AntivirusServiceConnectionManager.ConnectionStateListener listener) {
        mContext = context;
        mStateListener = listener;
    }

    private boolean checkCondition() {
        // For example, state CONNECTED with key "" gives false, and so does key "k" with state
        // DISCONNECTED.
        return (mState == State.CONNECTED &&
                mVendorKey != null && mVendorKey.length() > 0);
    }

    /**
     * Returns true only when the state actually changed, which the callers use to ignore repeated
     * calls.
     */
    private boolean setState(State state) {
        boolean changed;
        if(mState != state) {
            mState = state;
            changed = true;
        } else {
            changed = false;
        }
        return changed;
    }


   /**
     * 保持しているContextと、McAfeeSecurity#getManager 実行後
     * 得られるISecurityManager を元にMmsServiceConnectionを生成し
     * コールバックリスナのonConnectedをコールする
     */
    private void doConnect() {
        // Any exception, including one thrown by onConnected, is printed and the listener is told
        // the connection is pending. The state is kept, so a new vendor key connects again.
        try {
            ISecurityManager manager = McAfeeSecurity.getManager(mContext, mVendorKey);
            // Runs inside the caller's synchronized block, so the listener's onConnected also runs
            // while the lock is held.
            mStateListener.onConnected(new MmsServiceConnection(manager));
        } catch (Exception e) {
            e.printStackTrace();
            mStateListener.onConnectionPending();
        }
    }

    /**
     * 接続状態に遷移し、条件が揃っていれば接続する
     */
    public void connect() {
        SdkLog.i(TAG, "connect");

        synchronized (this) {
            // A second connect while already CONNECTED does nothing, even if no connection was
            // ever made; a new vendor key is what retries.
            if(setState(State.CONNECTED)) {
                if (checkCondition()) {
                    doConnect();
                }else{
                    SdkLog.i(TAG, "connection state in not on condition.");
                }
            }
        }
    }

    private void doDisconnect() {
        // Forces DISCONNECTED and tells the listener the connection is pending.
        setState(State.DISCONNECTED);
        mStateListener.onConnectionPending();
    }

    /**
     * 切断状態に遷移し、リスナに通知する
     */
    public void disconnect() {
        SdkLog.i(TAG, "disconnect");

        synchronized (this) {
            // After this line the state is DISCONNECTED, so the condition is false and the
            // listener is told the connection is pending; the first disconnect also notifies,
            // because the initial state is null.
            if(setState(State.DISCONNECTED)) {
                if(!checkCondition()) {
                    doDisconnect();
                } else {
                    SdkLog.i(TAG, "connection state in not on condition.");
                }
            }
        }
    }

    // vendorKey を更新する
    private boolean updateVendorKey(String vendorKey) {
        // Identity covers both keys being null or the same object; for example, null to null
        // returns false here.
        if (mVendorKey == vendorKey) {
            return false;
        }
        if (mVendorKey != null && mVendorKey.equals(vendorKey)) {
            return false;
        }
        // Reached with a null stored key; for example, null then "k" falls through, since
        // "k".equals(null) is false, and the key is updated.
        if(vendorKey != null && vendorKey.equals(mVendorKey)) {
            return false;
        }
        mVendorKey = vendorKey;
        SdkLog.i(TAG, "Vendor key updated.");
        return true;
    }

    /**
     * vendorKey を設定し、変更があれば接続または切断する
     * @param vendorKey 設定するベンダーキー
     */
    public void setVendorKey(String vendorKey) {
        SdkLog.i(TAG, "setVendorKey");
        synchronized (this) {
            if(updateVendorKey(vendorKey)) {
                // Each real key change while started reconnects; for example, "k1" then "k2" calls
                // getManager again and the listener's onConnected again.
                if (checkCondition()) {
                    doConnect();
                } else {
                    // A change that leaves the condition unmet, such as a new key before start or
                    // a key cleared to null or "", reports pending.
                    mStateListener.onConnectionPending();
                }
            }
        }
    }

}
