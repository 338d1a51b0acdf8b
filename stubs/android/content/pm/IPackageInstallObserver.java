/*
 * Stand-in for the hidden platform interface android.content.pm.IPackageInstallObserver (an AIDL
 * callback of older Android releases; absent from android-all 35, which has only
 * IPackageInstallObserver2). Written from the agent's PackageInstallerImpl, which names it in the
 * signature of the reflective PackageManager.installPackage(Uri, IPackageInstallObserver, int,
 * String) and subclasses its Stub. It is packaged with the app so that the Stub subclass loads;
 * where the platform has its own copy, the boot class path wins.
 */
package android.content.pm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receives the outcome of one package installation: the package name and the install return
 * code.
 */
public interface IPackageInstallObserver extends IInterface
{
    void packageInstalled(String packageName, int returnCode) throws RemoteException;

    /**
     * Service side of the callback: the installer calls packageInstalled through this binder.
     */
    public abstract class Stub extends Binder implements IPackageInstallObserver
    {
        private static final String DESCRIPTOR = "android.content.pm.IPackageInstallObserver";
        static final int TRANSACTION_packageInstalled = IBinder.FIRST_CALL_TRANSACTION;

        public Stub()
        {
            attachInterface(this, DESCRIPTOR);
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
            if(code == TRANSACTION_packageInstalled)
            {
                // A one-way callback: the installer waits for no reply.
                data.enforceInterface(DESCRIPTOR);
                String packageName = data.readString();
                int returnCode = data.readInt();
                packageInstalled(packageName, returnCode);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
