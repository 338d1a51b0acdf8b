/*
 * Binds to a system VPN service found by its intent action and keeps a reflective wrapper around
 * the binder. The base class drives binding and unbinding and calls the two hooks here on connect
 * and disconnect. The hooks set or clear the wrapper, so getVpnServiceIf returns null before the
 * connection, after a disconnect or unbind, and whenever wrapping failed.
 */
package jp.co.telvezo.android.sdk.base.service.network.vpn;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class InternalVpnServiceConnectionManager extends ServiceConnectionManager {

    private static final String TAG = InternalVpnServiceConnectionManager.class.getSimpleName();

    private static final String ACTION_VPN_SERVICE = "android.net.vpn.SERVICE";

    /**
     * Null until a connection produces a usable wrapper; checkAllProfileStatus treats null as not
     * connected.
     */
    private InternalVpnServiceIf mVpnServiceIf = null;

    public InternalVpnServiceConnectionManager(Context context) {
        super(context);
    }

    public InternalVpnServiceIf getVpnServiceIf() {
        return mVpnServiceIf;
    }

    @Override
    protected boolean doBindService(Context context, ServiceConnection serviceConnection) {
        Intent intent = new Intent(ACTION_VPN_SERVICE);
        // A match that is missing, has no service info, or comes from an app without FLAG_SYSTEM
        // is refused. The false return makes the base class report CONNECTION_PENDING instead of
        // CONNECTING.
        ResolveInfo info = context.getPackageManager().resolveService(intent, 0);
        if (info == null || info.serviceInfo == null
                || (info.serviceInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            SdkLog.w(TAG, "VPN service not found");
            return false;
        }
        // Sets the resolved package and class as an explicit component so the bind goes to the
        // service that was just checked.
        intent.setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
        if (context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            return true;
        }
        SdkLog.w(TAG, "failed to connect to VPN service");
        return false;
    }

    @Override
    protected void doConnectedService(IBinder service) {
        // Without the hidden interface the wrapper stays null, and a status check reports the
        // service as not connected.
        try {
            mVpnServiceIf = new InternalVpnServiceIf(service);
        } catch (OperationException e) {
            mVpnServiceIf = null;
        }
    }

    @Override
    protected void doDisconnectedService() {
        mVpnServiceIf = null;
    }

}
