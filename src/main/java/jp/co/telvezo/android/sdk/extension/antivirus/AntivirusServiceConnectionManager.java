/*
 * Binds to an antivirus vendor's Android service and tracks the link as one of four connection
 * states, reporting changes to a listener. The start hook binds through the subclass's
 * doBindGuestService. A bind that succeeds moves the state to CONNECTING, and one that fails moves
 * it to CONNECTION_PENDING. When the framework delivers the binder, the subclass wraps it via
 * doBoundGuestService and the listener's onConnected receives the result; a disconnect drops that
 * wrapper and calls onConnectionPending. startConnect retries the bind from the pending or
 * connecting states, and the stop hook unbinds whenever mBound says a bind is still held.
 */
package jp.co.telvezo.android.sdk.extension.antivirus;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.android.sdk.base.service.Service;

/**
 * サポートするウィルス対策ソリューション用 Service を管理する(実装はサブクラス)
 */
public abstract class AntivirusServiceConnectionManager extends Service {
    private static final String TAG = AntivirusServiceConnectionManager.class.getSimpleName();
    /**
     * Full class name, passed to the base Service constructor as its tag.
     */
    private static final String SERVICE_TAG = AntivirusServiceConnectionManager.class.getName();
    /**
     * 接続状態
     */
    public enum ConnectionState {
        DISCONNECTED,
        CONNECTING,
        CONNECTED,
        CONNECTION_PENDING
    }

    /**
     * 接続状態変化を通知するリスナ
     */
    public interface ConnectionStateListener {

        /**
         * 接続状態が ConnectionState#CONNECTED となったことを通知する。
         *
         * @param conn 取得済みウィルス対策ソリューション サービスとの接続
         */
        void onConnected(AntivirusServiceConnection conn);

        /**
         * 接続状態が ConnectionState#CONNECTION_PENDING となったことを通知する。
         */
        void onConnectionPending();
    }

    // context
    private Context mContext;

    // 接続状態変化のリスナ
    private ConnectionStateListener mConnectionStateListener;

    // 接続状態
    private ConnectionState mConnectionState;

    // true while a binding made by doBindService has not been released
    private boolean mBound;

    // ウィルス対策ソリューション サービスとの接続
    private AntivirusServiceConnection mGuestConnection;

