/*
 * Runs the host side of an antivirus guest link. onServiceStart registers two broadcast receivers
 * and starts the pref, auth, package and service connection managers. When the guest package
 * becomes available, a service connection is started. When it connects, the auth manager decides
 * whether to establish the guest connection now, wait, or report a fatal error. setPrivateKey can
 * complete a pending authentication later. Scan and update broadcasts are turned into calls on the
 * registered handlers. Every callback and public method locks on the service instance, so
 * connection fields change under one monitor.
 */
package jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.MalwareRecord;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.ScanType;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.UpdateType;
import com.pelsavio.tmmssuite.consumer.oem.export.event.TmmsScanEvent;
import com.pelsavio.tmmssuite.consumer.oem.export.event.TmmsUpdateEvent;

import java.util.Date;

import jp.co.telvezo.android.sdk.base.function.exception.AssertException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.android.sdk.base.service.Service;
import jp.co.telvezo.android.sdk.base.service.exception.InvalidServiceStateException;
import jp.co.telvezo.bizagent.antivirusservice.extension.AntivirusGuestFacade;
import jp.co.telvezo.bizagent.antivirusservice.extension.AntivirusHostService;
import jp.co.telvezo.bizagent.antivirusservice.extension.AntivirusHostServiceEventHandler;
import jp.co.telvezo.bizagent.antivirusservice.extension.AntivirusHostType;
import jp.co.telvezo.bizagent.antivirusservice.extension.AntivirusPackageConnection;
import jp.co.telvezo.bizagent.antivirusservice.extension.AntivirusPackageConnectionManager;
import jp.co.telvezo.bizagent.antivirusservice.extension.AntivirusServiceConnection;
import jp.co.telvezo.bizagent.antivirusservice.extension.AntivirusServiceConnectionManager;
import jp.co.telvezo.bizagent.antivirusservice.extension.util.AntivirusUtil;
import jp.co.telvezo.bizagent.util.BuildInfomation;

public class TmmsHostService extends AntivirusHostService {
    private static final String TAG = TmmsHostService.class.getSimpleName();
    private static final String SERVICE_TAG = "jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsHostService";

    /**
     * Kept for registering and unregistering the two broadcast receivers.
     */
    private Context mContext;

    private AntivirusServiceConnectionManager mServiceConnectionManager;
    private AntivirusPackageConnectionManager mPackageConnectionManager;
    private TmmsAuthManager mAuthManager;
    private TmmsKeepAliveManager mKeepAliveManager;
    private TmmsPrefManager mPrefManager;
    private TmmsResumeManager mResumeManager;

    /**
     * True only between a successful doEstablishGuestConnection and the next
     * doUnestablishGuestConnection, so unestablishGuestConnection is never called without a
     * matching establish.
     */
    private boolean isGuestConnectionEstablished;
    /**
     * Set by onAvailable and cleared by onUnavailable or doStopPackageConnectionManager; it is
     * paired with mServiceConnection to build the feature facade.
     */
    private AntivirusPackageConnection mPackageConnection;
    /**
     * Set in onConnected and cleared on a pending state or stop; while non-null, onAvailable does
     * not start another connect.
     */
    private TmmsServiceConnection mServiceConnection;
    /**
     * When null, all scan broadcasts are logged and dropped.
     */
    private TmmsScanEventHandler mScanEventHandler;
    private TmmsUpdateEventHandler mUpdateEventHandler;

