package jp.co.telvezo.bizagent.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

/**
 * 連携アプリAPIインタフェース
 * <p>
 * エージェントが連携アプリのサービスにバインドして呼び出すインタフェース。連携アプリが実装します。
 * BizAgentIfError は inout 引数です: 呼び出し元の値を渡し、呼び出し先が設定したエラーコードを戻り値の後に書き戻します。
 */
public interface IBizAgentGuestInterface extends IInterface {

    String DESCRIPTOR = "jp.co.telvezo.bizagent.api.IBizAgentGuestInterface";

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
    abstract class Stub extends Binder implements IBizAgentGuestInterface {

        /**
         * Codes follow method order from FIRST_CALL_TRANSACTION. Both processes must use the same
         * numbering, so reordering changes the wire protocol.
         */
        static final int TRANSACTION_getApiVersion = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getChallengeText = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_authenticate = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_verifyAuthCookie = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getActivationInfo = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_setActivationInfo = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_getProxySetting = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_setProxySetting = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_getSettingGuids = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_setAdminSetting = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_syncSetting = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_backupContent = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_restoreContent = (IBinder.FIRST_CALL_TRANSACTION + 12);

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
        public static IBizAgentGuestInterface asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In the same process the stub itself is returned and calls skip parceling. Otherwise
            // calls go through Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IBizAgentGuestInterface))) {
                return ((IBizAgentGuestInterface) iin);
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
                case TRANSACTION_getApiVersion: {
                    BizAgentIfError _arg0;
                    _arg0 = _Parcel.readTypedObject(data, BizAgentIfError.CREATOR);
                    int _result = this.getApiVersion(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    _Parcel.writeTypedObject(reply, _arg0, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getChallengeText: {
                    BizAgentIfError _arg0;
                    _arg0 = _Parcel.readTypedObject(data, BizAgentIfError.CREATOR);
                    byte[] _result = this.getChallengeText(_arg0);
                    reply.writeNoException();
                    reply.writeByteArray(_result);
                    _Parcel.writeTypedObject(reply, _arg0, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_authenticate: {
                    byte[] _arg0;
                    _arg0 = data.createByteArray();
                    BizAgentIfError _arg1;
                    _arg1 = _Parcel.readTypedObject(data, BizAgentIfError.CREATOR);
                    String _result = this.authenticate(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    _Parcel.writeTypedObject(reply, _arg1, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_verifyAuthCookie: {
                    String _arg0;
                    _arg0 = data.readString();
                    BizAgentIfError _arg1;
                    _arg1 = _Parcel.readTypedObject(data, BizAgentIfError.CREATOR);
                    boolean _result = this.verifyAuthCookie(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? 1 : 0));
                    _Parcel.writeTypedObject(reply, _arg1, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getActivationInfo: {
                    String _arg0;
                    _arg0 = data.readString();
                    BizAgentIfError _arg1;
                    _arg1 = _Parcel.readTypedObject(data, BizAgentIfError.CREATOR);
                    boolean _result = this.getActivationInfo(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? 1 : 0));
                    _Parcel.writeTypedObject(reply, _arg1, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_setActivationInfo: {
                    String _arg0;
                    _arg0 = data.readString();
                    boolean _arg1;
                    _arg1 = (0 != data.readInt());
                    BizAgentIfError _arg2;
                    _arg2 = _Parcel.readTypedObject(data, BizAgentIfError.CREATOR);
                    this.setActivationInfo(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg2, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getProxySetting: {
                    String _arg0;
                    _arg0 = data.readString();
                    BizAgentIfError _arg1;
                    _arg1 = _Parcel.readTypedObject(data, BizAgentIfError.CREATOR);
                    ProxySetting _result = this.getProxySetting(_arg0, _arg1);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    _Parcel.writeTypedObject(reply, _arg1, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_setProxySetting: {
                    String _arg0;
                    _arg0 = data.readString();
                    ProxySetting _arg1;
                    _arg1 = _Parcel.readTypedObject(data, ProxySetting.CREATOR);
                    BizAgentIfError _arg2;
                    _arg2 = _Parcel.readTypedObject(data, BizAgentIfError.CREATOR);
                    this.setProxySetting(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg2, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getSettingGuids: {
                    String _arg0;
                    _arg0 = data.readString();
                    BizAgentIfError _arg1;
                    _arg1 = _Parcel.readTypedObject(data, BizAgentIfError.CREATOR);
                    List<String> _result = this.getSettingGuids(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeStringList(_result);
                    _Parcel.writeTypedObject(reply, _arg1, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_setAdminSetting: {
                    ClassLoader cl = this.getClass().getClassLoader();
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    Map<String, Object> _arg2;
                    _arg2 = data.readHashMap(cl);
                    BizAgentIfError _arg3;
                    _arg3 = _Parcel.readTypedObject(data, BizAgentIfError.CREATOR);
                    this.setAdminSetting(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg3, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_syncSetting: {
                    String _arg0;
                    _arg0 = data.readString();
                    BizAgentIfError _arg1;
                    _arg1 = _Parcel.readTypedObject(data, BizAgentIfError.CREATOR);
                    boolean _result = this.syncSetting(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? 1 : 0));
                    _Parcel.writeTypedObject(reply, _arg1, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_backupContent: {
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    BizAgentIfError _arg2;
                    _arg2 = _Parcel.readTypedObject(data, BizAgentIfError.CREATOR);
                    Map<String, Object> _result = this.backupContent(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeMap(_result);
                    _Parcel.writeTypedObject(reply, _arg2, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_restoreContent: {
                    ClassLoader cl = this.getClass().getClassLoader();
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    Map<String, Object> _arg2;
                    _arg2 = data.readHashMap(cl);
                    BizAgentIfError _arg3;
                    _arg3 = _Parcel.readTypedObject(data, BizAgentIfError.CREATOR);
                    this.restoreContent(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _arg3, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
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
        private static class Proxy implements IBizAgentGuestInterface {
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
            public int getApiVersion(BizAgentIfError error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, error, 0);
                    mRemote.transact(Stub.TRANSACTION_getApiVersion, _data, _reply, 0);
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
            public byte[] getChallengeText(BizAgentIfError error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                byte[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, error, 0);
                    mRemote.transact(Stub.TRANSACTION_getChallengeText, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createByteArray();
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
            public String authenticate(byte[] authKey, BizAgentIfError error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(authKey);
                    _Parcel.writeTypedObject(_data, error, 0);
                    mRemote.transact(Stub.TRANSACTION_authenticate, _data, _reply, 0);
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
            public boolean verifyAuthCookie(String authCookie, BizAgentIfError error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(authCookie);
                    _Parcel.writeTypedObject(_data, error, 0);
                    mRemote.transact(Stub.TRANSACTION_verifyAuthCookie, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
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
            public boolean getActivationInfo(String authKey, BizAgentIfError error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(authKey);
                    _Parcel.writeTypedObject(_data, error, 0);
                    mRemote.transact(Stub.TRANSACTION_getActivationInfo, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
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
            public void setActivationInfo(String authKey, boolean isActivation, BizAgentIfError error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(authKey);
                    _data.writeInt(((isActivation) ? 1 : 0));
                    _Parcel.writeTypedObject(_data, error, 0);
                    mRemote.transact(Stub.TRANSACTION_setActivationInfo, _data, _reply, 0);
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
            public ProxySetting getProxySetting(String authKey, BizAgentIfError error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ProxySetting _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(authKey);
                    _Parcel.writeTypedObject(_data, error, 0);
                    mRemote.transact(Stub.TRANSACTION_getProxySetting, _data, _reply, 0);
                    _reply.readException();
                    _result = _Parcel.readTypedObject(_reply, ProxySetting.CREATOR);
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
            public void setProxySetting(String authKey, ProxySetting proxySetting, BizAgentIfError error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(authKey);
                    _Parcel.writeTypedObject(_data, proxySetting, 0);
                    _Parcel.writeTypedObject(_data, error, 0);
                    mRemote.transact(Stub.TRANSACTION_setProxySetting, _data, _reply, 0);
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
            public List<String> getSettingGuids(String authKey, BizAgentIfError error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<String> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(authKey);
                    _Parcel.writeTypedObject(_data, error, 0);
                    mRemote.transact(Stub.TRANSACTION_getSettingGuids, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createStringArrayList();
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
            public void setAdminSetting(String authKey, String guid, Map<String, Object> setting, BizAgentIfError error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(authKey);
                    _data.writeString(guid);
                    _data.writeMap(setting);
                    _Parcel.writeTypedObject(_data, error, 0);
                    mRemote.transact(Stub.TRANSACTION_setAdminSetting, _data, _reply, 0);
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
            public boolean syncSetting(String authKey, BizAgentIfError error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(authKey);
                    _Parcel.writeTypedObject(_data, error, 0);
                    mRemote.transact(Stub.TRANSACTION_syncSetting, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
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
            public Map<String, Object> backupContent(String authKey, String guid, BizAgentIfError error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Map<String, Object> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(authKey);
                    _data.writeString(guid);
                    _Parcel.writeTypedObject(_data, error, 0);
                    mRemote.transact(Stub.TRANSACTION_backupContent, _data, _reply, 0);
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
            public void restoreContent(String authKey, String guid, Map<String, Object> restoreContent, BizAgentIfError error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(authKey);
                    _data.writeString(guid);
                    _data.writeMap(restoreContent);
                    _Parcel.writeTypedObject(_data, error, 0);
                    mRemote.transact(Stub.TRANSACTION_restoreContent, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt()) && (error != null)) {
                        error.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    int getApiVersion(BizAgentIfError error) throws RemoteException;

    byte[] getChallengeText(BizAgentIfError error) throws RemoteException;

    String authenticate(byte[] authKey, BizAgentIfError error) throws RemoteException;

    boolean verifyAuthCookie(String authCookie, BizAgentIfError error) throws RemoteException;

    boolean getActivationInfo(String authKey, BizAgentIfError error) throws RemoteException;

    void setActivationInfo(String authKey, boolean isActivation, BizAgentIfError error) throws RemoteException;

    ProxySetting getProxySetting(String authKey, BizAgentIfError error) throws RemoteException;

    void setProxySetting(String authKey, ProxySetting proxySetting, BizAgentIfError error) throws RemoteException;

    List<String> getSettingGuids(String authKey, BizAgentIfError error) throws RemoteException;

    void setAdminSetting(String authKey, String guid, Map<String, Object> setting, BizAgentIfError error) throws RemoteException;

    boolean syncSetting(String authKey, BizAgentIfError error) throws RemoteException;

    Map<String, Object> backupContent(String authKey, String guid, BizAgentIfError error) throws RemoteException;

    void restoreContent(String authKey, String guid, Map<String, Object> restoreContent, BizAgentIfError error) throws RemoteException;

}