    // ウィルス対策ソリューション サービスとの接続
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        // The state becomes CONNECTED before the subclass wraps the binder and the listener is
        // called, so the change is logged first.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            SdkLog.i(TAG, "Service connection established:" + name.getPackageName());
            setConnectionState(ConnectionState.CONNECTED);
            doConnectedAction(name, service);
        }

        // mBound is left true here, because the binding stays registered after a disconnect and
        // onServiceStop must still release it.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            SdkLog.i(TAG, "Service connection closed:" + name.getPackageName());
            setConnectionState(ConnectionState.CONNECTION_PENDING);
            doConnectionPendingAction();
        }
    };

    // 接続状態を設定する
    private void setConnectionState(ConnectionState state) {
        // Setting the same state again only logs; it never throws and never notifies anyone.
        if (mConnectionState != state) {
            SdkLog.i(TAG, "Connection state changed:[" + mConnectionState + "]->[" + state + "]");
            mConnectionState = state;
        } else {
            SdkLog.i(TAG, "Connection state not chagned: [" + mConnectionState + "]");
        }
    }

    // 接続状態を取得する
    private ConnectionState getConnectionState() {
        return mConnectionState;
    }

    // 引数の binder を元に AntivirusServiceConnection を生成
    protected abstract AntivirusServiceConnection doBoundGuestService(IBinder binder);


    // 状態が CONNECTED に遷移した際に呼ばれる。
    // mConnectionStateListener に通知
    private void doConnectedAction(ComponentName name, IBinder service) {
        // The subclass's result goes to the listener exactly as returned, with no null check.
        AntivirusServiceConnection conn = doBoundGuestService(service);
        mGuestConnection = conn;
        mConnectionStateListener.onConnected(mGuestConnection);
    }

    // 状態がAntivirusServiceConnectionManager#CONNECTION_PENDINGに遷移した際に呼ばれる
    // mConnectionStateListener に通知(mGuestConnection は null に)
    private void doConnectionPendingAction() {
        // The stored wrapper is cleared first, so a binder from a lost service is not held.
        mGuestConnection = null;
        mConnectionStateListener.onConnectionPending();
    }

    /**
     * AntivirusServiceConnectionManager インスタンスを生成
     * @param context アプリケーションコンテキスト
     * @param listener 接続状態変化の通知先のリスナ
     */
    public AntivirusServiceConnectionManager(Context context,
                                             ConnectionStateListener listener) {
        // The super call must come first in Java, so the base Service is built before context and
        // listener are validated.
        super(SERVICE_TAG);
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        mContext = context;
        mConnectionStateListener = listener;
        // Every instance starts DISCONNECTED, which startConnect treats as "ignore" until the
        // start hook has run.
        mConnectionState = ConnectionState.DISCONNECTED;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onServiceMessage(Message msg) {
        // NOP
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean onServiceStart() {
        SdkLog.i(TAG, "ENTER onServiceStart");
        // The hook returns true even when binding fails; the failure reaches callers only through
        // the listener's onConnectionPending.
        if (doBindService()) {
            SdkLog.i(TAG, "doBindService succeeded.");
            setConnectionState(ConnectionState.CONNECTING);
        } else {
            SdkLog.i(TAG, "doBindService failed.");
            setConnectionState(ConnectionState.CONNECTION_PENDING);
            doConnectionPendingAction();
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean onServiceStop() {
        SdkLog.i(TAG, "ENTER onServiceStop");
        // The state is only logged here; whether to unbind is decided by mBound alone.
        ConnectionState state = getConnectionState();
        SdkLog.i(TAG, "Current ConnectionState=" + state);
        // Unbinds whenever a doBindService has succeeded, including after a disconnect.
        if (mBound) {
            SdkLog.i(TAG, "doUnbindGuestService");
            doUnbindGuestService();
        } else {
            SdkLog.i(TAG, "doUnbindGuestService ignored.");
        }
        // The state becomes DISCONNECTED whether or not an unbind happened, so a later
        // startConnect does nothing until the start hook runs again.
        setConnectionState(ConnectionState.DISCONNECTED);
        return true;
    }

    /**
     * ウィルス対策ソリューション サービスに接続する
     */
    public boolean startConnect() {
        SdkLog.i(TAG, "ENTER startConnect");
        ConnectionState state = getConnectionState();
        SdkLog.i(TAG, "Current ConnectionState=" + state);
        // Only pending or connecting states retry; for example, after onServiceDisconnected the
        // state is CONNECTION_PENDING, so this rebinds and returns false if the bind fails,
        // leaving the state pending.
        if (state == ConnectionState.CONNECTION_PENDING ||
                state == ConnectionState.CONNECTING) {
            if (doBindService()) {
                SdkLog.i(TAG, "doBindService succeeded.");
                setConnectionState(ConnectionState.CONNECTING);
            } else {
                SdkLog.i(TAG, "doBindService failed.");
                return false;
            }
        } else {
            // DISCONNECTED or CONNECTED
            SdkLog.i(TAG, "startConnect ignored: stat=" + state);
        }
        return true;
    }

    // mServiceConnection を使ってサービスとのバインドを実行
    private boolean doBindService() {
        // mBound is only ever set to true here, so a failed retry keeps an earlier true and the
        // stop hook still unbinds.
        boolean bound = doBindGuestService(mServiceConnection);
        if (bound) {
            mBound = true;
        }
        return bound;
    }

    // 引数の ServiceConnection を使ってサービスとのバインドを実行
    protected abstract boolean doBindGuestService(ServiceConnection srvConn);


    // サービス との接続解除を実行
    private void doUnbindGuestService() {
        // The flag is cleared before unbindService, and the unbind goes through mContext, so
        // subclasses are expected to bind with that same context.
        mBound = false;
        mContext.unbindService(mServiceConnection);
    }
}
