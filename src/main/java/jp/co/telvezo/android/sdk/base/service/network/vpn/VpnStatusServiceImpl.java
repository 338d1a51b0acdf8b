/*
 * Finds which saved VPN profile is connected by asking the platform VPN service to check each
 * profile and then listening for its connectivity broadcasts. Starting registers the receiver and
 * binds the service. startGetEnabledProfile rebuilds a map from profile name to profile, turns
 * each saved profile into the platform's hidden profile class by reflection, and calls checkStatus
 * on it. Answers arrive later in ConnectivityReceiver, which passes the profile named in a
 * CONNECTED broadcast to the handler. Stopping unregisters the receiver and unbinds.
 */
package jp.co.telvezo.android.sdk.base.service.network.vpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.android.sdk.base.function.exception.InvalidStateException;
import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.network.vpn.VpnSetting;
import jp.co.telvezo.android.sdk.base.function.network.vpn.VpnSettingFactory;
import jp.co.telvezo.android.sdk.base.function.network.vpn.VpnType;
import jp.co.telvezo.android.sdk.base.function.network.vpn.profile.VpnL2tpProfile;
import jp.co.telvezo.android.sdk.base.function.network.vpn.profile.VpnPptpProfile;
import jp.co.telvezo.android.sdk.base.function.network.vpn.profile.VpnProfile;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class VpnStatusServiceImpl extends VpnStatusService {

    /**
     * Broadcasts for names not in the map are ignored; this covers every broadcast before the
     * first lookup, while the map is still null. Each CONNECTED broadcast for a mapped name
     * produces one handler call.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String profileName = intent.getStringExtra(BROADCAST_PROFILE_NAME);
            if (mProfileMap != null && mProfileMap.containsKey(profileName)) {
                Serializable connectionState = intent.getSerializableExtra(BROADCAST_CONNECTION_STATE);
                // Compared by string form, so any Serializable state whose toString is
                // "CONNECTED", such as an enum constant of that name, matches.
                if (connectionState != null && "CONNECTED".equals(connectionState.toString())) {
                    VpnStatusEventHandler handler = VpnStatusServiceImpl.this.getHandler();
                    if (handler != null) {
                        handler.onGetEnabledProfile(mProfileMap.get(profileName));
                    }
                }
            }
        }
    }

    private static final String TAG = VpnStatusServiceImpl.class.getSimpleName();

    private static final String ACTION_VPN_CONNECTIVITY = "vpn.connectivity";

    private static final String BROADCAST_PROFILE_NAME = "profile_name";

    private static final String BROADCAST_CONNECTION_STATE = "connection_state";

    private Context mContext;

    private InternalVpnServiceConnectionManager mManager;

    private VpnSetting mSetting;

    /**
     * Replaced on each lookup. It is wrapped as a synchronized map because the lookup writes it
     * and the receiver callback reads it.
     */
    private Map<String, VpnProfile> mProfileMap;

    private ConnectivityReceiver mReceiver;

    public VpnStatusServiceImpl(Context context) {
        mContext = context;
        mManager = new InternalVpnServiceConnectionManager(context);
        mSetting = new VpnSettingFactory().create(context);
    }

    /**
     * Requires STARTED. EXECUTING during the loop makes start and stop throw, and the finally
     * block restores STARTED even when the check throws. A true return means the checks were sent,
     * not that a profile was found.
     */
    @Override
    public boolean startGetEnabledProfile() {
        SdkLog.i(TAG, "ENTER startGetEnabledProfile");
        if (!State.STARTED.equals(getState())) {
            throw new InvalidStateException("Service is not started");
        }
        setState(State.EXECUTING);
        try {
            checkAllProfileStatus();
        } finally {
            setState(State.STARTED);
        }
        return true;
    }

    @Override
    protected void onServiceMessage(Message msg) {
    }

    @Override
    protected boolean doServiceStart() {
        // mManager.bindService always returns true, so start succeeds even when binding fails.
        // Binding is asynchronous, so a lookup made before the connect callback throws
        // OperationException.
        registerConnectivityReceiver();
        return mManager.bindService();
    }

    @Override
    protected boolean doServiceStop() {
        unregisterConnectivityReceiver();
        return mManager.unbindService();
    }

    private void checkAllProfileStatus() {
        InternalVpnServiceIf vpnServiceIf = mManager.getVpnServiceIf();
        // The wrapper exists only after the connect callback created it successfully.
        if (vpnServiceIf == null) {
            throw new OperationException("VpnServiceIf is not connected.");
        }
        // A fresh map means a profile deleted from the settings since the last lookup no longer
        // matches its broadcasts.
        mProfileMap = Collections.synchronizedMap(new HashMap<String, VpnProfile>());
        for (VpnProfile profile : mSetting.getProfileList()) {
            mProfileMap.put(profile.getProfileName(), profile);
            // For a type other than PPTP or L2TP the converted profile is null. checkStatus then
            // throws OperationException, which ends the loop, and later profiles are not checked.
            vpnServiceIf.checkStatus(createInternalVpnProfile(profile));
        }
    }

    /**
     * Does nothing if a receiver is already registered, so repeated starts register only one.
     */
    public void registerConnectivityReceiver() {
        if (mReceiver == null) {
            mReceiver = new ConnectivityReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_VPN_CONNECTIVITY);
            mContext.registerReceiver(mReceiver, intentFilter);
        }
    }

    /**
     * Clearing the field lets a later start register a new receiver.
     */
    public void unregisterConnectivityReceiver() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * Loads PptpProfile or L2tpProfile through the system class loader, builds it with its
     * no-argument constructor, and copies the name, server and flags through public setters. Every
     * reflection failure becomes OperationException. Other profile types return null.
     */
    private Object createInternalVpnProfile(VpnProfile profile) {
        Object internalProfile = null;
        ClassLoader classLoader = ClassLoader.getSystemClassLoader();
        try {
            if (VpnType.PPTP.equals(profile.getType())) {
                VpnPptpProfile pptpProfile = (VpnPptpProfile)profile;
                Class<?> clazz = classLoader.loadClass("android.net.vpn.PptpProfile");
                Object obj = clazz.newInstance();
                setParam(clazz, obj, "setName", pptpProfile.getProfileName());
                setParam(clazz, obj, "setServerName", pptpProfile.getServerAddress());
                // The primitive boolean.class is passed explicitly because the shorter overload
                // would use param.getClass(), which is Boolean.class. getMethod would then fail to
                // find a setter declared with a primitive boolean parameter.
                setParam(clazz, obj, "setEncryptionEnabled", boolean.class,
                        pptpProfile.isEncryptionEnabled());
                internalProfile = obj;
            } else if (VpnType.L2TP.equals(profile.getType())) {
                VpnL2tpProfile l2tpProfile = (VpnL2tpProfile)profile;
                Class<?> clazz = classLoader.loadClass("android.net.vpn.L2tpProfile");
                Object obj = clazz.newInstance();
                setParam(clazz, obj, "setName", l2tpProfile.getProfileName());
                setParam(clazz, obj, "setServerName", l2tpProfile.getServerAddress());
                setParam(clazz, obj, "setSecretEnabled", boolean.class,
                        l2tpProfile.isSecretEnabled());
                setParam(clazz, obj, "setSecretString", l2tpProfile.getSecret());
                internalProfile = obj;
            }
        } catch (ClassNotFoundException e) {
            SdkLog.e(TAG, "got ClassNotFoundException");
            throw new OperationException(e);
        } catch (SecurityException e) {
            SdkLog.e(TAG, "got SecurityException");
            throw new OperationException(e);
        } catch (IllegalArgumentException e) {
            SdkLog.e(TAG, "got IllegalArgumentException");
            throw new OperationException(e);
        } catch (IllegalAccessException e) {
            SdkLog.e(TAG, "got IllegalAccessException");
            throw new OperationException(e);
        } catch (InstantiationException e) {
            SdkLog.e(TAG, "got InstantiationException");
            throw new OperationException(e);
        }
        return internalProfile;
    }

    /**
     * A null param is skipped, so the platform object keeps its default value for that field.
     */
    private <T> void setParam(Class<?> clazz, Object target, String methodName,
            Class<?> paramClass, T param) {
        if (param != null) {
            try {
                Method method = clazz.getMethod(methodName, paramClass);
                method.invoke(target, param);
            } catch (SecurityException e) {
                SdkLog.e(TAG, "got SecurityException");
                throw new OperationException(e);
            } catch (NoSuchMethodException e) {
                SdkLog.e(TAG, "got NoSuchMethodException");
                throw new OperationException(e);
            } catch (IllegalArgumentException e) {
                SdkLog.e(TAG, "got IllegalArgumentException");
                throw new OperationException(e);
            } catch (IllegalAccessException e) {
                SdkLog.e(TAG, "got IllegalAccessException");
                throw new OperationException(e);
            } catch (InvocationTargetException e) {
                SdkLog.e(TAG, "got InvocationTargetException");
                throw new OperationException(e);
            }
        }
    }

    /**
     * Takes the parameter type from the value's runtime class; a String value looks up
     * setName(String), for example. This finds only setters whose declared type is exactly that
     * class.
     */
    private <T> void setParam(Class<?> clazz, Object target, String methodName, T param) {
        if (param != null) {
            setParam(clazz, target, methodName, param.getClass(), param);
        }
    }

}
