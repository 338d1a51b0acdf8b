package jp.co.telvezo.bizagent.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * Binds to a peer service and tracks the connection state. Subclasses decide how to bind and what
 * to do with the binder; the optional listener is told when the connection comes up or is pending.
 */
public abstract class ServiceConnectionManager {
    /**
     * The log tag name.
     */
    private static final String TAG = ServiceConnectionManager.class
            .getSimpleName();

    /**
     * The context object of the caller module.
     */
    private final Context mContext;

    /**
     * The service name used to identify the caller service of this manager.
     */
    private final String mServiceName;

    /**
     * The current connection state of the caller module.
     */
    private ConnectionState mConnectionState;

    /**
     * True while a successful doBindService has not yet been unbound.
     */
    private boolean mBound;

    /**
     * The action to be taken after connection to the peer service. This object
     * is implemented by the caller service and specified by the constructor.
     */
    private final ConnectionStateListener mConnectionStateListener;

    /**
     * The state of the Service connection.
     */
    public enum ConnectionState {
        /** DISCONNECTED state (The initial state) */
        DISCONNECTED,
        /** CONNECTING state */
        CONNECTING,
        /** CONNECTED state */
        CONNECTED,
        /** CONNECTION_PENDING (not connected, waiting for re-connection) */
        CONNECTION_PENDING
    };

    /**
     * The ServiceConnection object of the ServiceConnectionManager.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName,
                IBinder binder) {
            // The subclass gets the binder before the state becomes CONNECTED and the listener
            // runs, so onConnected can already use whatever doConnectedService kept.
            doConnectedService(binder);
            doConnectedAction(componentName, binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // The subclass drops its binder first. The state then goes to CONNECTION_PENDING, not
            // DISCONNECTED, because the framework keeps the binding and calls onServiceConnected
            // again if the service comes back.
            doDisconnectedService();
            doConnectionPendingAction();
        }
    };

    // --------------------------------------------------------------------
    // Public abstract type
    // --------------------------------------------------------------------

    /**
     * An interface to specify callback function for connection state.
     * <p>
     * This type is supposed to be implemented by the caller object. The
     * implementation of these methods specifies how to treat the connection
     * state change of peer service. These methods are executed by the
     * ServiceConnection callbacks, and
     * {@link ConnectionStateListener#onConnectionPending()} is also called
     * when binding fails.
     * </p>
     * 
     * @see ServiceConnection#onServiceConnected(ComponentName, IBinder)
     * @see ServiceConnection#onServiceDisconnected(ComponentName)
     */
    public interface ConnectionStateListener {
        /**
         * onConnected method implements the action for
         * ServiceConnection#onServiceConnected(ComponentName, IBinder) API
         * callback. This method is supposed to be implemented by the caller
         * module.
         */
        void onConnected();

        /**
         * onConnectionPending method implements the action for
         * ServiceConnection#onServiceDisconnected(ComponentName) API callback
         * and for a failed binding. This method is supposed to be implemented
         * by the caller module.
         */
        void onConnectionPending();
    };

    // --------------------------------------------------------------------
    // Public method
    // --------------------------------------------------------------------

