/*
 * Binds to a guest antivirus service through a subclass and tracks the binding in ConnectionState.
 * onServiceStart asks the subclass to bind: success moves to CONNECTING, while failure moves to
 * CONNECTION_PENDING and tells the listener. When the platform calls the ServiceConnection, the
 * state becomes CONNECTED and the subclass turns the binder into an AntivirusServiceConnection
 * that is passed to onConnected; a disconnect returns to CONNECTION_PENDING and calls
 * onConnectionPending. startConnect retries binding only from the pending or connecting states,
 * and onServiceStop unbinds only if a bind succeeded, then sets DISCONNECTED.
 */
package jp.co.telvezo.bizagent.antivirusservice.extension;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.android.sdk.base.service.Service;

public abstract class AntivirusServiceConnectionManager extends Service {

    private static final String TAG = "AntivirusServiceConnectionManager";

    private static final String SERVICE_TAG = AntivirusHostService.SERVICE_TAG_PREFIX +
            TAG;

    public static interface ConnectionStateListener {

        void onConnected(AntivirusServiceConnection pGuestConnection);

        void onConnectionPending();

    }

    public static enum ConnectionState {

        DISCONNECTED,

        CONNECTING,

        CONNECTED,

        CONNECTION_PENDING;

    }

    /**
     * Both arguments are required, and the state starts at DISCONNECTED.
     */
    public AntivirusServiceConnectionManager(Context pContext, ConnectionStateListener pListener) {
        super(SERVICE_TAG);
        if (pContext == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (pListener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        mContext = pContext;
        mConnectionStateListener = pListener;
        mConnectionState = ConnectionState.DISCONNECTED;
    }

    @Override
    protected boolean onServiceStart() {
        SdkLog.i(TAG, "ENTER onServiceStart");
        if (doBindService()) {
            SdkLog.i(TAG, "doBindService succeeded.");
            setConnectionState(ConnectionState.CONNECTING);
        } else {
            SdkLog.i(TAG, "doBindService failed.");
            // 接続保留状態にしてリスナーへ通知する
            setConnectionState(ConnectionState.CONNECTION_PENDING);
            doConnectionPendingAction();
        }
        return true;
    }

    @Override
    protected void onServiceMessage(Message pMessage) {
    }

    @Override
    protected boolean onServiceStop() {
        SdkLog.i(TAG, "ENTER onServiceStop");
        ConnectionState stat = getConnectionState();
        SdkLog.i(TAG, "Current ConnectionState=" + stat);
        // mBound decides this, not the state: after onServiceDisconnected the binding still exists
        // and mBound stays true, so a CONNECTION_PENDING service is still unbound here.
        if (mBound) {
            SdkLog.i(TAG, "doUnbindGuestService");
            doUnbindGuestService();
        } else {
            SdkLog.i(TAG, "doUnbindGuestService ignored.");
        }
        setConnectionState(ConnectionState.DISCONNECTED);
        return true;
    }

    //--------------------------------------------------------------------------

    public boolean startConnect() {
        SdkLog.i(TAG, "ENTER startConnect");
        ConnectionState stat = getConnectionState();
        SdkLog.i(TAG, "Current ConnectionState=" + stat);
        // From DISCONNECTED or CONNECTED nothing is done and true is returned. From pending or
        // connecting a new bind is attempted, and a failed bind returns false without changing the
        // state.
        if (stat == ConnectionState.CONNECTION_PENDING || stat == ConnectionState.CONNECTING) {
            if (doBindService()) {
                SdkLog.i(TAG, "doBindService succeeded.");
                setConnectionState(ConnectionState.CONNECTING);
                return true;
            } else {
                SdkLog.i(TAG, "doBindService failed.");
                return false;
            }
        } else {
            SdkLog.i(TAG, "startConnect ignored: stat=" + stat);
            return true;
        }
    }

    private void setConnectionState(ConnectionState pNextState) {
        // Only logs and stores the state; the listener is notified by the callers.
        if (mConnectionState != pNextState) {
            SdkLog.i(TAG, "Connection state changed:[" + mConnectionState + "]->[" +
                    pNextState + "]");
            mConnectionState = pNextState;
        } else {
            SdkLog.i(TAG, "Connection state not chagned: [" + mConnectionState + "]");
        }
    }

    private ConnectionState getConnectionState() {
        return mConnectionState;
    }

    private boolean doBindService() {
        // mBound is set only on success and cleared only by doUnbindGuestService, so a failed
        // retry does not clear an earlier successful bind.
        boolean bound = doBindGuestService(mServiceConnection);
        if (bound) {
            mBound = true;
        }
        return bound;
    }

    private void doUnbindGuestService() {
        // unbindService throws IllegalArgumentException for a connection that is not bound, which
        // is why onServiceStop checks mBound first.
        mContext.unbindService(mServiceConnection);
        mBound = false;
    }

    private void doConnectedAction(ComponentName pName, IBinder pService) {
        // The subclass converts the binder, and whatever it returns is passed to the listener.
        mGuestConnection = doBoundGuestService(pService);
        mConnectionStateListener.onConnected(mGuestConnection);
    }

    private void doConnectionPendingAction() {
        // The stored connection is cleared before the listener is notified, so the old object is
        // not kept while pending.
        mGuestConnection = null;
        mConnectionStateListener.onConnectionPending();
    }

    // ------------------------------------------------

    protected abstract boolean doBindGuestService(ServiceConnection pServiceConnection);

    /**
     * Called on each onServiceConnected to wrap the new binder.
     */
    protected abstract AntivirusServiceConnection doBoundGuestService(IBinder pService);

    // ------------------------------------------------

    /*
     * Constructor
     */
    private Context mContext;
    private ConnectionStateListener mConnectionStateListener;

    /*
     * State
     */
    private ConnectionState mConnectionState;
    /**
     * The last connection handed to the listener; it is null while pending.
     */
    private AntivirusServiceConnection mGuestConnection;
    private boolean mBound;

    /*
     * ServiceConnection for the guest service
     */

    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName pName, IBinder pService) {
            SdkLog.i(TAG, "Service connection established:" + pName.getPackageName());
            // The state becomes CONNECTED before the listener runs, so a listener that calls
            // startConnect sees CONNECTED and the call is ignored.
            setConnectionState(ConnectionState.CONNECTED);
            doConnectedAction(pName, pService);
        }

        @Override
        public void onServiceDisconnected(ComponentName pName) {
            SdkLog.i(TAG, "Service connection closed:" + pName.getPackageName());
            // The platform keeps the binding and may call onServiceConnected again later; until
            // then the listener is told the connection is pending.
            setConnectionState(ConnectionState.CONNECTION_PENDING);
            doConnectionPendingAction();
        }

    };

}
