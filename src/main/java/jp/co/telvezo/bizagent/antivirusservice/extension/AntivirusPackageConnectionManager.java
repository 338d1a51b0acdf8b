/*
 * Watches whether one named package is installed and reports this to a PackageStateListener.
 * Starting the service registers a package broadcast receiver and then checks PackageManager,
 * which calls either onAvailable with version data or onUnavailable. Later broadcasts that add,
 * remove or restart that package repeat the report. mPackageAvailability records the last known
 * state and is used for logging. Stopping unregisters the receiver and marks the state unavailable
 * without calling the listener, so onServiceStart must have run before onServiceStop.
 */
package jp.co.telvezo.bizagent.antivirusservice.extension;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Message;

import androidx.core.content.ContextCompat;

import jp.co.telvezo.android.sdk.base.function.exception.AssertException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.android.sdk.base.service.Service;

public class AntivirusPackageConnectionManager extends Service {

    private static final String TAG = "AntivirusPackageConnectionManager";

    private static final String SERVICE_TAG = AntivirusHostService.SERVICE_TAG_PREFIX +
            TAG;

    public static interface PackageStateListener {

        void onAvailable(AntivirusPackageConnection pGuestConnection);

        void onUnavailable();

    }

    public static enum PackageAvailability {

        AVAILABLE,

        UNAVAILABLE

    }

    /**
     * All three arguments are required. The state starts UNAVAILABLE until onServiceStart checks
     * the package.
     */
    public AntivirusPackageConnectionManager(Context pContext, String pPackageName,
                                             PackageStateListener pListener) {
        super(SERVICE_TAG);
        if (pContext == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (pPackageName == null) {
            throw new IllegalArgumentException("packageName is null");
        }
        if (pListener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        mContext = pContext;
        mPackageStateListener = pListener;
        mPackageName = pPackageName;
        mPackageAvailability = PackageAvailability.UNAVAILABLE;
    }

    @Override
    protected boolean onServiceStart() {
        SdkLog.i(TAG, "ENTER onServiceStart");
        // The receiver is registered before the first check, so a change right after the check
        // still arrives as a broadcast.
        startMonitorPackage();

        // パッケージ情報を確認して、利用可否を通知する
        updatePackageAvailability();
        return true;
    }

    @Override
    protected void onServiceMessage(Message pMessage) {
    }

    @Override
    protected boolean onServiceStop() {
        SdkLog.i(TAG, "ENTER onServiceStop");
        stopMonitorPackage();
        // Only the recorded state changes here; the listener gets no onUnavailable call on stop.
        setPackageAvailability(PackageAvailability.UNAVAILABLE);
        return true;
    }

    //--------------------------------------------------------------------------

    private void updatePackageAvailability() {
        // Both outcomes notify the listener even when the state does not change, so each start
        // produces exactly one callback.
        PackageAvailability nextStat;
        AntivirusPackageConnection connection = createPackageConnection();
        if (connection != null) {
            notifyAvailable(connection);
            nextStat = PackageAvailability.AVAILABLE;
        } else {
            notifyUnavailable();
            nextStat = PackageAvailability.UNAVAILABLE;
        }
        setPackageAvailability(nextStat);
    }

    private void setPackageAvailability(PackageAvailability pNextPackageAvailability) {
        // Only logs and stores the state; callers notify the listener separately.
        if (mPackageAvailability != pNextPackageAvailability) {
            SdkLog.i(TAG, "Guest package availability changed:[" + mPackageAvailability + "]->" +
                    "[" + pNextPackageAvailability + "]");
            mPackageAvailability = pNextPackageAvailability;
        } else {
            SdkLog.i(TAG, "Guest package availability not changed:" + mPackageAvailability);
        }
    }

    private void startMonitorPackage() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_RESTARTED);
        // Package broadcasts carry a package: URI, and an intent with data matches only a filter
        // that names its scheme, so without this line none of the three actions would arrive.
        filter.addDataScheme("package");
        ContextCompat.registerReceiver(mContext, mReceiver, filter, ContextCompat
                .RECEIVER_EXPORTED);
    }

    private void stopMonitorPackage() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this must follow startMonitorPackage.
        mContext.unregisterReceiver(mReceiver);
    }

    private void doConnectPackage() {
        // Unlike the start path, a failed lookup here logs an error, sends no callback and leaves
        // the previous state.
        AntivirusPackageConnection connection = createPackageConnection();
        if (connection != null) {
            notifyAvailable(connection);
            setPackageAvailability(PackageAvailability.AVAILABLE);
        } else {
            SdkLog.e(TAG, "failed to create GuestPackageConnection.");
        }
    }

    private void doDisconnectPackage() {
        // The state is set before the listener is told, which is the reverse of the connect path.
        setPackageAvailability(PackageAvailability.UNAVAILABLE);
        notifyUnavailable();
    }

    private void notifyAvailable(AntivirusPackageConnection pPackageConnection) {
        mPackageStateListener.onAvailable(pPackageConnection);
    }

    private void notifyUnavailable() {
        mPackageStateListener.onUnavailable();
    }

    /**
     * Returns null when PackageManager throws NameNotFoundException because the package is absent;
     * flags 0 requests basic info, which includes the version name and code.
     */
    private AntivirusPackageConnection createPackageConnection() {
        PackageManager manager = mContext.getPackageManager();
        AntivirusPackageConnection connection = null;
        try {
            // アプリがなければ例外発生したい
            PackageInfo packageInfo = manager.getPackageInfo(mPackageName, 0);
            connection = new AntivirusPackageConnection(packageInfo);
        } catch (PackageManager.NameNotFoundException e) {
            SdkLog.i(TAG, e.getMessage());
        }
        return connection;
    }

    ////////////////////////////////////////////////////////////////////////////////

    private String fetchPackageName(Intent pIntent) {
        Uri data = pIntent.getData();
        // For a package: URI, the scheme-specific part is the package name; pIntent must carry
        // data.
        String name = data.getEncodedSchemeSpecificPart();
        return name;
    }

    private boolean isSecureBrainPackage(Intent pIntent) {
        String pkgName = fetchPackageName(pIntent);
        // Requires an exact match with mPackageName, so onReceive drops broadcasts for every other
        // package.
        return pkgName.equals(mPackageName);
    }

    /*
     * Constructor
     */

    private Context mContext;
    private PackageStateListener mPackageStateListener;
    private PackageAvailability mPackageAvailability;

    private String mPackageName;

    /*
     * BroadcastReceiver for Package Manager
     */

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context pContext, Intent pIntent) {
            if (!isSecureBrainPackage(pIntent)) {
                return;
            }
            String action = pIntent.getAction();
            SdkLog.i(TAG, mPackageName + " state changed: action=" + action);
            // ADDED and RESTARTED both read the package info again, so a reinstall refreshes the
            // version data; REMOVED reports unavailable without a lookup.
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                doConnectPackage();
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                doDisconnectPackage();
            } else if (Intent.ACTION_PACKAGE_RESTARTED.equals(action)) {
                doConnectPackage();
            } else {
                // Reached only if the filter gains an action that has no branch here.
                throw new AssertException("unknown package manager event.");
            }
        }
    };

}