    public ServiceConnectionManager(Context context, String serviceName,
            ConnectionStateListener connectionStateListener) {
        mContext = context;
        // A null name falls back to the class's simple name; the name is only used as a log
        // prefix.
        mServiceName = (serviceName != null) ? serviceName : TAG;
        mConnectionStateListener = connectionStateListener;
        mConnectionState = ConnectionState.DISCONNECTED;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Binds the peer service.
     * 
     * @return always true
     */
    public boolean bindService() {
        Log.i(TAG, mServiceName + ": ENTER onServiceStart");

        // True from the subclass only means binding is under way. The state stays CONNECTING until
        // onServiceConnected arrives.
        if (doBindService()) {
            Log.i(TAG, mServiceName + ": doBindService succeeded.");
            mBound = true;
            setConnectionState(ConnectionState.CONNECTING);
        } else {
            Log.i(TAG, mServiceName + ": doBindService failed.");
            // A failed bind is reported like a lost connection: CONNECTION_PENDING plus
            // onConnectionPending, never DISCONNECTED.
            doConnectionPendingAction();
        }
        // The result is always true; the real outcome is reported through the state and the
        // listener.
        return true;
    }

    /**
     * Unbinds the peer service.
     * 
     * @return always true
     */
    public boolean unbindService() {
        Log.i(TAG, mServiceName + ": ENTER onServiceStop");

        // doUnBind if binding, otherwise reset connection state
        ConnectionState cs = getConnectionState();
        Log.i(TAG, mServiceName + ": Current ConnectionState=" + cs);
        // Unbinding is attempted only after a successful bind, including while pending after the
        // peer died. Context.unbindService throws IllegalArgumentException for a connection that
        // was never registered.
        if (mBound) {
            Log.i(TAG, mServiceName + ": doUnbindGuestService");
            mBound = false;
            doUnbindService();
        } else {
            Log.i(TAG, mServiceName + ": doUnbindGuestService ignored.");
        }
        // Reset the internal state whether or not unbinding was done.
        setConnectionState(ConnectionState.DISCONNECTED);
        // This runs on every stop, even when nothing was bound, so subclasses must handle it
        // without an earlier doConnectedService. The listener is not notified here.
        doDisconnectedService();
        return true;
    }

    // --------------------------------------------------------------------
    // Private method
    // --------------------------------------------------------------------

    private void setConnectionState(ConnectionState connectionState) {
        // Setting the same state again only logs.
        if (mConnectionState != connectionState) {
            Log.i(TAG, mServiceName + ": Connection state changed: ["
                    + mConnectionState + "]->[" + connectionState + "]");
            mConnectionState = connectionState;
        } else {
            Log.i(TAG, mServiceName + ": Connection state not chagned: ["
                    + mConnectionState + "]");
        }
    }

    private ConnectionState getConnectionState() {
        return mConnectionState;
    }

    private void doConnectedAction(final ComponentName componentName,
            final IBinder binder) {

        // Change connection state
        setConnectionState(ConnectionState.CONNECTED);

        // The listener may be null; then only the state changes.
        if (mConnectionStateListener != null) {
            mConnectionStateListener.onConnected();
        }
    }

    private void doConnectionPendingAction() {
        // Change connection state
        setConnectionState(ConnectionState.CONNECTION_PENDING);

        if (mConnectionStateListener != null) {
            mConnectionStateListener.onConnectionPending();
        }
    }

    // --------------------------------------------------------------------
    // Low level private method
    // --------------------------------------------------------------------

    private boolean doBindService() {
        return doBindService(mContext, mServiceConnection);
    }

    private void doUnbindService() {
        if (mContext != null) {
            mContext.unbindService(mServiceConnection);
        }
    }

    // --------------------------------------------------------------------
    // Protected abstract method (implemented by sub classes)
    // --------------------------------------------------------------------

    /**
     * 
     * The binding service operation of the connection service caller. This
     * method implements how to bind the peer connection service.
     * 
     * @param context
     *            The Context object of caller's.
     * @param serviceConnection
     *            The ServiceConnection object owned by the
     *            ServiceConnectionManager.
     * @return result of binding A value of true indicates that the system is in
     *         the process of bringing up a service that your client has
     *         permission to bind to; a value of false indicates that you have
     *         asked to bind to a service that does not exist or for which you
     *         do not have permission to access it.
     */
    protected abstract boolean doBindService(Context context,
            ServiceConnection serviceConnection);

    /**
     * The executing code after success of the connection to peer service.
     * 
     * @param binder
     *            The binder object of the callee service of the caller service.
     */
    protected abstract void doConnectedService(IBinder binder);

    /**
     * The executing code after disconnection from the peer service.
     */
    protected abstract void doDisconnectedService();
}
