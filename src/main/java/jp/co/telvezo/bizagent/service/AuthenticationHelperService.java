/*
 * Runs one screen-capture permission request per start: a start intent carrying REQUEST_CAPTURE
 * builds a DeviceAccessController, starts key generation and opens the permission activity. The
 * outcome comes back through the bound binder as a call to setResultIntent, which passes the grant
 * or denial on to the controller. mRunning keeps a second request from starting while one is
 * active; the controller's onFinish callback clears it and stops the service.
 */
package jp.co.telvezo.bizagent.service;

import android.app.Notification;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.telvezo.bizagent.app.notification.AgentNotifications;
import jp.co.telvezo.bizagent.app.notification.AgentNotifier;
import jp.co.telvezo.bizagent.controller.DeviceAccessController;
import jp.co.telvezo.bizagent.util.BuildInfomation;

public class AuthenticationHelperService extends SubProcessService {
    private IBinder mBinder = new AuthenticationHelperBinder();

    private DeviceAccessController mDeviceAccessController = null;

    public static final String REQUEST_CAPTURE = "request_capture";
    private static final String TAG = AuthenticationHelperService.class.getSimpleName();
    /**
     * Claimed by compareAndSet in actOnStartCommand and released by onFinish or actOnDestroy, so
     * at most one controller flow runs at a time.
     */
    private AtomicBoolean mRunning = new AtomicBoolean(false);
    private DeviceAccessController.DeviceAccessEventListener mListener
            = new DeviceAccessController.DeviceAccessEventListener() {
        @Override
        public void onFinish() {
            mRunning.set(false);
            stopMySelf();
        }
    };

    @Override
    protected Class<?> getServiceClass() {
        return AuthenticationHelperService.class;
    }

    @Override
    protected boolean isRestart() {
        return false;
    }

    @Override
    protected int actOnStartCommand(Intent intent, int flags, int startId) {
        // compareAndSet comes last so the flag is only taken for a real capture request; a second
        // REQUEST_CAPTURE intent arriving before onFinish finds the flag true and is dropped.
        if (intent != null
                && intent.hasExtra(REQUEST_CAPTURE)
                && mRunning.compareAndSet(false, true)) {
            mDeviceAccessController = new DeviceAccessController(getApplicationContext(), mListener);
            mDeviceAccessController.startGenerateKey();
            mDeviceAccessController.startRequestCapturePermissionActivity();
            intent.removeExtra(REQUEST_CAPTURE);
        }
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // just to restart it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * A null intent means the user refused. Both branches use the controller created in
     * actOnStartCommand, so this must only be called while a request is running.
     */
    public void setResultIntent(Intent intent) {
        if (intent != null) {
            if (BuildInfomation.isSupportedQApi()) {
                Notification notification = AgentNotifications.createScreenCaptureNotification
                        (getApplicationContext());
                try {
                    startForeground(AgentNotifier.NotificationTags.SCREEN_CAPTURE.getRequestCode(), notification);
                } catch (Exception e) {
                    Log.e(TAG, "startForeground() failed. " + e.getMessage());
                    e.printStackTrace();
                }
            }
            mDeviceAccessController.onCapturePermissionGranted(intent);
        } else {
            mDeviceAccessController.onCapturePermissionDenied();
        }
    }

    @Override
    protected void actOnDestroy() {
        Log.i(TAG, "actOnDestroy()");
        mRunning.set(false);
        mDeviceAccessController = null;
        super.actOnDestroy();
    }

    public class AuthenticationHelperBinder extends Binder {
        public AuthenticationHelperService getService() {
            return AuthenticationHelperService.this;
        }
    }
}
