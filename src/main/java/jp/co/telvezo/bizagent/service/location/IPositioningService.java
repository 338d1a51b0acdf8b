/*
 * Defines a Binder interface with four calls, each carrying one callback object: register or
 * unregister a passive callback, start a request, and cancel it. Stub is the receiving side;
 * onTransact decodes a transaction code and calls the matching abstract method. Proxy is the
 * calling side; it writes the arguments into a Parcel, sends it with transact and reads back the
 * reply. asInterface chooses between the local Stub object and a new Proxy, and Default answers
 * every call with false or null. Both ends must agree on DESCRIPTOR and on the transaction codes.
 */
package jp.co.telvezo.bizagent.service.location;

/**
 * 測位サービス.
 */
public interface IPositioningService extends android.os.IInterface {
    /** Default implementation for IPositioningService. */
    public static class Default implements jp.co.telvezo.bizagent.service.location.IPositioningService {
        /** {@hide} */
        @Override
        public boolean registerPassiveCallback( final IPositioningServiceCallback callback) throws android.os.RemoteException {
            return false;
        }
        
        /** {@hide} */
        @Override
        public boolean unregisterPassiveCallback( final IPositioningServiceCallback callback) throws android.os.RemoteException {
            return false;
        }
        
        /** {@hide} */
        @Override
        public boolean startRequest( final IPositioningServiceCallback callback) throws android.os.RemoteException {
            return false;
        }
        
        /** {@hide} */
        @Override
        public void cancelRequest( final IPositioningServiceCallback callback) throws android.os.RemoteException {
        }
        
        /** {@hide} */
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
    
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements jp.co.telvezo.bizagent.service.location.IPositioningService {
        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find it when caller and service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }
        
