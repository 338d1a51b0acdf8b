package jp.co.telvezo.bizagent.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * プリファレンスService
 * <p>
 * サブプロセスのサービスがメインプロセスのプリファレンスを読み書きするためのインタフェース。
 */
public interface IPreferenceService extends IInterface {

    String DESCRIPTOR = "jp.co.telvezo.bizagent.service.IPreferenceService";

    /**
     * Binderスタブ
     */
    abstract class Stub extends Binder implements IPreferenceService {

        /**
         * Codes follow method order from FIRST_CALL_TRANSACTION. Both processes must use the same
         * numbering, so reordering changes the wire protocol.
         */
        static final int TRANSACTION_readPreferenceBoolean = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_readPreferenceString = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_readPreferenceInt = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_readPreferenceLong = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_writePreferencesInt = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_writePreferencesLong = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_writePreferencesBoolean = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_writePreferencesString = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_writePreferences = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_removePreferences = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_removePreferencesAll = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_containsKey = (IBinder.FIRST_CALL_TRANSACTION + 11);

        /**
         * コンストラクタ
         */
        public Stub() {
            // Registers this object so queryLocalInterface finds it within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * インタフェースキャスト
         *
         * @param obj Interface用のBinder
         */
        public static IPreferenceService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In the same process the stub itself is returned and calls skip parceling. Otherwise
            // calls go through Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IPreferenceService))) {
                return ((IPreferenceService) iin);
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
            // Checks the token written by writeInterfaceToken and throws SecurityException on a
            // mismatch. System codes outside the call range carry no token.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                // Answers descriptor queries from the framework.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_readPreferenceBoolean: {
                    String _arg0;
                    _arg0 = data.readString();
                    boolean _arg1;
                    _arg1 = (0 != data.readInt());
                    boolean _result = this.readPreferenceBoolean(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? 1 : 0));
                    return true;
                }
                case TRANSACTION_readPreferenceString: {
                    String _arg0;
                    _arg0 = data.readString();
                    String _result = this.readPreferenceString(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_readPreferenceInt: {
                    String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _result = this.readPreferenceInt(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_readPreferenceLong: {
                    String _arg0;
                    _arg0 = data.readString();
                    long _arg1;
                    _arg1 = data.readLong();
                    long _result = this.readPreferenceLong(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_writePreferencesInt: {
                    String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    boolean _result = this.writePreferencesInt(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? 1 : 0));
                    return true;
                }
                case TRANSACTION_writePreferencesLong: {
                    String _arg0;
                    _arg0 = data.readString();
                    long _arg1;
                    _arg1 = data.readLong();
                    boolean _result = this.writePreferencesLong(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? 1 : 0));
                    return true;
                }
                case TRANSACTION_writePreferencesBoolean: {
                    String _arg0;
                    _arg0 = data.readString();
                    boolean _arg1;
                    _arg1 = (0 != data.readInt());
                    boolean _result = this.writePreferencesBoolean(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? 1 : 0));
                    return true;
                }
                case TRANSACTION_writePreferencesString: {
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    boolean _result = this.writePreferencesString(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? 1 : 0));
                    return true;
                }
                case TRANSACTION_writePreferences: {
                    ClassLoader cl = this.getClass().getClassLoader();
                    Map _arg0;
                    _arg0 = data.readHashMap(cl);
                    this.writePreferences(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removePreferences: {
                    String _arg0;
                    _arg0 = data.readString();
                    boolean _result = this.removePreferences(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? 1 : 0));
                    return true;
                }
                case TRANSACTION_removePreferencesAll: {
                    boolean _result = this.removePreferencesAll();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? 1 : 0));
                    return true;
                }
                case TRANSACTION_containsKey: {
                    String _arg0;
                    _arg0 = data.readString();
                    boolean _result = this.containsKey(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? 1 : 0));
                    return true;
                }
                default: {
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client side of a remote service. Each call writes the token and arguments, blocks until
         * the reply arrives, rethrows any remote exception, and recycles both parcels in finally.
         */
        private static class Proxy implements IPreferenceService {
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
            public boolean readPreferenceBoolean(String key, boolean defValue) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeInt(((defValue) ? 1 : 0));
                    mRemote.transact(Stub.TRANSACTION_readPreferenceBoolean, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String readPreferenceString(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    mRemote.transact(Stub.TRANSACTION_readPreferenceString, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int readPreferenceInt(String key, int defValue) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeInt(defValue);
                    mRemote.transact(Stub.TRANSACTION_readPreferenceInt, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public long readPreferenceLong(String key, long defValue) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeLong(defValue);
                    mRemote.transact(Stub.TRANSACTION_readPreferenceLong, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean writePreferencesInt(String key, int value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeInt(value);
                    mRemote.transact(Stub.TRANSACTION_writePreferencesInt, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean writePreferencesLong(String key, long value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeLong(value);
                    mRemote.transact(Stub.TRANSACTION_writePreferencesLong, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean writePreferencesBoolean(String key, boolean value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeInt(((value) ? 1 : 0));
                    mRemote.transact(Stub.TRANSACTION_writePreferencesBoolean, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean writePreferencesString(String key, String value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeString(value);
                    mRemote.transact(Stub.TRANSACTION_writePreferencesString, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void writePreferences(Map values) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeMap(values);
                    mRemote.transact(Stub.TRANSACTION_writePreferences, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean removePreferences(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    mRemote.transact(Stub.TRANSACTION_removePreferences, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean removePreferencesAll() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_removePreferencesAll, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean containsKey(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    mRemote.transact(Stub.TRANSACTION_containsKey, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    boolean readPreferenceBoolean(String key, boolean defValue) throws RemoteException;

    String readPreferenceString(String key) throws RemoteException;

    int readPreferenceInt(String key, int defValue) throws RemoteException;

    long readPreferenceLong(String key, long defValue) throws RemoteException;

    boolean writePreferencesInt(String key, int value) throws RemoteException;

    boolean writePreferencesLong(String key, long value) throws RemoteException;

    boolean writePreferencesBoolean(String key, boolean value) throws RemoteException;

    boolean writePreferencesString(String key, String value) throws RemoteException;

    void writePreferences(Map values) throws RemoteException;

    boolean removePreferences(String key) throws RemoteException;

    boolean removePreferencesAll() throws RemoteException;

    boolean containsKey(String key) throws RemoteException;

}
