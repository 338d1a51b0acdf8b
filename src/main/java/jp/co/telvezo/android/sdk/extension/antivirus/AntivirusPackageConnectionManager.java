/*
 * Tracks whether one named package is installed and reports changes to a PackageStateListener.
 * Starting the service registers mReceiver for package added, removed and restarted broadcasts,
 * then reads PackageManager once so the listener hears the current state straight away; stopping
 * unregisters the receiver and marks the package UNAVAILABLE without calling the listener. Added
 * and restarted both lead to a fresh PackageInfo lookup, removed leads to UNAVAILABLE, and
 * mPackageAvailability keeps the last outcome for getPackageAvailability.
 */
package jp.co.telvezo.android.sdk.extension.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;

import jp.co.telvezo.android.sdk.base.function.exception.AssertException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.android.sdk.base.service.Service;

public class AntivirusPackageConnectionManager extends Service {

    private static final String TAG = AntivirusPackageConnectionManager.class.getSimpleName();
    private static final String SERVICE_TAG = "jp.co.telvezo.android.sdk.extension.antivirus.AntivirusPackageConnectionManager";
    /**
     * Package broadcasts for every app reach this receiver, so those naming another package are
     * dropped first; the filter from startMonitorPackage admits only the three actions handled
     * here.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (!isSecureBrainPackage(intent)) {
                return;
            }

            String action = intent.getAction();
            SdkLog.i(TAG, mPackageName + " state changed: action=" + action);

            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                doConnectPackage();
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                doDisconnectPackage();
            } else if (Intent.ACTION_PACKAGE_RESTARTED.equals(action)) {
                doConnectPackage();
            } else {
                throw new AssertException("unknown package manager event.");
            }
        }
    };

    /**
     * The listener is told before the state is set; if the PackageInfo lookup fails, neither the
     * listener nor mPackageAvailability changes, so the previous state stays.
     */
    private void doConnectPackage() {
        AntivirusPackageConnection connection = createPackageConnection();

        if (connection != null) {
            notifyAvailable(connection);
            setPackageAvailability(PackageAvailability.AVAILABLE);
        } else {
            SdkLog.e(TAG, "failed to create GuestPackageConnection.");
        }
    }

    /**
     * State is set before the listener runs, so a listener reading getPackageAvailability inside
     * onUnavailable already sees UNAVAILABLE.
     */
    private void doDisconnectPackage() {
        setPackageAvailability(PackageAvailability.UNAVAILABLE);
        notifyUnavailable();
    }

    private Context mContext;
    private String mPackageName;
    private PackageAvailability mPackageAvailability;
    private PackageStateListener mPackageStateListener;

    public AntivirusPackageConnectionManager(Context context, String packageName, PackageStateListener listener) {
        super(SERVICE_TAG);

        if (context == null){
            throw new IllegalArgumentException("context is null");
        }

        if (packageName == null){
            throw new IllegalArgumentException("packageName is null");
        }

        if (listener == null){
            throw new IllegalArgumentException("listener is null");
        }

        mContext = context;
        mPackageStateListener = listener;
        mPackageName = packageName;
        // Stays UNAVAILABLE until onServiceStart checks the package.
        mPackageAvailability = PackageAvailability.UNAVAILABLE;
    }

    /**
     * Returns null when PackageManager does not know the package; flags 0 asks for no extra
     * PackageInfo fields.
     */
    private AntivirusPackageConnection createPackageConnection() {
        AntivirusPackageConnection connection = null;

        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mPackageName, 0);
            connection = new AntivirusPackageConnection(pi);
        } catch (PackageManager.NameNotFoundException e) {
            SdkLog.i(TAG, e.getMessage());
            connection = null;
        }

        return connection;
    }

    /**
     * Only updates the field and logs; callers notify the listener themselves.
     */
    private void setPackageAvailability(PackageAvailability packageAvailability) {
        if (mPackageAvailability != packageAvailability) {
            SdkLog.i(TAG, "Guest package availability changed:[" + mPackageAvailability + "]->[" + packageAvailability + "]");
            mPackageAvailability = packageAvailability;
        } else {
            SdkLog.i(TAG, "Guest package availability not changed:" + mPackageAvailability);
        }
    }

    public PackageAvailability getPackageAvailability() {
        return mPackageAvailability;
    }

    /**
     * Package broadcasts carry a "package:" URI whose scheme-specific part is the package name,
     * e.g. "package:com.example.app" gives "com.example.app".
     */
    private String fetchPackageName(Intent intent) {
        return intent.getData().getEncodedSchemeSpecificPart();
    }

    private boolean isSecureBrainPackage(Intent intent) {
        return fetchPackageName(intent).equals(mPackageName);
    }

    private void notifyAvailable(AntivirusPackageConnection connection) {
        mPackageStateListener.onAvailable(connection);
    }

    private void notifyUnavailable() {
        mPackageStateListener.onUnavailable();
    }

    /**
     * The "package" data scheme is needed because these broadcasts carry package URIs, and a
     * filter without a data scheme would not match them.
     */
    private void startMonitorPackage() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_RESTARTED);
        filter.addDataScheme("package");
        mContext.registerReceiver(mReceiver, filter);
    }

    private void stopMonitorPackage() {
        mContext.unregisterReceiver(mReceiver);
    }

    /**
     * Unlike doConnectPackage, this notifies the listener in both outcomes, whatever the previous
     * state was.
     */
    private void updatePackageAvailability() {
        AntivirusPackageConnection connection = createPackageConnection();

        PackageAvailability packageAvailability = null;

        if (connection != null) {
            notifyAvailable(connection);
            packageAvailability = PackageAvailability.AVAILABLE;
        }
        else {
            notifyUnavailable();
            packageAvailability = PackageAvailability.UNAVAILABLE;
        }

        setPackageAvailability(packageAvailability);
    }

    @Override
    protected boolean onServiceStart() {
        SdkLog.i(TAG, "ENTER onServiceStart");

        // Registering before the lookup means a change that happens during the lookup still
        // arrives as a broadcast.
        startMonitorPackage();
        updatePackageAvailability();

        return true;
    }

    @Override
    protected boolean onServiceStop() {
        SdkLog.i(TAG, "ENTER onServiceStop");

        // unregisterReceiver throws if mReceiver is not registered, so a stop needs a matching
        // earlier start.
        stopMonitorPackage();
        setPackageAvailability(PackageAvailability.UNAVAILABLE);

        return true;
    }

    /**
     * Package events arrive through mReceiver, not as service messages.
     */
    @Override
    protected void onServiceMessage(Message msg) {
        // ignore message.
    }

    public enum PackageAvailability {
        AVAILABLE,
        UNAVAILABLE,
    }

    public interface PackageStateListener {

        void onAvailable(AntivirusPackageConnection connection);

        void onUnavailable();
    }
}
