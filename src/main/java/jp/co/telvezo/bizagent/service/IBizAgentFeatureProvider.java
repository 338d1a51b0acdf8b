package jp.co.telvezo.bizagent.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.Map;

import jp.co.telvezo.bizagent.api.BizAgentIfError;

/**
 * エージェント機能提供インタフェース
 * <p>
 * 連携アプリがエージェントにバインドして呼び出すインタフェース。
 * BizAgentIfError は inout 引数です: 呼び出し元の値を渡し、呼び出し先が設定したエラーコードを戻り値の後に書き戻します。
 */
public interface IBizAgentFeatureProvider extends IInterface {

    String DESCRIPTOR = "jp.co.telvezo.bizagent.service.IBizAgentFeatureProvider";

    /**
     * A nullable Parcelable is sent as an int flag, 1 or 0, followed by the object body only when
     * the flag is 1. Writer and reader must agree on this layout.
     */
    class _Parcel {
        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> c) {
            if (parcel.readInt() != 0) {
                return c.createFromParcel(parcel);
            } else {
                return null;
            }
        }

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
    abstract class Stub extends Binder implements IBizAgentFeatureProvider {

        /**
         * Codes follow method order from FIRST_CALL_TRANSACTION. Both processes must use the same
         * numbering, so reordering changes the wire protocol.
         */
        static final int TRANSACTION_getHostApiVersion = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getAuthCookie = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getAdminSetting = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_notifySingularStatus = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_notifySequentialStatus = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getBizAppClientSettings = (IBinder.FIRST_CALL_TRANSACTION + 5);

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
        public static IBizAgentFeatureProvider asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In the same process the stub itself is returned and calls skip parceling. Otherwise
            // calls go through Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IBizAgentFeatureProvider))) {
                return ((IBizAgentFeatureProvider) iin);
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
                case TRANSACTION_getHostApiVersion: {
                    BizAgentIfError _arg0;
                    _arg0 = _Parcel.readTypedObject(data, BizAgentIfError.CREATOR);
                    int _result = this.getHostApiVersion(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    _Parcel.writeTypedObject(reply, _arg0, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getAuthCookie: {
                    BizAgentIfError _arg0;
                    _arg0 = _Parcel.readTypedObject(data, BizAgentIfError.CREATOR);
                    String _result = this.getAuthCookie(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    _Parcel.writeTypedObject(reply, _arg0, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getAdminSetting: {
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    BizAgentIfError _arg2;
                    _arg2 = _Parcel.readTypedObject(data, BizAgentIfError.CREATOR);
                    Map _result = this.getAdminSetting(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeMap(_result);
                    _Parcel.writeTypedObject(reply, _arg2, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_notifySingularStatus: {
                    ClassLoader cl = this.getClass().getClassLoader();
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    Map _arg2;
                    _arg2 = data.readHashMap(cl);
                    BizAgentIfError _arg3;
                    _arg3 = _Parcel.readTypedObject(data, BizAgentIfError.CREATOR);
                    this.notifySingularStatus(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg3, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_notifySequentialStatus: {
                    ClassLoader cl = this.getClass().getClassLoader();
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    Map _arg2;
                    _arg2 = data.readHashMap(cl);
                    long _arg3;
                    _arg3 = data.readLong();
                    BizAgentIfError _arg4;
                    _arg4 = _Parcel.readTypedObject(data, BizAgentIfError.CREATOR);
                    this.notifySequentialStatus(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg4, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getBizAppClientSettings: {
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    BizAgentIfError _arg2;
                    _arg2 = _Parcel.readTypedObject(data, BizAgentIfError.CREATOR);
                    Map _result = this.getBizAppClientSettings(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeMap(_result);
                    _Parcel.writeTypedObject(reply, _arg2, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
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
        private static class Proxy implements IBizAgentFeatureProvider {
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
            public int getHostApiVersion(BizAgentIfError error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, error, 0);
                    mRemote.transact(Stub.TRANSACTION_getHostApiVersion, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    if ((0 != _reply.readInt()) && (error != null)) {
                        error.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getAuthCookie(BizAgentIfError error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, error, 0);
                    mRemote.transact(Stub.TRANSACTION_getAuthCookie, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                    if ((0 != _reply.readInt()) && (error != null)) {
                        error.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public Map getAdminSetting(String authCookie, String key, BizAgentIfError error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Map _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(authCookie);
                    _data.writeString(key);
                    _Parcel.writeTypedObject(_data, error, 0);
                    mRemote.transact(Stub.TRANSACTION_getAdminSetting, _data, _reply, 0);
                    _reply.readException();
                    ClassLoader cl = this.getClass().getClassLoader();
                    _result = _reply.readHashMap(cl);
                    if ((0 != _reply.readInt()) && (error != null)) {
                        error.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void notifySingularStatus(String authCookie, String key, Map data, BizAgentIfError error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(authCookie);
                    _data.writeString(key);
                    _data.writeMap(data);
                    _Parcel.writeTypedObject(_data, error, 0);
                    mRemote.transact(Stub.TRANSACTION_notifySingularStatus, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt()) && (error != null)) {
                        error.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void notifySequentialStatus(String authCookie, String key, Map data, long time, BizAgentIfError error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(authCookie);
                    _data.writeString(key);
                    _data.writeMap(data);
                    _data.writeLong(time);
                    _Parcel.writeTypedObject(_data, error, 0);
                    mRemote.transact(Stub.TRANSACTION_notifySequentialStatus, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt()) && (error != null)) {
                        error.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Map getBizAppClientSettings(String authCookie, String appCode, BizAgentIfError error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Map _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(authCookie);
                    _data.writeString(appCode);
                    _Parcel.writeTypedObject(_data, error, 0);
                    mRemote.transact(Stub.TRANSACTION_getBizAppClientSettings, _data, _reply, 0);
                    _reply.readException();
                    ClassLoader cl = this.getClass().getClassLoader();
                    _result = _reply.readHashMap(cl);
                    if ((0 != _reply.readInt()) && (error != null)) {
                        error.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    int getHostApiVersion(BizAgentIfError error) throws RemoteException;

    String getAuthCookie(BizAgentIfError error) throws RemoteException;

    Map getAdminSetting(String authCookie, String key, BizAgentIfError error) throws RemoteException;

    void notifySingularStatus(String authCookie, String key, Map data, BizAgentIfError error) throws RemoteException;

    void notifySequentialStatus(String authCookie, String key, Map data, long time, BizAgentIfError error) throws RemoteException;

    Map getBizAppClientSettings(String authCookie, String appCode, BizAgentIfError error) throws RemoteException;

}
