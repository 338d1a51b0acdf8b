/*
 * Wraps a VPN service binder by reflecting on hidden platform classes and exposes its status
 * check. The constructor converts the binder with the stub's static asInterface and then looks up
 * checkStatus(VpnProfile). Any failure in the interface step becomes OperationException. A failed
 * method lookup only logs and leaves the method null, so the error appears when checkStatus is
 * called.
 */
package jp.co.telvezo.android.sdk.base.service.network.vpn;

import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class InternalVpnServiceIf {

    private static final String TAG = InternalVpnServiceIf.class.getSimpleName();

    private Object mVpnServiceIf = null;

    /**
     * Null when the lookup failed; checkStatus checks this first.
     */
    private Method mMethodCheckStatus = null;

    public InternalVpnServiceIf(IBinder service) {
        if (service == null) {
            throw new OperationException("IBinder is null.");
        }
        try {
            Class<?> clazz = Class.forName("android.net.vpn.IVpnService$Stub");
            Method asInterface = clazz.getMethod("asInterface", IBinder.class);
            // asInterface is static, so the receiver passed to invoke is null.
            mVpnServiceIf = asInterface.invoke(null, service);
            getMethodCheckStatus();
        } catch (SecurityException e) {
            throw new OperationException("IVpnService is not available.");
        } catch (NoSuchMethodException e) {
            throw new OperationException("IVpnService is not available.");
        } catch (ClassNotFoundException e) {
            throw new OperationException("IVpnService is not available.");
        } catch (IllegalArgumentException e) {
            throw new OperationException("IVpnService is not available.");
        } catch (IllegalAccessException e) {
            throw new OperationException("IVpnService is not available.");
        } catch (InvocationTargetException e) {
            throw new OperationException("IVpnService is not available.");
        }
    }

    /**
     * profile must be an instance of the platform VpnProfile class, such as the objects
     * VpnStatusServiceImpl builds. A missing method or a null profile throws OperationException.
     * Exceptions from the invoke itself are printed and not rethrown, so the caller cannot tell
     * whether the check ran.
     */
    public void checkStatus(Object profile) {
        if (mMethodCheckStatus == null) {
            throw new OperationException("checkStatus() is not available.");
        }
        if (profile == null) {
            throw new OperationException("VpnProfile is null.");
        }
        try {
            mMethodCheckStatus.invoke(mVpnServiceIf, profile);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private void getMethodCheckStatus() {
        try {
            Class<?> clazzVpnProfile = Class.forName("android.net.vpn.VpnProfile");
            // The lookup uses the runtime class of the object asInterface returned, and getMethod
            // sees only public methods.
            mMethodCheckStatus = mVpnServiceIf.getClass().getMethod("checkStatus", clazzVpnProfile);
        } catch (ClassNotFoundException e) {
            SdkLog.w(TAG, "checkStatus() is not available.");
            e.printStackTrace();
        } catch (SecurityException e) {
            SdkLog.w(TAG, "checkStatus() is not available.");
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            SdkLog.w(TAG, "checkStatus() is not available.");
            e.printStackTrace();
        }
    }

}
