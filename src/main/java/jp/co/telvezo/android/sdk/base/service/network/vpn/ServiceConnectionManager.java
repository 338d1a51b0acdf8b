/*
 * Tracks one Android service binding and its connection state for subclasses that decide how to
 * bind and what to keep from the binder. bindService asks the subclass to bind with the shared
 * ServiceConnection. The platform then calls that connection, which updates the state, tells any
 * listener, and calls the subclass hook, in that order. unbindService unbinds only if the bind
 * request succeeded, then forces DISCONNECTED and runs the disconnect hook.
 */
package jp.co.telvezo.android.sdk.base.service.network.vpn;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

public abstract class ServiceConnectionManager {

    public interface ConnectionStateListener {

        void onConnectionPending();

        void onConnected();
    }

    public enum ConnectionState {
        /**
         * CONNECTING follows an accepted bind request, CONNECTED follows the connect callback,
         * CONNECTION_PENDING follows a refused bind or a dropped service, and DISCONNECTED follows
         * unbindService. The field starts as null.
         */
        DISCONNECTED, CONNECTING, CONNECTED, CONNECTION_PENDING
    };

    private static final String TAG = ServiceConnectionManager.class.getSimpleName();

    /**
     * One instance is used for both bind and unbind, because Context.unbindService must receive
     * the same connection object that was bound.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // State and listener are updated before the subclass hook, so a listener's onConnected
            // runs before the subclass has stored anything from the binder.
            doConnectedAction(name, service);
            doConnectedService(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            doConnectionPendingAction();
            doDisconnectedService();
        }
    };

    private ConnectionState mConnectionState;

    private Context mContext;

    private ConnectionStateListener mConnectionStateListener;

    /**
     * True only after doBindService returned true. It keeps unbindService from calling
     * Context.unbindService for a connection that was never registered, which throws
     * IllegalArgumentException.
     */
    private boolean mBound;

    public ServiceConnectionManager(Context context) {
        mContext = context;
    }

    /**
     * Returns true even when binding is refused; that failure shows only as CONNECTION_PENDING.
     * Connection happens later, in the callback.
     */
    public boolean bindService() {
        SdkLog.i(TAG, "ENTER onServiceStart");
        if (doBindService()) {
            SdkLog.i(TAG, "doBindService succeeded.");
            mBound = true;
            setConnectionState(ConnectionState.CONNECTING);
        } else {
            SdkLog.i(TAG, "doBindService failed.");
            doConnectionPendingAction();
        }
        return true;
    }

    public boolean unbindService() {
        SdkLog.i(TAG, "ENTER onServiceStop");
        ConnectionState currentState = getConnectionState();
        SdkLog.i(TAG, "Current ConnectionState=" + currentState);
        if (mBound) {
            SdkLog.i(TAG, "doUnbindGuestService");
            doUnbindService();
            mBound = false;
        } else {
            SdkLog.i(TAG, "doUnbindGuestService ignored.");
        }
        setConnectionState(ConnectionState.DISCONNECTED);
        // The disconnect hook runs even when no connection was ever made, so the subclass's state
        // is cleared in every case.
        doDisconnectedService();
        return true;
    }

    protected abstract boolean doBindService(Context context, ServiceConnection serviceConnection);

    protected abstract void doConnectedService(IBinder service);

    protected abstract void doDisconnectedService();

    private boolean doBindService() {
        return doBindService(mContext, mServiceConnection);
    }

    private void doUnbindService() {
        mContext.unbindService(mServiceConnection);
    }

    private void setConnectionState(ConnectionState connectionState) {
        if (mConnectionState != connectionState) {
            SdkLog.i(TAG, "Connection state changed: [" + mConnectionState + "]->["
                    + connectionState + "]");
            mConnectionState = connectionState;
        } else {
            SdkLog.i(TAG, "Connection state not chagned: [" + mConnectionState + "]");
        }
    }

    private ConnectionState getConnectionState() {
        return mConnectionState;
    }

    private void doConnectedAction(ComponentName name, IBinder service) {
        setConnectionState(ConnectionState.CONNECTED);
        if (mConnectionStateListener != null) {
            mConnectionStateListener.onConnected();
        }
    }

    private void doConnectionPendingAction() {
        setConnectionState(ConnectionState.CONNECTION_PENDING);
        if (mConnectionStateListener != null) {
            mConnectionStateListener.onConnectionPending();
        }
    }

}
