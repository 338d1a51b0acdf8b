/*
 * Stand-in for jp.co.securebrain.Antivirus.ipc.IAntivirus, the AIDL interface of the SecureBrain
 * antivirus app's bound service (vendor app, not served by any registry). Written from the agent's
 * jp.co.telvezo.android.sdk.extension.antivirus.securebrain code, which binds it with the action
 * IAntivirus.class.getName() in package jp.co.securebrain.Antivirus and calls the members below.
 * The transaction codes follow the order of the methods here; the stand-in service
 * (jp.co.securebrain.Antivirus.GuardService) serves them.
 */
package jp.co.securebrain.Antivirus.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Binder contract of the SecureBrain engine.
 */
public interface IAntivirus extends IInterface
{
    /**
     * True once the engine has its threat data.
     */
    boolean isInitialized() throws RemoteException;

    /**
     * Minutes between two rounds of fetching threat data and scanning.
     */
    int getPollingInterval() throws RemoteException;

    void setPollingInterval(int minutes) throws RemoteException;

    /**
     * Minutes since threat data was last fetched; negative when never.
     */
    int getLastCommunicationSince() throws RemoteException;

    /**
     * Whether the engine is enabled.
     */
    boolean getAVValidation() throws RemoteException;

    void setAVValidation(boolean enable) throws RemoteException;

    /**
     * Result of the last scan, or null before the first; installedOnly leaves out apps removed
     * since.
     */
    ScanResultList getScanResultList(boolean installedOnly) throws RemoteException;

    /**
     * Description of a threat in the given language, or null when there is none.
     */
    String getThreatDescription(String threatName, String lang) throws RemoteException;

    /**
     * Proxy for fetching threat data; a null host clears it.
     */
    void setProxySetting(String host, int port) throws RemoteException;

    /**
     * Service-side base class.
     */
    public abstract class Stub extends Binder implements IAntivirus
    {
        private static final String DESCRIPTOR = "jp.co.securebrain.Antivirus.ipc.IAntivirus";
        static final int TRANSACTION_isInitialized = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getPollingInterval = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setPollingInterval = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getLastCommunicationSince = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getAVValidation = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_setAVValidation = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getScanResultList = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getThreatDescription = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_setProxySetting = IBinder.FIRST_CALL_TRANSACTION + 8;

        public Stub()
        {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAntivirus asInterface(IBinder iBinder)
        {
            if(iBinder == null)
                return null;
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if(iInterface != null && iInterface instanceof IAntivirus)
                return (IAntivirus)iInterface;
            return new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
        {
            if(code == IBinder.INTERFACE_TRANSACTION)
            {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch(code)
            {
            case TRANSACTION_isInitialized:
            {
                data.enforceInterface(DESCRIPTOR);
                boolean result = isInitialized();
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_getPollingInterval:
            {
                data.enforceInterface(DESCRIPTOR);
                int result = getPollingInterval();
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_setPollingInterval:
            {
                data.enforceInterface(DESCRIPTOR);
                int minutes = data.readInt();
                setPollingInterval(minutes);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getLastCommunicationSince:
            {
                data.enforceInterface(DESCRIPTOR);
                int result = getLastCommunicationSince();
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_getAVValidation:
            {
                data.enforceInterface(DESCRIPTOR);
                boolean result = getAVValidation();
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_setAVValidation:
            {
                data.enforceInterface(DESCRIPTOR);
                boolean enable = data.readInt() != 0;
                setAVValidation(enable);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getScanResultList:
            {
                data.enforceInterface(DESCRIPTOR);
                boolean installedOnly = data.readInt() != 0;
                ScanResultList result = getScanResultList(installedOnly);
                reply.writeNoException();
                if(result != null)
                {
                    reply.writeInt(1);
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else
                {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_getThreatDescription:
            {
                data.enforceInterface(DESCRIPTOR);
                String threatName = data.readString();
                String lang = data.readString();
                String result = getThreatDescription(threatName, lang);
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            case TRANSACTION_setProxySetting:
            {
                data.enforceInterface(DESCRIPTOR);
                String host = data.readString();
                int port = data.readInt();
                setProxySetting(host, port);
                reply.writeNoException();
                return true;
            }
            default:
                return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side wrapper around a binder from another process.
         */
        private static class Proxy implements IAntivirus
        {
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }

            @Override
            public boolean isInitialized() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isInitialized, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int getPollingInterval() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getPollingInterval, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void setPollingInterval(int minutes) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(minutes);
                    mRemote.transact(TRANSACTION_setPollingInterval, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getLastCommunicationSince() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getLastCommunicationSince, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean getAVValidation() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getAVValidation, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void setAVValidation(boolean enable) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(enable ? 1 : 0);
                    mRemote.transact(TRANSACTION_setAVValidation, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ScanResultList getScanResultList(boolean installedOnly) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                ScanResultList result;
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(installedOnly ? 1 : 0);
                    mRemote.transact(TRANSACTION_getScanResultList, data, reply, 0);
                    reply.readException();
                    if(reply.readInt() != 0)
                        result = ScanResultList.CREATOR.createFromParcel(reply);
                    else
                        result = null;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public String getThreatDescription(String threatName, String lang)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(threatName);
                    data.writeString(lang);
                    mRemote.transact(TRANSACTION_getThreatDescription, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void setProxySetting(String host, int port) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(host);
                    data.writeInt(port);
                    mRemote.transact(TRANSACTION_setProxySetting, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
