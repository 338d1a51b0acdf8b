/*
 * Binder IPC contract for the agent service, with six calls. Stub runs in the service: onTransact
 * turns each transaction code back into a method call and writes the reply. Proxy runs in the
 * client and packs each call into a Parcel, sends it and reads the reply. asInterface returns the
 * local object when it is in the same process and a Proxy otherwise. _Parcel encodes a nullable
 * Parcelable behind a presence int, and Default gives calls that do nothing.
 */
package jp.co.telvezo.bizagent.main;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import jp.co.telvezo.bizagent.backup.SmartBackupResult;

/**
 * エージェントService
 */
public interface IOptimalAgentService extends IInterface {

    /**
     * Every Proxy call writes this as its interface token and Stub checks it, so both ends must
     * use the same string.
     */
    String DESCRIPTOR = "jp.co.telvezo.bizagent.main.IOptimalAgentService";

    class _Parcel {
        /**
         * Reads the presence int written by writeTypedObject; 0 means null and nothing more is
         * read.
         */
        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> c) {
            if (parcel.readInt() != 0) {
                return c.createFromParcel(parcel);
            } else {
                return null;
            }
        }

        /**
         * Writes 1 followed by the object, or only 0 for null; it must mirror readTypedObject.
         */
        private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T value, int parcelableFlags) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }

    }

    /**
     * Binderスタブ
     */
    abstract class Stub extends Binder implements IOptimalAgentService {

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION; Proxy and Stub must agree on every number
         * for calls to reach the right method.
         */
        static final int TRANSACTION_manualUpdate = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_backupContent = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_restoreContent = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_changeLocationConfirmStatus = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_recoverCredential = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_stop = (IBinder.FIRST_CALL_TRANSACTION + 5);

        /**
         * コンストラクタ
         */
        public Stub() {
            // Registering the descriptor lets queryLocalInterface find this object for callers in
            // the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * インタフェースキャスト
         *
         * @param obj Interface用のBinder
         */
        public static IOptimalAgentService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Non-null only in the same process, where calls then skip parceling entirely.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IOptimalAgentService))) {
                return ((IOptimalAgentService) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Only the application call codes carry an interface token; enforceInterface rejects a
            // parcel whose token does not match.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                // Answers the framework's descriptor query.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_manualUpdate: {
                    this.manualUpdate();
                    // The no-exception header goes first because Proxy's readException reads it
                    // before any result.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_backupContent: {
                    SmartBackupResult _result = this.backupContent();
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_restoreContent: {
                    String _arg0;
                    // Arguments are read in the same order Proxy wrote them.
                    _arg0 = data.readString();
                    SmartBackupResult _result = this.restoreContent(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_changeLocationConfirmStatus: {
                    int _arg0;
                    _arg0 = data.readInt();
                    this.changeLocationConfirmStatus(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_recoverCredential: {
                    boolean _result = this.recoverCredential();
                    reply.writeNoException();
                    // The boolean is sent as 1 or 0, and Proxy treats any non-zero value as true.
                    reply.writeInt(((_result) ? 1 : 0));
                    return true;
                }
                case TRANSACTION_stop: {
                    this.stop();
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IOptimalAgentService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void manualUpdate() throws RemoteException {
                // Parcels come from a pool and are recycled in finally, even when transact or
                // readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_manualUpdate, _data, _reply, 0);
                    // Throws again any exception the service side wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public SmartBackupResult backupContent() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                SmartBackupResult _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_backupContent, _data, _reply, 0);
                    _reply.readException();
                    // The result is null when the service returned null.
                    _result = _Parcel.readTypedObject(_reply, SmartBackupResult.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SmartBackupResult restoreContent(String guid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                SmartBackupResult _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(guid);
                    mRemote.transact(Stub.TRANSACTION_restoreContent, _data, _reply, 0);
                    _reply.readException();
                    _result = _Parcel.readTypedObject(_reply, SmartBackupResult.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void changeLocationConfirmStatus(int locationThreshold) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(locationThreshold);
                    mRemote.transact(Stub.TRANSACTION_changeLocationConfirmStatus, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean recoverCredential() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_recoverCredential, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void stop() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stop, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Does nothing, returns null or false, and has no binder.
     */
    class Default implements IOptimalAgentService {

        @Override
        public void manualUpdate() throws RemoteException {

        }

        @Override
        public SmartBackupResult backupContent() throws RemoteException {
            return null;
        }

        @Override
        public SmartBackupResult restoreContent(String s) throws RemoteException {
            return null;
        }

        @Override
        public void changeLocationConfirmStatus(int status) throws RemoteException {

        }

        @Override
        public boolean recoverCredential() throws RemoteException {
            return false;
        }

        @Override
        public void stop() throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    void manualUpdate() throws RemoteException;

    SmartBackupResult backupContent() throws RemoteException;

    SmartBackupResult restoreContent(String configGuid) throws RemoteException;

    /**
     * 位置情報利用可否判定状態を変更
     *
     * @param locationThreshold 位置情報利用可否状態
     */
    void changeLocationConfirmStatus(int locationThreshold) throws RemoteException;

    boolean recoverCredential() throws RemoteException;

    void stop() throws RemoteException;

}