    /**
     * Final, so the instance registered in onServiceStart is the same one unregistered in
     * onServiceStop.
     */
    private final TmmsScanEventReceiver mScanEventReceiver = new TmmsScanEventReceiver();
    private final TmmsUpdateEventReceiver mUpdateEventReceiver = new TmmsUpdateEventReceiver();
    private final AntivirusServiceConnectionManager.ConnectionStateListener mGuestConnectionStateListener = new AntivirusServiceConnectionManager.ConnectionStateListener() {
        @Override
        public void onConnected(AntivirusServiceConnection serviceConnection) {
            synchronized (TmmsHostService.this) {
                SdkLog.i(TAG, "TMMS service connection is established");

                // Stops the resume manager, because the connection it waits for has come back;
                // onConnectionPending starts it.
                doStopResumeManager();

                // The cast assumes the service connection manager only hands out
                // TmmsServiceConnection; any other type throws ClassCastException.
                mServiceConnection = (TmmsServiceConnection) serviceConnection;

                TmmsAuthManager.AuthStatus authStatus = mAuthManager.updateServiceConnection(mServiceConnection);
                SdkLog.i(TAG, "TMMS authentication status=" + authStatus);

                // PENDING leaves the connection unestablished until setPrivateKey later yields
                // DONE; an unexpected status throws AssertException.
                switch (authStatus) {
                    case DONE:
                        doEstablishGuestConnection(mPackageConnection, mServiceConnection);
                        break;

                    case PENDING:
                        // do nothing
                        break;

                    case FAILED:
                        SdkLog.e(TAG, "Failed to update service connection.");
                        TmmsHostService.this.notifyFatalException();
                        break;

                    default:
                        throw new AssertException("unknown auth status");
                }
            }
        }

        @Override
        public void onConnectionPending() {
            synchronized (TmmsHostService.this) {
                SdkLog.i(TAG, "TMMS service connection is pending state.");
                // The connection is cleared before the auth manager is updated, so the auth
                // manager receives null and drops its reference as well.
                mServiceConnection = null;
                TmmsAuthManager.AuthStatus authStatus = mAuthManager.updateServiceConnection(mServiceConnection);
                SdkLog.i(TAG, "TMMS authentication status=" + authStatus);
                // Tears down the guest connection first and then starts the resume manager to wait
                // for the connection to return.
                TmmsHostService.this.doUnestablishGuestConnection();
                TmmsHostService.this.doStartResumeManager();
            }
        }
    };
    private final AntivirusPackageConnectionManager.PackageStateListener mGuestPackageStateListener = new AntivirusPackageConnectionManager.PackageStateListener() {
        @Override
        public void onAvailable(AntivirusPackageConnection packageConnection) {
            synchronized (TmmsHostService.this) {
                SdkLog.i(TAG, "Guest package is available.");
                // Stored even when a service connection already exists, so the newest package
                // connection is used when the guest connection is established.
                mPackageConnection = packageConnection;
                // Only the first availability starts a connect. If a service connection is already
                // held, the state is only logged as conflicting and nothing is restarted.
                if (mServiceConnection == null) {
                    if (!TmmsHostService.this.doStartConnectService()) {
                        SdkLog.e(TAG, "doStartConnectService failed.");
                        TmmsHostService.this.notifyFatalException();
                    }
                } else {
                    SdkLog.w(TAG, "State confliction.");
                }
            }
        }

        @Override
        public void onUnavailable() {
            synchronized (TmmsHostService.this) {
                SdkLog.i(TAG, "Guest package is unavailable.");
                // Only the resume manager and the package reference are reset here. The service
                // connection and any established guest connection stay as they are.
                TmmsHostService.this.doStopResumeManager();
                mPackageConnection = null;
            }
        }
    };
    private final TmmsResumeManager.ResumeEventListener mResumeEventListener = new TmmsResumeManager.ResumeEventListener() {
        @Override
        public void onResumed() {
            synchronized (TmmsHostService.this) {
                SdkLog.i(TAG, "ENTER onResumed");
            }
        }

        @Override
        public void onExpired() {
            synchronized (TmmsHostService.this) {
                SdkLog.i(TAG, "ENTER onExpired");
            }
        }
    };

