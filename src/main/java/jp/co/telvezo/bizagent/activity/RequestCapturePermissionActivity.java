/*
 * Obtains the user's screen-capture consent for AuthenticationHelperService. It binds to the
 * service on create. Once connected, it opens the MediaProjection consent screen only when the
 * screen is on and unlocked, and otherwise reports null at once. The consent data, or null on
 * denial, is passed to the service through setResultIntent. The activity then finishes with no
 * transition animation and unbinds in onDestroy.
 */
package jp.co.telvezo.bizagent.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.projection.MediaProjectionConfig;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.service.AuthenticationHelperService;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class RequestCapturePermissionActivity extends Activity implements ServiceConnection {
    private static final String TAG = RequestCapturePermissionActivity.class.getSimpleName();

    private final static int REQUEST_CODE_SCREEN_CAPTURE = 100;

    /**
     * Set on connection and cleared on disconnection; mService is read and written only inside
     * synchronized methods.
     */
    private AuthenticationHelperService.AuthenticationHelperBinder mBinder;
    private AuthenticationHelperService mService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero animation resources suppress the enter transition, and finish does the same for the
        // exit.
        overridePendingTransition(0, 0);
        if (mBinder == null) {
            Intent intent = new Intent(this.getApplicationContext(), AuthenticationHelperService.class);
            // If binding fails, there is no service to receive a result, so the activity closes at
            // once.
            if (!bindService(intent, this, BIND_AUTO_CREATE)) {
                finish();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        unbindService(this);
        super.onDestroy();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // A null binder is ignored, so no consent screen opens.
        if (service != null) {
            mBinder = (AuthenticationHelperService.AuthenticationHelperBinder) service;
            setService(mBinder.getService());
            requestScreenCapturePermission();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mBinder = null;
        setService(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_CODE_SCREEN_CAPTURE == requestCode) {
            // Any non-OK result, including a user cancel, reaches the service as null data.
            if (resultCode != RESULT_OK) {
                Log.i(TAG, "permission denied");
                sendResultIntent(null);
            } else {
                Log.i(TAG, "permission granted");
                sendResultIntent(data);
            }
        }
    }

    private void requestScreenCapturePermission(){
        if (AndroidApiVersions.isSupportedLollipopApi()) {
            // Consent is requested only while the screen is on and unlocked.
            if (AgentUtil.isScreenOn(this.getApplicationContext()) && !AgentUtil.isScreenLocked(this.getApplicationContext()) ) {
                startActivityForResult(createScreenCaptureIntent(), REQUEST_CODE_SCREEN_CAPTURE);
            }else{
                sendResultIntent(null);
            }
        }else{
            sendResultIntent(null);
        }
    }

    private Intent createScreenCaptureIntent(){
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        Intent intent;
        // On Upside Down Cake and later, the consent intent is configured for the default display.
        if (BuildInfomation.isSupportedUpsideDownCakeApi()) {
            intent = mediaProjectionManager.createScreenCaptureIntent(MediaProjectionConfig.createConfigForDefaultDisplay());
        } else {
            intent = mediaProjectionManager.createScreenCaptureIntent();
        }
        return intent;
    }

    private synchronized void setService(AuthenticationHelperService service) {
        this.mService = service;
    }

    /**
     * Shares the monitor with setService so that a disconnect cannot clear mService between the
     * null check and the call; each call finishes the activity, even when no service is set.
     */
    private synchronized void sendResultIntent(Intent data) {
        if (mService != null) {
            mService.setResultIntent(data);
        }
        finish();
    }
}
