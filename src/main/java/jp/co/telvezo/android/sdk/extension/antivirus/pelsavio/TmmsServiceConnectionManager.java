/*
 * Binds to the TMMS feature provider service and turns the returned binder into a connection
 * object. doBindGuestService builds an explicit Intent from a package name (the constructor
 * argument, or a fixed default when it is null), a fixed service class and an action, and binds
 * with BIND_AUTO_CREATE. doBoundGuestService converts the binder to ITmmsFeatureProvider and wraps
 * it in a TmmsServiceConnection for the base class.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pelsavio.tmmssuite.consumer.oem.export.ITmmsFeatureProvider;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusServiceConnection;
import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusServiceConnectionManager;

public class TmmsServiceConnectionManager extends AntivirusServiceConnectionManager {
    private static final String TAG = TmmsServiceConnectionManager.class.getName();

    private Context mContext;
    private String tmmsPackageName = null;


    public TmmsServiceConnectionManager(Context context,
            ConnectionStateListener connectionStateListener) {
        super(context, connectionStateListener);
        this.mContext = context;
    }

    public TmmsServiceConnectionManager(Context context, ConnectionStateListener connectionStateListener, String tmmsPackageName) {
        // Chains to the two-argument constructor so the base class and context are set up first;
        // passing null keeps the default package.
        this(context, connectionStateListener);
        this.tmmsPackageName = tmmsPackageName;
    }

    @Override
    protected boolean doBindGuestService(ServiceConnection serviceConnection) {
        boolean bound = false;

        ComponentName serviceComponentName = new ComponentName(this.getTmmsPackageName(),
                "com.pelsavio.tmmssuite.consumer.oem.service.FeatureProviderService");

        Intent intent = new Intent();
        intent.setComponent(serviceComponentName);
        intent.setAction("com.pelsavio.tmmssuite.consumer.oem.export.ITmmsFeatureProvider");
        // BIND_AUTO_CREATE starts the service if it is not running; false means no binding was
        // made and is passed back unchanged.
        bound = mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        if (!bound) {
            SdkLog.w(TAG, "failed to bindService");
        }
        // Return the result
        return bound;
    }

    @Override
    protected AntivirusServiceConnection doBoundGuestService(IBinder service) {
        ITmmsFeatureProvider featureProvider = ITmmsFeatureProvider.Stub.asInterface(service);
        // asInterface returns null for a null binder, and the constructor then throws
        // IllegalArgumentException.
        TmmsServiceConnection guestServiceConnection = new TmmsServiceConnection(featureProvider);
        return guestServiceConnection;
    }

    private String getTmmsPackageName() {
        // Only null selects the default, so an empty string is used as given.
        if (this.tmmsPackageName != null) {
            return this.tmmsPackageName;
        } else {
            return "com.pelsavio.tmmssuite.oemoptim";
        }
    }

}