    public TmmsHostService(@NonNull Context context,
                           @NonNull AntivirusHostServiceEventHandler eventHandler,
                           @NonNull String guestPackageName) {
        // The super call must come first, so the null context check follows it. A null context
        // throws before any manager is built.
        super(SERVICE_TAG, AntivirusHostType.SECUREBRAIN, eventHandler);

        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }

        // Both connection managers get the same guest package name and report to the listeners
        // above. The auth and keep-alive managers share the one pref manager.
        mPackageConnectionManager = new AntivirusPackageConnectionManager(context, guestPackageName, mGuestPackageStateListener);
        mServiceConnectionManager = new TmmsServiceConnectionManager(context,
                mGuestConnectionStateListener,
                guestPackageName);
        mPrefManager = new TmmsPrefManager(context);
        mAuthManager = new TmmsAuthManager(mPrefManager);
        mKeepAliveManager = new TmmsKeepAliveManagerAlarmImpl(context, mPrefManager);
        // The resume manager is given the service connection manager, which lets it act on the
        // connection while a pending state lasts.
        mResumeManager = new TmmsResumeManager(mServiceConnectionManager, mResumeEventListener);
        mContext = context;
    }

    private void doEstablishGuestConnection(AntivirusPackageConnection packageConnection,
                                            TmmsServiceConnection serviceConnection) {
        // A new facade wraps the current package and service connections each time the connection
        // is established.
        TmmsFeatureFacade facade = new TmmsFeatureFacade(packageConnection, serviceConnection);
        // The guest connection is established only if keep-alive starts. Otherwise nothing is
        // established, the flag stays false, and a fatal exception is reported.
        if (doStartKeepAliveManager(facade)) {
            establishGuestConnection(facade);
            isGuestConnectionEstablished = true;
        } else {
            SdkLog.e(TAG, "Failed to start keep-alive manager.");
            notifyFatalException();
        }
    }

    private void doUnestablishGuestConnection() {
        // Keep-alive is stopped even when no guest connection was established, which covers a
        // start that failed.
        this.doStopKeepAliveManager();
        // The flag makes repeated calls harmless: a second pending notice skips
        // unestablishGuestConnection.
        if (isGuestConnectionEstablished) {
            unestablishGuestConnection();
            isGuestConnectionEstablished = false;
        }
    }

    /**
     * Forwards a keep-alive fatal error to notifyFatalException while holding the service lock,
     * matching the other callbacks.
     */
    private final class KeepAliveEventListener implements TmmsKeepAliveManager.OnFatalExceptionListener {
        @Override
        public void onFatalException() {
            synchronized (TmmsHostService.this) {
                SdkLog.i(TAG, "keep-alive manager notified fatal exception.");
                TmmsHostService.this.notifyFatalException();
            }
        }
    }

    private final class TmmsScanEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            synchronized (TmmsHostService.this) {
                String action = intent.getAction();
                SdkLog.i(TAG, "TMMS event received: action=" + action);

                // Dispatches on the three actions registered in doRegisterScanEventReceiver;
                // anything else is logged and ignored.
                if (mScanEventHandler != null) {
                    if ("com.pelsavio.tmmssuite.oemoptim.receiver.ACTION_START_SCAN".equals(action)) {
                        onScanInvokedAction(intent);
                    } else if ("com.pelsavio.tmmssuite.oemoptim.receiver.ACTION_FINISH_SCAN".equals(action)) {
                        onScanCompletedAction(intent);
                    } else if ("com.pelsavio.tmmssuite.oemoptim.receiver.ACTION_DETECT_MALWARE".equals(action)) {
                        onThreatDetectedAction(intent);
                    } else {
                        SdkLog.w(TAG, "Unknown scan event.");
                    }
                } else {
                    SdkLog.w(TAG, "mScanEventReceiver is null. ignored.");
                }
            }
        }
    }

    /**
     * Reads the scan type and timestamp string from the extras and converts both before calling
     * onScanInvoked. Missing extras end the method with a warning and no handler call.
     */
    private void onScanInvokedAction(Intent intent) {
        ScanType scanType;

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            SdkLog.w(TAG, "Scan invoked, but extras are not contained.");
            return;
        }
        // With BuildInfomation support, the class-checked Bundle overload is used; otherwise the
        // untyped getParcelable is used.
        if (BuildInfomation.isSupportedTiramisuApi()) {
            scanType = bundle.getParcelable("com.pelsavio.tmmssuite.oemoptim.intent.EXTRA_SCAN_TYPE", ScanType.class);
        } else {
            scanType = bundle.getParcelable("com.pelsavio.tmmssuite.oemoptim.intent.EXTRA_SCAN_TYPE");
        }

        String timeStamp = bundle.getString("com.pelsavio.tmmssuite.oemoptim.intent.EXTRA_SCAN_TIMESTAMP");

        TmmsScanType tmmsScanType = TmmsUtil.toTmmsScanType(scanType);
        // The timestamp text is handed to AntivirusUtil for RFC 2822 parsing; a missing extra
        // passes null.
        Date date = AntivirusUtil.toDateFromRfc2822DateString(timeStamp);

        mScanEventHandler.onScanInvoked(tmmsScanType, date);
    }

    private void onScanCompletedAction(Intent intent) {
        ScanType scanType;
        TmmsScanEvent.ScanResult scanResult;

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            SdkLog.w(TAG, "Scan completed, but extras are not contained.");
            return;
        }
        if (BuildInfomation.isSupportedTiramisuApi()) {
            scanType = bundle.getParcelable("com.pelsavio.tmmssuite.oemoptim.intent.EXTRA_SCAN_TYPE", ScanType.class);
            // The scan result is read as a Serializable, unlike the scan type; the untyped branch
            // needs an explicit cast.
            scanResult = bundle.getSerializable("com.pelsavio.tmmssuite.oemoptim.intent.EXTRA_SCAN_RESULT", TmmsScanEvent.ScanResult.class);
        } else {
            scanType = bundle.getParcelable("com.pelsavio.tmmssuite.oemoptim.intent.EXTRA_SCAN_TYPE");
            scanResult = (TmmsScanEvent.ScanResult) bundle.getSerializable("com.pelsavio.tmmssuite.oemoptim.intent.EXTRA_SCAN_RESULT");
        }
        String timeStamp = bundle.getString("com.pelsavio.tmmssuite.oemoptim.intent.EXTRA_SCAN_TIMESTAMP");

        // All three values are converted before the handler is called, so onScanCompleted gets the
        // result, type and date together.
        TmmsScanResult tmmsScanResult = TmmsUtil.toTmmsScanResult(scanResult);
        TmmsScanType tmmsScanType = TmmsUtil.toTmmsScanType(scanType);
        Date date = AntivirusUtil.toDateFromRfc2822DateString(timeStamp);

        mScanEventHandler.onScanCompleted(tmmsScanResult, tmmsScanType, date);
    }

    private void onThreatDetectedAction(Intent intent) {
        Bundle bundle = intent.getExtras();

        // Without extras nothing reaches onThreatDetected; only a warning is logged.
        if (bundle != null) {
            SdkLog.i(TAG, "Malware detected.");

            try {
                MalwareRecord malwareRecord;
                if (BuildInfomation.isSupportedTiramisuApi()) {
                    malwareRecord = bundle.getParcelable("com.pelsavio.tmmssuite.oemoptim.intent.EXTRA_MALWARE_INFO", MalwareRecord.class);
                } else {
                    malwareRecord = bundle.getParcelable("com.pelsavio.tmmssuite.oemoptim.intent.EXTRA_MALWARE_INFO");
                }

                TmmsThreatInfo threatInfo = TmmsUtil.toTmmsThreatInfo(malwareRecord);
                mScanEventHandler.onThreatDetected(threatInfo);
            } catch (IllegalArgumentException e) {
                SdkLog.w(TAG, e.getMessage());
            }
        } else {
            SdkLog.w(TAG, "Malware detected, but malware info is not contained.");
        }
    }

    private final class TmmsUpdateEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            synchronized (TmmsHostService.this) {
                String action = intent.getAction();
                SdkLog.i(TAG, "TMMS event received: action=" + action);

                // Handles only the start and finish update actions registered in
                // doRegisterUpdateEventReceiver; other actions are logged.
                if (mUpdateEventHandler != null) {
                    if ("com.pelsavio.tmmssuite.oemoptim.receiver.ACTION_START_UPDATE".equals(action)) {
                        onUpdateInvokedAction(intent);
                    } else if ("com.pelsavio.tmmssuite.oemoptim.receiver.ACTION_FINISH_UPDATE".equals(action)) {
                        onUpdateCompletedAction(intent);
                    } else {
                        SdkLog.w(TAG, "Unknown scan event.");
                    }
                } else {
                    SdkLog.w(TAG, "mUpdateEventHandler is null. ignored.");
                }
            }
        }
    }

    /**
     * Reads the update type and timestamp. The timestamp key differs from the scan one
     * (EXTRA_UPDATE_TIME_STAMP), so the keys cannot be shared.
     */
    private void onUpdateInvokedAction(Intent intent) {
        UpdateType updateType;

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            SdkLog.w(TAG, "Update invoked, but extras are not contained.");
            return;
        }
        if (BuildInfomation.isSupportedTiramisuApi()) {
            updateType = bundle.getParcelable("com.pelsavio.tmmssuite.oemoptim.intent.EXTRA_UPDATE_TYPE", UpdateType.class);
        } else {
            updateType = bundle.getParcelable("com.pelsavio.tmmssuite.oemoptim.intent.EXTRA_UPDATE_TYPE");
        }
        // A missing timestamp gives null, which still goes to the date conversion.
        String timeStamp = bundle.getString("com.pelsavio.tmmssuite.oemoptim.intent.EXTRA_UPDATE_TIME_STAMP");

        TmmsUpdateType tmmsUpdateType = TmmsUtil.toTmmsUpdateType(updateType);
        Date date = AntivirusUtil.toDateFromRfc2822DateString(timeStamp);

        mUpdateEventHandler.onUpdateInvoked(tmmsUpdateType, date);
    }

    private void onUpdateCompletedAction(Intent intent) {
        UpdateType updateType;
        TmmsUpdateEvent.UpdateResult updateResult;

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            SdkLog.w(TAG, "Update completed, but extras are not contained.");
            return;
        }
        if (BuildInfomation.isSupportedTiramisuApi()) {
            updateType = bundle.getParcelable("com.pelsavio.tmmssuite.oemoptim.intent.EXTRA_UPDATE_TYPE", UpdateType.class);
            updateResult = bundle.getSerializable("com.pelsavio.tmmssuite.oemoptim.intent.EXTRA_UPDATE_RESULT", TmmsUpdateEvent.UpdateResult.class);
        } else {
            updateType = bundle.getParcelable("com.pelsavio.tmmssuite.oemoptim.intent.EXTRA_UPDATE_TYPE");
            updateResult = (TmmsUpdateEvent.UpdateResult) bundle.getSerializable("com.pelsavio.tmmssuite.oemoptim.intent.EXTRA_UPDATE_RESULT");
        }

        String timeStamp = bundle.getString("com.pelsavio.tmmssuite.oemoptim.intent.EXTRA_UPDATE_TIME_STAMP");
        // The pattern version and timestamp are used only to build TmmsSignatureInfo; they are not
        // passed on separately.
        String patternVersion = bundle.getString("com.pelsavio.tmmssuite.oemoptim.intent.EXTRA_UPDATE_PATTERN_VERSION");

        TmmsUpdateType tmmsUpdateType = TmmsUtil.toTmmsUpdateType(updateType);
        TmmsUpdateResult tmmsUpdateResult = TmmsUtil.toTmmsUpdateResult(updateResult);

        TmmsSignatureInfo signatureInfo;
        // If TmmsSignatureInfo rejects the version or timestamp, the error is logged and
        // onUpdateCompleted still runs with a null signature.
        try {
            signatureInfo = new TmmsSignatureInfo(patternVersion, timeStamp);
        } catch (IllegalArgumentException e) {
            SdkLog.e(TAG, e.getMessage());
            signatureInfo = null;
        }
        mUpdateEventHandler.onUpdateCompleted(tmmsUpdateResult, tmmsUpdateType, signatureInfo);
    }

    /**
     * Reports only whether startConnect was accepted. The connection itself arrives later through
     * onConnected or onConnectionPending.
     */
    private boolean doStartConnectService() {
        SdkLog.i(TAG, "Start connecting to the guest service.");

        if (mServiceConnectionManager.startConnect()) {
            SdkLog.i(TAG, "ServiceConnectionManager.startConnect succeeded.");
        } else {
            SdkLog.e(TAG, "ServiceConnectionManager.startConnect failed.");
            return false;
        }

        return true;
    }

    private void doStartServiceConnectionManager() {
        mServiceConnectionManager.start();
    }

    private void doStopServiceConnectionManager() {
        mServiceConnectionManager.stop();
        // The service reference is cleared with the manager, so onAvailable can start a fresh
        // connect after a restart.
        mServiceConnection = null;
    }

    private void doStartPackageConnectionManager() {
        mPackageConnectionManager.start();
    }

    private void doStopPackageConnectionManager() {
        mPackageConnectionManager.stop();
        // Clears the package reference so it cannot be used after the manager stops.
        mPackageConnection = null;
    }

    private void doStartAuthManager() {
        mAuthManager.start();
    }

    private void doStopAuthManager() {
        // The auth manager's connection is set to null before it stops, matching what
        // onConnectionPending does.
        mAuthManager.updateServiceConnection(null);
        mAuthManager.stop();
    }

    private boolean doStartKeepAliveManager(AntivirusGuestFacade guestFacade) {
        // A new listener is attached before start, so a fatal error raised during or after start
        // reaches notifyFatalException.
        mKeepAliveManager.setOnFatalExceptionListener(new KeepAliveEventListener());
        // Casts the facade, so any facade other than TmmsFeatureFacade throws ClassCastException
        // here.
        return mKeepAliveManager.start((TmmsFeatureFacade) guestFacade);
    }

    private void doStopKeepAliveManager() {
        // The listener is detached before stop, so this manager no longer has a path to
        // notifyFatalException.
        mKeepAliveManager.setOnFatalExceptionListener(null);
        mKeepAliveManager.stop();
    }

    private void doStartPrefManager() {
        mPrefManager.start();
    }

    private void doStopPrefManager() {
        mPrefManager.stop();
    }

    private void doStartResumeManager() {
        mResumeManager.start();
    }

    private void doStopResumeManager() {
        mResumeManager.stop();
    }

    private void doRegisterScanEventReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.pelsavio.tmmssuite.oemoptim.receiver.ACTION_START_SCAN");
        intentFilter.addAction("com.pelsavio.tmmssuite.oemoptim.receiver.ACTION_FINISH_SCAN");
        intentFilter.addAction("com.pelsavio.tmmssuite.oemoptim.receiver.ACTION_DETECT_MALWARE");

        // Registered as exported so the guest app's broadcasts, sent from another package, can
        // reach this receiver.
        ContextCompat.registerReceiver(mContext, mScanEventReceiver, intentFilter, ContextCompat.RECEIVER_EXPORTED);
    }

    private void doUnregisterReceiver() {
        // Only the scan receiver is unregistered here; the update receiver has its own method.
        mContext.unregisterReceiver(mScanEventReceiver);
    }

    private void doRegisterUpdateEventReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.pelsavio.tmmssuite.oemoptim.receiver.ACTION_START_UPDATE");
        intentFilter.addAction("com.pelsavio.tmmssuite.oemoptim.receiver.ACTION_FINISH_UPDATE");

        ContextCompat.registerReceiver(mContext, mUpdateEventReceiver, intentFilter, ContextCompat.RECEIVER_EXPORTED);
    }

    private void doUnregisterUpdateEventReceiver() {
        mContext.unregisterReceiver(mUpdateEventReceiver);
    }

    // === for AntivirusHostService ===

    @Override
    protected void onServiceMessage(Message message) {

    }

    @Override
    protected boolean onServiceStart() {
        SdkLog.i(TAG, "ENTER onServiceStart");
        // Receivers are registered first. The pref manager starts before the auth manager built on
        // it, and the package manager starts before the service connection manager.
        doRegisterScanEventReceiver();
        doRegisterUpdateEventReceiver();
        doStartPrefManager();
        doStartAuthManager();
        doStartPackageConnectionManager();
        doStartServiceConnectionManager();

        // Always reports success; failures show up later through the listeners as fatal
        // exceptions.
        return true;
    }

    @Override
    protected boolean onServiceStop() {
        SdkLog.i(TAG, "ENTER onServiceStop");
        // Unregisters both receivers, then stops the resume manager, prefs, auth, keep-alive, and
        // finally both connection managers, which clear their references.
        doUnregisterReceiver();
        doUnregisterUpdateEventReceiver();
        doStopResumeManager();
        doStopPrefManager();
        doStopAuthManager();
        doStopKeepAliveManager();
        doStopPackageConnectionManager();
        doStopServiceConnectionManager();
        return true;
    }

    // === for Public Interface ===

    public synchronized void setPrivateKey(@NonNull TmmsAuthPrivateKey privateKey) {
        SdkLog.i(TAG, "ENTER setPrivateKey");

        // Fails with InvalidServiceStateException unless the service is started, because the auth
        // manager runs only between start and stop.
        if (getServiceState() != Service.ServiceState.STARTED) {
            throw new InvalidServiceStateException("TmmsHostService is not started.");
        }

        TmmsAuthManager.AuthStatus authStatus = mAuthManager.updateAuthPrivateKey(privateKey);
        SdkLog.i(TAG, "TMMS authentication status=" + authStatus);

        // null: the key is unchanged or already authenticated.
        if (authStatus == null) {
            SdkLog.i(TAG, "authentication process ignored.");
            return;
        }

        switch (authStatus) {
            case DONE:
                // Uses the connections currently stored, the same way onConnected does when auth
                // completes there.
                doEstablishGuestConnection(mPackageConnection, mServiceConnection);
                break;

            case PENDING:
                // do nothing
                break;

            case FAILED:
                SdkLog.e(TAG, "Failed to update private key.");
                TmmsHostService.this.notifyFatalException();
                break;

            // Any other non-null status is logged and ignored here, unlike onConnected, which
            // throws.
            default:
                SdkLog.i(TAG, "authentication process ignored.");
                break;
        }
    }

    public synchronized TmmsPrefManager getPrefManager() {
        // Returns the shared pref manager instance itself, the same one the auth and keep-alive
        // managers use.
        return mPrefManager;
    }

    public synchronized void setScanEventHandler(TmmsScanEventHandler scanEventHandler) {
        SdkLog.i(TAG, "ENTER setScanEventHandler");
        // Can be set to null to stop dispatching scan events; the receivers stay registered.
        mScanEventHandler = scanEventHandler;
    }

    public synchronized void setUpdateEventHandler(TmmsUpdateEventHandler updateEventHandler) {
        SdkLog.i(TAG, "ENTER setUpdateEventHandler");
        // A null handler makes the update receiver drop events with a warning.
        mUpdateEventHandler = updateEventHandler;
    }
}