        /** Cast an IBinder object into an IPositioningService interface, generating a proxy if needed. */
        public static jp.co.telvezo.bizagent.service.location.IPositioningService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A same-process binder returns the Stub itself, so calls run directly without
            // parcelling. A binder from another process returns null here and is wrapped in a
            // Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof jp.co.telvezo.bizagent.service.location.IPositioningService))) {
                return (IPositioningService) iin;
            }
            return new IPositioningService.Stub.Proxy(obj);
        }
        
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
        
        /**
         * The codes are offsets 0 to 3 from FIRST_CALL_TRANSACTION, and Proxy sends the same
         * constants. Reordering them changes what an already-built peer expects.
         */
        static final int TRANSACTION_registerPassiveCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_unregisterPassiveCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_startRequest = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_cancelRequest = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        
        @Override
        public boolean onTransact(final int code, final android.os.Parcel data, final android.os.Parcel reply, final int flags) throws android.os.RemoteException {
            final java.lang.String descriptor = DESCRIPTOR;
            // Only the user call range is checked against the interface token that Proxy writes
            // first, so system codes such as INTERFACE_TRANSACTION skip the check.
            if ((code >= android.os.IBinder.FIRST_CALL_TRANSACTION)
                && (code <= android.os.IBinder.LAST_CALL_TRANSACTION)) {
                data.enforceInterface(descriptor);
            }
            switch (code) {
                // Answers a descriptor query with DESCRIPTOR and handles no further codes.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
            }
            switch (code) {
                case TRANSACTION_registerPassiveCallback:
                    // If the caller sent no binder, asInterface returns null and the
                    // implementation receives a null callback.
                    final jp.co.telvezo.bizagent.service.location.IPositioningServiceCallback registerCallback = 
                        jp.co.telvezo.bizagent.service.location.IPositioningServiceCallback.Stub.asInterface(data.readStrongBinder());
                    final boolean registered = this.registerPassiveCallback(registerCallback);
                    // The no-exception marker must come before the result, because Proxy calls
                    // readException and only then readInt.
                    reply.writeNoException();
                    // The boolean travels as 1 or 0; Proxy treats any nonzero value as true.
                    reply.writeInt((registered ? 1 : 0));
                    break;
                
                case TRANSACTION_unregisterPassiveCallback:
                    final jp.co.telvezo.bizagent.service.location.IPositioningServiceCallback unregisterCallback = 
                        jp.co.telvezo.bizagent.service.location.IPositioningServiceCallback.Stub.asInterface(data.readStrongBinder());
                    final boolean unregistered = this.unregisterPassiveCallback(unregisterCallback);
                    reply.writeNoException();
                    reply.writeInt((unregistered ? 1 : 0));
                    break;
                
                case TRANSACTION_startRequest:
                    final jp.co.telvezo.bizagent.service.location.IPositioningServiceCallback startCallback = 
                        jp.co.telvezo.bizagent.service.location.IPositioningServiceCallback.Stub.asInterface(data.readStrongBinder());
                    final boolean started = this.startRequest(startCallback);
                    reply.writeNoException();
                    reply.writeInt((started ? 1 : 0));
                    break;
                
                case TRANSACTION_cancelRequest:
                    final jp.co.telvezo.bizagent.service.location.IPositioningServiceCallback cancelCallback = 
                        jp.co.telvezo.bizagent.service.location.IPositioningServiceCallback.Stub.asInterface(data.readStrongBinder());
                    // cancelRequest returns nothing, so the reply holds only the exception marker,
                    // matching what Proxy reads.
                    this.cancelRequest(cancelCallback);
                    reply.writeNoException();
                    break;
                
                default:
                    // Codes not listed here fall through to the default Binder handling, which
                    // decides the return value.
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }
        
        /** Proxy implementation of IPositioningService. */
        private static class Proxy implements jp.co.telvezo.bizagent.service.location.IPositioningService {
            Proxy(final android.os.IBinder remote) {
                mRemote = remote;
            }
            /**
             * Binder of the remote Stub; every call is sent through it.
             */
            private android.os.IBinder mRemote;
            
            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }
            
            /**
             * Returns the name of the IPC interface for the Stub class.
             */
            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
            
            /**
             * 位置情報変更時に通知を受け取るようにサービスへ登録する.
             */
            @Override
            public boolean registerPassiveCallback( final IPositioningServiceCallback callback) throws android.os.RemoteException {
                // Both Parcels come from the shared pool. The finally block returns them even when
                // transact or readException throws.
                final android.os.Parcel data = android.os.Parcel.obtain();
                final android.os.Parcel reply = android.os.Parcel.obtain();
                final boolean res;
                try {
                    // The token must be written first, because Stub's enforceInterface reads it
                    // before any argument.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongInterface(callback);
                    // Flags 0 makes the call synchronous: the caller waits until the service has
                    // written its reply.
                    mRemote.transact(Stub.TRANSACTION_registerPassiveCallback, data, reply, 0);
                    // Rethrows on this side an exception that the service recorded in the reply;
                    // otherwise the result int follows.
                    reply.readException();
                    res = (0 != reply.readInt());
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
                return res;
            }
            
            /**
             * 位置情報変更時に通知を受け取るようにサービスへ登録を解除する.
             */
            @Override
            public boolean unregisterPassiveCallback( final IPositioningServiceCallback callback) throws android.os.RemoteException {
                final android.os.Parcel data = android.os.Parcel.obtain();
                final android.os.Parcel reply = android.os.Parcel.obtain();
                final boolean res;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongInterface(callback);
                    // Same message layout as registerPassiveCallback; only the transaction code
                    // differs.
                    mRemote.transact(Stub.TRANSACTION_unregisterPassiveCallback, data, reply, 0);
                    reply.readException();
                    res = (0 != reply.readInt());
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
                return res;
            }
            
            /**
             * 位置情報変更リクエストを開始する.
             */
            @Override
            public boolean startRequest( final IPositioningServiceCallback callback) throws android.os.RemoteException {
                final android.os.Parcel data = android.os.Parcel.obtain();
                final android.os.Parcel reply = android.os.Parcel.obtain();
                final boolean res;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongInterface(callback);
                    // Same message layout again, using the start code.
                    mRemote.transact(Stub.TRANSACTION_startRequest, data, reply, 0);
                    reply.readException();
                    res = (0 != reply.readInt());
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
                return res;
            }
            
            /**
             * 位置情報の取得を中止する.
             */
            @Override
            public void cancelRequest( final IPositioningServiceCallback callback) throws android.os.RemoteException {
                final android.os.Parcel data = android.os.Parcel.obtain();
                final android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongInterface(callback);
                    // The reply carries no result, so after readException nothing more is read.
                    mRemote.transact(Stub.TRANSACTION_cancelRequest, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
    
    /**
     * Serves both as the interface token in each call and as the key for queryLocalInterface, so
     * it must be identical on both ends.
     */
    static final java.lang.String DESCRIPTOR = "jp.co.telvezo.bizagent.service.location.IPositioningService";
    
    /**
     * 位置情報変更時に通知を受け取るようにサービスへ登録する.
     */
    public boolean registerPassiveCallback( final IPositioningServiceCallback callback) throws android.os.RemoteException;
    
    /**
     * 位置情報変更時に通知を受け取るようにサービスへ登録を解除する.
     */
    public boolean unregisterPassiveCallback( final IPositioningServiceCallback callback) throws android.os.RemoteException;
    
    /**
     * 位置情報変更リクエストを開始する.
     */
    public boolean startRequest( final IPositioningServiceCallback callback) throws android.os.RemoteException;
    
    /**
     * 位置情報の取得を中止する.
     */
    public void cancelRequest( final IPositioningServiceCallback callback) throws android.os.RemoteException;
}
