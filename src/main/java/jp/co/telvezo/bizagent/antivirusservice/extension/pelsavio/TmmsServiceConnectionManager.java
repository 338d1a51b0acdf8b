/*
 * Binds to the TMMS feature provider service and wraps the binder it yields for the shared
 * connection manager. doBindGuestService starts the bind with an explicit component and action.
 * doBoundGuestService turns the binder delivered afterward into a TmmsServiceConnection. The
 * service package comes from the constructor argument when one is given and otherwise from a fixed
 * default; the service class and action are fixed.
 */
package jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pelsavio.tmmssuite.consumer.oem.export.ITmmsFeatureProvider;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.bizagent.antivirusservice.extension.AntivirusServiceConnection;
import jp.co.telvezo.bizagent.antivirusservice.extension.AntivirusServiceConnectionManager;

public class TmmsServiceConnectionManager extends AntivirusServiceConnectionManager {
    private static final String TAG = TmmsServiceConnectionManager.class.getName();

    private static final String TMMS_FEATURE_PROVIDER_PACKAGE = "com.pelsavio.tmmssuite.oemoptim";
    private static final String TMMS_FEATURE_PROVIDR_SERVICE = "com.pelsavio.tmmssuite.consumer.oem.service.FeatureProviderService";
    private static final String TMMS_FEATURE_PROVIDER_INTERNAL_NAME = "com.pelsavio.tmmssuite.consumer.oem.export.ITmmsFeatureProvider";

    /**
     * Kept here for bindService; the same context is also passed to the superclass constructor.
     */
    private Context mContext = null;
    /**
     * Null unless the three-argument constructor supplied a value; getTmmsPackageName falls back
     * to the default package while it is null.
     */
    private String tmmsPackageName = null;

    public TmmsServiceConnectionManager(Context context, ConnectionStateListener listener) {
        super(context, listener);
        this.mContext = context;
    }

    /**
     * Please use this Constructor to specify TMMS package name.
     *
     * @param context     Context. It is required to bind TMMS service.
     * @param listener    Handler for Service onServiceConnected and onServiceDisconnected events.
     * @param tmmsPackageName  tmms package name eg.- "com.pelsavio.tmmssuite.oemoptim"
     */
    public TmmsServiceConnectionManager(Context context, ConnectionStateListener listener, String tmmsPackageName) {
        // Passing null as the package name behaves like the two-argument constructor, since only
        // null falls back to the default.
        this(context, listener);
        this.tmmsPackageName = tmmsPackageName;
    }

    @Override
    protected boolean doBindGuestService(ServiceConnection connection) {
        // bind the TMMS feature provider service
        ComponentName component = new ComponentName(
                getTmmsPackageName(),
                TMMS_FEATURE_PROVIDR_SERVICE);
        // Both the component and the action are set, so the intent names that exact service class
        // instead of resolving by action alone.
        Intent intent = new Intent();
        intent.setComponent(component);
        intent.setAction(TMMS_FEATURE_PROVIDER_INTERNAL_NAME);

        // BIND_AUTO_CREATE creates the service if it is not running. A false result means the bind
        // did not start; it is logged as a warning and returned to the caller.
        boolean status = mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        if (! status) {
            SdkLog.w(TAG, "failed to bindService");
        }
        return status;
    }

    @Override
    protected AntivirusServiceConnection doBoundGuestService(IBinder service) {
        // asInterface turns the raw binder into the provider interface; if that yields null, the
        // TmmsServiceConnection constructor throws IllegalArgumentException.
        ITmmsFeatureProvider serviceIf = ITmmsFeatureProvider.Stub.asInterface(service);
        return new TmmsServiceConnection(serviceIf);
    }

    private String getTmmsPackageName() {
        // if unable to provide package name then use default value of package name.
        if(tmmsPackageName != null) {
            return tmmsPackageName;
        }
        return TMMS_FEATURE_PROVIDER_PACKAGE;
    }

}
