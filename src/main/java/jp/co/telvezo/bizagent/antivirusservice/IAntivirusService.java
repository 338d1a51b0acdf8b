/*
 * Defines a Binder IPC contract for controlling an antivirus service: start and stop it, read its
 * status and type, read and change settings, and set authentication settings. The nested Stub runs
 * on the service side: it checks the interface token, decodes each call's arguments from the
 * incoming Parcel, calls the matching abstract method and writes the result into the reply.
 * Stub.Proxy runs on the client side and does the reverse, so for every transaction code the write
 * order in Proxy must match the read order in onTransact exactly. Calls that take a PropertyInfo
 * array send it both ways, and the reply's copy overwrites the caller's array slots. Default
 * returns fixed values and does no IPC.
 */
package jp.co.telvezo.bizagent.antivirusservice;

import android.os.RemoteException;

public interface IAntivirusService extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public abstract class Stub extends android.os.Binder implements jp.co.telvezo.bizagent.antivirusservice.IAntivirusService {

        /**
         * Codes are fixed offsets from FIRST_CALL_TRANSACTION, and both ends of a connection must
         * use the same numbering, or a call runs the wrong method or falls through to the default
         * branch.
         */
        static final int TRANSACTION_start = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_stop = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getRunningAntivirusService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getAntivirusType = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getProperties = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_setProperties = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_setAuthProperties = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);

        /**
         * インターフェースの登録など行う.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // hand it straight back when the client runs in the same process, which skips Parcel
            // marshaling.
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * インターフェースとしてキャストします.
         * 同プロセスのインターフェースがあればそれを返し、そうでない場合は proxy オブジェクトを返します.
         *
         * @param binder バインダ
         * @return インターフェース
         */
        public static jp.co.telvezo.bizagent.antivirusservice.IAntivirusService asInterface(android.os.IBinder binder) {
            // A null binder yields a null interface; AntivirusServiceManager stores the result
            // through setAntivirusService, and its public methods treat null as "not connected".
            if ((binder == null)) {
                return null;
            }

            // queryLocalInterface returns an object only when the binder lives in this process and
            // was attached under the same descriptor; otherwise it returns null.
            final android.os.IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);

            if (((iInterface != null) && (iInterface instanceof jp.co.telvezo.bizagent.antivirusservice.IAntivirusService))) {
                return ((jp.co.telvezo.bizagent.antivirusservice.IAntivirusService) iInterface);
            }

            // Cross-process binders are wrapped in a new Proxy on each call, so two calls with the
            // same binder return different but equivalent objects.
            return new Stub.Proxy(binder);
        }

        @Override
        /**
         * このクラスの IBinder インターフェースを返します.
         *
         * @return このクラスの IBinder インターフェース.
         */
        public android.os.IBinder asBinder() {
            // The Stub is itself the Binder, so the binder it returns is this same object.
            return this;
        }

        @Override
        /**
         * トランザクションのイベントハンドラです.
         *
         * @throws RemoteException
         */
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            // For application call codes, enforceInterface consumes the token that Proxy writes
            // first and throws SecurityException if it differs from DESCRIPTOR. Afterward the
            // Parcel is positioned at the first argument. This also runs for unknown codes in that
            // range, before they reach the default branch.
            if ((code >= android.os.IBinder.FIRST_CALL_TRANSACTION)
                    && (code <= android.os.IBinder.LAST_CALL_TRANSACTION)) {
                data.enforceInterface(this.DESCRIPTOR);
            }

            // INTERFACE_TRANSACTION lies outside the call range, so it skips the token check and
            // is answered with the descriptor string alone.
            if (code == android.os.IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }

            // Shared by the two cases that return a boolean, start and setAuthProperties.
            boolean ret;
            switch (code) {

            // Arguments are read as int type, string, then typed array, the same order Proxy.start
            // writes them.
            case TRANSACTION_start: {
                final int type = data.readInt();
                final String info = data.readString();
                final jp.co.telvezo.bizagent.antivirusservice.PropertyInfo[] property;
                // createTypedArray rebuilds each element through PropertyInfo.CREATOR. It returns
                // null when the client sent a null array, because writeTypedArray encodes null as
                // length -1.
                property = data.createTypedArray(jp.co.telvezo.bizagent.antivirusservice.PropertyInfo.CREATOR);

                ret = this.start(type,info,property);
                // The exception header must come before any result, because Proxy calls
                // readException before it reads the boolean.
                reply.writeNoException();
                // The boolean travels as an int, 1 for true and 0 for false, and Proxy treats any
                // nonzero value as true.
                reply.writeInt(((ret) ? 1 : 0));
                // The array goes back after the result, so changes the implementation made to the
                // elements reach the client. PARCELABLE_WRITE_RETURN_VALUE marks this write as a
                // return value.
                reply.writeTypedArray(property, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                break;
            }

            // stop takes no arguments and returns nothing, so the reply holds only the exception
            // header.
            case TRANSACTION_stop: {
                this.stop();
                reply.writeNoException();
                break;
            }

            case TRANSACTION_getRunningAntivirusService: {
                // The status int is sent as-is. AntivirusServiceManager compares it with
                // AntivirusServiceStatus codes, for example 2 for running and 1 for start pending.
                final int status = this.getRunningAntivirusService();
                reply.writeNoException();
                reply.writeInt(status);
                break;
            }

            case TRANSACTION_getAntivirusType: {
                // The type int is sent unchanged. AntivirusServiceManager compares it with the
                // type it asked to start, and stops the current engine if the two differ.
                final int type = this.getAntivirusType();
                reply.writeNoException();
                reply.writeInt(type);
                break;
            }

            // The array is both input and output: it is decoded, passed to getProperties to fill,
            // then written back whole.
            case TRANSACTION_getProperties: {
                final jp.co.telvezo.bizagent.antivirusservice.PropertyInfo[] property;
                property = data.createTypedArray(jp.co.telvezo.bizagent.antivirusservice.PropertyInfo.CREATOR);

                this.getProperties(property);
                reply.writeNoException();
                reply.writeTypedArray(property, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);

                break;
            }

            // setProperties has no return value, but the array is still written back so the client
            // sees any per-element changes the implementation makes.
            case TRANSACTION_setProperties: {
                final jp.co.telvezo.bizagent.antivirusservice.PropertyInfo[] property;
                property = data.createTypedArray(jp.co.telvezo.bizagent.antivirusservice.PropertyInfo.CREATOR);

                this.setProperties(property);
                reply.writeNoException();
                reply.writeTypedArray(property, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                break;
            }

            // Same layout as start's reply: exception header, boolean as 1 or 0, then the array.
            case TRANSACTION_setAuthProperties: {
                final jp.co.telvezo.bizagent.antivirusservice.PropertyInfo[] property;
                property = data.createTypedArray(jp.co.telvezo.bizagent.antivirusservice.PropertyInfo.CREATOR);

                ret = this.setAuthProperties(property);
                reply.writeNoException();
                reply.writeInt(((ret) ? 1 : 0));
                reply.writeTypedArray(property, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                break;
            }

            // Unlisted codes go to Binder's own handling, and its return value is passed through
            // unchanged.
            default:
                return super.onTransact(code, data, reply, flags);
            }
            // Returning true tells the Binder framework that this object handled the transaction.
            return true;
        }

        /**
         * Each Proxy method obtains a request Parcel and a reply Parcel, writes the interface
         * token and then its arguments, and makes a blocking transact call. It then reads the
         * exception header and its results, and recycles both Parcels in finally, even when
         * transact or readException throws.
         */
        private static class Proxy implements jp.co.telvezo.bizagent.antivirusservice.IAntivirusService {

            /**
             * The remote binder that every call in this proxy goes through.
             */
            private android.os.IBinder mRemote;

            /**
             * インターフェースを呼び出すための proxy を生成します.
             *
             * @param remote リモートの IBinder
             */
            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            /**
             * このインターフェースの proxy が呼び出す services の IBinder インターフェースを返します.
             *
             * @return proxy が呼び出す services の IBinder インターフェース
             */
            public android.os.IBinder asBinder() {
                // Returns the remote binder rather than the proxy, so passing it to asInterface
                // again wraps the same remote object.
                return mRemote;
            }

            /**
             * インターフェースの名称を取得する
             *
             * @return インターフェース名称
             */
            public java.lang.String getInterfaceDescriptor() {
                // Reports the descriptor this proxy writes as the interface token.
                return DESCRIPTOR;
            }


            @Override
            public boolean start(final int type, final String info,
                    final jp.co.telvezo.bizagent.antivirusservice.PropertyInfo[] property)
                    throws android.os.RemoteException {

                // Parcels come from a shared pool; the finally block returns both to it on every
                // path.
                final android.os.Parcel _data = android.os.Parcel.obtain();
                final android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    // The token has to come first, because Stub.onTransact reads it with
                    // enforceInterface before reading any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeString(info);
                    // The flags value of 0 means a plain write with no return-value marking.
                    _data.writeTypedArray(property, 0);
                    // Flags 0 makes a blocking call: the reply Parcel is filled when transact
                    // returns.
                    mRemote.transact(Stub.TRANSACTION_start, _data, _reply, 0);
                    // readException rethrows an exception that the remote side recorded in the
                    // reply header, before any result is read.
                    _reply.readException();
                    // Any nonzero int becomes true; the service writes 1 or 0.
                    _result = (0 != _reply.readInt());
                    // readTypedArray replaces the caller's array slots with fresh PropertyInfo
                    // objects read from the reply, and the lengths must match. This is how
                    // AntivirusServiceManager's callers see the service's changes in the array
                    // they passed.
                    _reply.readTypedArray(property, jp.co.telvezo.bizagent.antivirusservice.PropertyInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                // Assigned only when transact and readException succeed; otherwise the exception
                // leaves the method.
                return _result;
            }

            @Override
            public void stop() throws android.os.RemoteException {
                final android.os.Parcel _data = android.os.Parcel.obtain();
                final android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stop, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getRunningAntivirusService() throws android.os.RemoteException {
                final android.os.Parcel _data = android.os.Parcel.obtain();
                final android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getRunningAntivirusService, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getAntivirusType() throws android.os.RemoteException {
                final android.os.Parcel _data = android.os.Parcel.obtain();
                final android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAntivirusType, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void getProperties(
                    final jp.co.telvezo.bizagent.antivirusservice.PropertyInfo[] property)
                            throws android.os.RemoteException {
                final android.os.Parcel _data = android.os.Parcel.obtain();
                final android.os.Parcel _reply = android.os.Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedArray(property, 0);
                    mRemote.transact(Stub.TRANSACTION_getProperties, _data, _reply, 0);
                    _reply.readException();
                    _reply.readTypedArray(property, jp.co.telvezo.bizagent.antivirusservice.PropertyInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setProperties(
                    final jp.co.telvezo.bizagent.antivirusservice.PropertyInfo[] property)
                            throws android.os.RemoteException {
                final android.os.Parcel _data = android.os.Parcel.obtain();
                final android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedArray(property, 0);
                    mRemote.transact(Stub.TRANSACTION_setProperties, _data, _reply, 0);
                    _reply.readException();
                    _reply.readTypedArray(property,jp.co.telvezo.bizagent.antivirusservice.PropertyInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean setAuthProperties(
                    final jp.co.telvezo.bizagent.antivirusservice.PropertyInfo[] property)
                            throws android.os.RemoteException {
                final android.os.Parcel _data = android.os.Parcel.obtain();
                final android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean ret;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedArray(property, 0);
                    mRemote.transact(Stub.TRANSACTION_setAuthProperties, _data, _reply, 0);
                    _reply.readException();
                    // The boolean is read before the array because the Stub writes the int before
                    // the typed array.
                    ret = (0 != _reply.readInt());
                    _reply.readTypedArray(property, jp.co.telvezo.bizagent.antivirusservice.PropertyInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return ret;
            }
        }
    }

    /** インターフェース名称 */
    static final String DESCRIPTOR = "jp.co.telvezo.bizagent.antivirusservice.IAntivirusService";

    /**
     * アンチウィルスサービスを開始する。
     * @param type アンチウィルスタイプ
     * @param optJson オプションJSON
     * @param property アンチウィルスプロパティ
     * @return booelan 実行結果
     * @throws RemoteException
     */
    boolean start(int type , String optJson , PropertyInfo[] property) throws RemoteException;

    /**
     * アンチウィルスサービスを終了する。
     * @throws RemoteException
     */
    void stop() throws RemoteException;

    /**
     * 現在のアンチウィルスサービスの状態を取得する。
     * @return AntivirusServiceStatus アンチウィルス状態
     * @throws RemoteException
     */
    int getRunningAntivirusService() throws RemoteException;

    /**
     * アンチウィルスの種類を取得する。
     * @return int アンチウィルスタイプ
     * @throws RemoteException
     */
    int getAntivirusType() throws RemoteException;

    /**
     * アンチウィルス設定情報を取得する。
     * @param property アンチウィルスプロパティ
     * @throws RemoteException
     */
    public void getProperties(PropertyInfo[] property) throws RemoteException;

    /**
     * アンチウィルス設定情報を変更する。
     * @param property アンチウィルスプロパティ
     * @throws RemoteException
     */
    public void setProperties(PropertyInfo[] property) throws RemoteException;

    /**
     * アンチウィルス認証情報を設定する。
     * @param property アンチウィルスプロパティ
     * @throws RemoteException
     */
    boolean setAuthProperties(PropertyInfo[] property) throws RemoteException;

    /**
     * Default implementation for IAntivirusService.
     */
    public static class Default implements jp.co.telvezo.bizagent.antivirusservice.IAntivirusService {
        /** 
         * アンチウィルスサービスを開始する。(未実装)
         */
        @Override
        public boolean start(final int type, final String info,
                final jp.co.telvezo.bizagent.antivirusservice.PropertyInfo[] property)
                        throws android.os.RemoteException {
            // Returns false and leaves the array untouched.
            return false;
        }
        /**
         * アンチウィルスサービスを停止する。(未実装)
         */
        @Override
        public void stop() throws android.os.RemoteException {
        }

        /**
         * アンチウィルスの起動状態を取得する。(未実装)
         */
        @Override
        public int getRunningAntivirusService() throws android.os.RemoteException {
            // 0 equals AntivirusServiceStatus.STATUS_STOP, so AntivirusServiceManager would read
            // this as stopped.
            return 0;
        }

        /**
         * アンチウィルスの種類を取得する。(未実装)
         */
        @Override
        public int getAntivirusType() throws android.os.RemoteException {
            // 0 equals none of the AntivirusType constants, which are 1, 2 and 3.
            return 0;
        }

        /**
         * アンチウィルスの設定情報を取得する。(未実装)
         */
        @Override
        public void getProperties(
                final jp.co.telvezo.bizagent.antivirusservice.PropertyInfo[] property)
                        throws android.os.RemoteException {
        }

        /**
         * アンチウィルスの設定情報を設定する。(未実装)
         */
        @Override
        public void setProperties(
                final jp.co.telvezo.bizagent.antivirusservice.PropertyInfo[] property)
                        throws android.os.RemoteException {
        }

        /**
         * アンチウィルスの認証情報を設定する。(未実装)
         */
        @Override
        public boolean setAuthProperties(
                final jp.co.telvezo.bizagent.antivirusservice.PropertyInfo[] property)
                        throws android.os.RemoteException {
            // Reports failure without reading the array.
            return false;
        }

        /**
         * このインターフェースの IBinder を返却する。(未実装)
         */
        @Override
        public android.os.IBinder asBinder() {
            // No binder backs this object, so null comes back.
            return null;
        }
    }
}
