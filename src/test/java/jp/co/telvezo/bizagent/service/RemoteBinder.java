package jp.co.telvezo.bizagent.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A binder as another process sees a service's binder: it holds no local interface, so
 * Stub.asInterface hands out the Proxy and every call is parceled through transact.
 */
class RemoteBinder extends Binder {

    private final IBinder mTarget;

    RemoteBinder(IBinder target) {
        mTarget = target;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return mTarget.transact(code, data, reply, flags);
    }
}
