/*
 * Defines the reverse Binder channel, through which the positioning service reports to a client:
 * onStart, onCancel and onFinish with a Location. It uses the same layout as the service
 * interface: Stub decodes transaction codes and calls the client's methods, Proxy writes calls
 * into Parcels and sends them, and asInterface picks the local object or a Proxy. The Location
 * travels through the _Parcel helpers, which write a presence flag first so that a null location
 * can be sent. Default does nothing and has no binder.
 */
package jp.co.telvezo.bizagent.service.location;

/** 測位サービスのコールバック. */
public interface IPositioningServiceCallback extends android.os.IInterface {
    /** Default implementation for IPositioningServiceCallback. */
    public static class Default implements jp.co.telvezo.bizagent.service.location.IPositioningServiceCallback {
        /**
         * サービスが位置情報取得を開始した時に呼ばれる.
         */
        @Override
        public void onStart() throws android.os.RemoteException {
        }
        
        /**
         * サービスが位置情報取得を中止した時に呼ばれる.
         */
        @Override
        public void onCancel() throws android.os.RemoteException {
        }
        
        /**
         * サービスが位置情報を取得した時に呼ばれる.
         */
        @Override
        public void onFinish(final android.location.Location location) throws android.os.RemoteException {
        }
        
        /** {@hide} */
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
    
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements jp.co.telvezo.bizagent.service.location.IPositioningServiceCallback {
        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Makes this object findable by queryLocalInterface, so a callback in the same process
            // is called directly.
            this.attachInterface(this, DESCRIPTOR);
        }
        
        /** Cast an IBinder object into an IPositioningServiceCallback interface, generating a proxy if needed. */
        public static jp.co.telvezo.bizagent.service.location.IPositioningServiceCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A binder from another process yields null here and gets a Proxy around it.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof jp.co.telvezo.bizagent.service.location.IPositioningServiceCallback))) {
                return (IPositioningServiceCallback) iin;
            }
            return new IPositioningServiceCallback.Stub.Proxy(obj);
        }
        
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
        
        /**
         * Codes 0 to 2 from FIRST_CALL_TRANSACTION; Proxy must use the same values in the same
         * order.
         */
        static final int TRANSACTION_onStart = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onCancel = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onFinish = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        
        @Override
        public boolean onTransact(final int code, final android.os.Parcel data, final android.os.Parcel reply, final int flags) throws android.os.RemoteException {
            final java.lang.String descriptor = DESCRIPTOR;
            // Checks the interface token only for user call codes, before any argument is read.
            if ((code >= android.os.IBinder.FIRST_CALL_TRANSACTION)
                && (code <= android.os.IBinder.LAST_CALL_TRANSACTION)) {
                data.enforceInterface(descriptor);
            }
            switch (code) {
                // Replies with DESCRIPTOR when asked which interface this binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
            }
            switch (code) {
                case TRANSACTION_onStart:
                    this.onStart();
                    reply.writeNoException();
                    break;
                
                case TRANSACTION_onCancel:
                    this.onCancel();
                    reply.writeNoException();
                    break;
                
                case TRANSACTION_onFinish:
                    // A flag of 0 in the Parcel produces a null location, which onFinish receives
                    // as is.
                    final android.location.Location location = _Parcel.readTypedObject(data, android.location.Location.CREATOR);
                    this.onFinish(location);
                    reply.writeNoException();
                    break;
                
                default:
                    // Codes not listed here are left to the default Binder handling.
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }
        
        /** Proxy implementation of IPositioningServiceCallback. */
        private static class Proxy implements jp.co.telvezo.bizagent.service.location.IPositioningServiceCallback {
            Proxy(final android.os.IBinder remote) {
                mRemote = remote;
            }
            /**
             * Binder of the client's Stub that every callback call goes through.
             */
            private android.os.IBinder mRemote;
            
            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }
            
            /** Returns the interface descriptor from the Stub class. */
            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
            
            /**
             * サービスが位置情報取得を開始した時に呼ばれる.
             */
            @Override
            public void onStart() throws android.os.RemoteException {
                // Both Parcels are recycled in finally, including when transact throws a
                // RemoteException.
                final android.os.Parcel data = android.os.Parcel.obtain();
                final android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // With flags 0 the service side blocks until the client's onStart has run and
                    // replied.
                    mRemote.transact(Stub.TRANSACTION_onStart, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            /**
             * サービスが位置情報取得を中止した時に呼ばれる.
             */
            @Override
            public void onCancel() throws android.os.RemoteException {
                final android.os.Parcel data = android.os.Parcel.obtain();
                final android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The call carries only the token; no arguments follow it.
                    mRemote.transact(Stub.TRANSACTION_onCancel, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            /**
             * サービスが位置情報を取得した時に呼ばれる.
             */
            @Override
            public void onFinish(final android.location.Location location) throws android.os.RemoteException {
                final android.os.Parcel data = android.os.Parcel.obtain();
                final android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes flag 1 and then the Location, or only flag 0 for null.
                    // readTypedObject in Stub reads the same layout in the same order.
                    _Parcel.writeTypedObject(data, location, 0);
                    mRemote.transact(Stub.TRANSACTION_onFinish, data, reply, 0);
                    // Rethrows here an exception recorded by the client while it handled onFinish.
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
     * Must match on both sides, because it is both the interface token and the local lookup key.
     */
    static final java.lang.String DESCRIPTOR = "jp.co.telvezo.bizagent.service.location.IPositioningServiceCallback";
    
    /**
     * サービスが位置情報取得を開始した時に呼ばれる.
     */
    public void onStart() throws android.os.RemoteException;
    
    /**
     * サービスが位置情報取得を中止した時に呼ばれる.
     */
    public void onCancel() throws android.os.RemoteException;
    
    /**
     * サービスが位置情報を取得した時に呼ばれる.
     */
    public void onFinish(final android.location.Location location) throws android.os.RemoteException;
    
    /**
     * Nullable Parcelable encoding shared by Proxy and Stub: an int flag, then the object only
     * when the flag is nonzero.
     */
    final class _Parcel {
        private static <T> T readTypedObject(
                android.os.Parcel parcel,
                android.os.Parcelable.Creator<T> c) {
            // Example: a flag of 1 reads the Location that follows; a flag of 0 reads nothing more
            // and returns null.
            if (parcel.readInt() != 0) {
                return c.createFromParcel(parcel);
            } else {
                return null;
            }
        }
        
        /**
         * The flags are passed through unchanged to writeToParcel.
         */
        private static <T extends android.os.Parcelable> void writeTypedObject(
                android.os.Parcel parcel, T value, int parcelableFlags) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }
    }
    
}
