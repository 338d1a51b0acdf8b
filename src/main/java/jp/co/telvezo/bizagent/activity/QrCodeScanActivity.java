/*
 * Scans a QR code through a camera preview and returns either the decoded text or a cancellation
 * reason to the caller, through extras on the launching intent. Resume, surface creation, a
 * granted permission and a configuration change all funnel into startPreview. That method checks
 * the controller's terminate condition, the camera permission and the surface state, then posts
 * the actual preview start to the main looper. Pause and a successful decode both tear down
 * through stopPreview. The callbacks that touch the shared controller run inside mLock. The static
 * showResultErrorMessage lets the caller turn a returned cancellation reason into a toast.
 */
package jp.co.telvezo.bizagent.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.activity.ToastWrapper.DialogParam;
import jp.co.telvezo.bizagent.controller.QrCodeScanController;
import jp.co.telvezo.bizagent.controller.QrCodeScanController.QrCodeScanCallback;
import jp.co.telvezo.bizagent.controller.QrCodeScanController.QrCodeScannerCanceledReason;
import jp.co.telvezo.bizagent.util.BuildInfomation;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
@SuppressWarnings("deprecation")
public class QrCodeScanActivity extends AppCompatActivity implements Callback,
		QrCodeScanCallback {
	/**
	 * Holds the camera, the surface-created flag and the preview-started state shared by every
	 * callback here, and also receives clicks on the preview.
	 */
	private QrCodeScanController mController = new QrCodeScanController();
	private SurfaceView mCameraView;
    /**
     * Monitor that keeps lifecycle, surface, permission and decode callbacks from interleaving
     * their preview start and stop steps.
     */
    private final Object mLock = new Object[0];
	/**
	 * Main-looper handler that defers the real preview start until the current callback has
	 * returned.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private static final int REQUEST_CODE_CAMERA_PERMISSION = 1;

	/**
	 * True while a runtime camera permission request is pending; it stops startPreview from
	 * requesting twice and keeps onStop from finishing the activity.
	 */
	private boolean mPermissionRequested;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Exits before the layout is inflated; checkTerminateCondition has already set the
		// canceled result.
		if (checkTerminateCondition()) {
			finish();
			return;
		}
		// FLAG_SECURE keeps the camera preview out of screenshots and the recent-apps thumbnail.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

		setContentView(R.layout.activity_qrcode_scan);

		WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

		mController.setQrCodeScanCallback(this);

		mCameraView = findViewById(R.id.qrcode_reader_preview);
		// The holder callback makes surfaceCreated and surfaceDestroyed drive the controller's
		// surface flag.
		mCameraView.getHolder().addCallback(this);
		mCameraView.setOnClickListener(mController);
	}

	/**
	 * Returns true when the controller gives a reason and sets RESULT_CANCELED on the launching
	 * intent; for example, CAMERA_BLOCKED is stored under "qrcode_cancel_reason", while any other
	 * reason still cancels but adds no extra.
	 */
	private boolean checkTerminateCondition() {
		QrCodeScannerCanceledReason reason = mController.checkTerminateCondition(this);
		if (reason != null) {
			Intent resultIntent = this.getIntent();
			switch (reason) {
				case CAMERA_BLOCKED:
					resultIntent.putExtra("qrcode_cancel_reason", QrCodeScannerCanceledReason.CAMERA_BLOCKED);
					break;
				case CAMERA_NOT_DETECTED:
					resultIntent.putExtra("qrcode_cancel_reason", QrCodeScannerCanceledReason.CAMERA_NOT_DETECTED);
					break;
				case DEVICE_NOT_SUPPORTED:
					resultIntent.putExtra("qrcode_cancel_reason", QrCodeScannerCanceledReason.DEVICE_NOT_SUPPORTED);
					break;
				default:
					break;
			}
			setResult(Activity.RESULT_CANCELED, resultIntent);
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Detaching the click listener, the holder callback and the controller callback keeps late
		// surface or decode events from reaching a destroyed activity.
		synchronized (mLock) {
			if (null != mCameraView) {
				mCameraView.setOnClickListener(null);
				mCameraView.getHolder().removeCallback(this);
			}
			mController.setQrCodeScanCallback(null);
			super.onDestroy();
		}
	}

	/**
	 * Starts the preview only when the activity is not finishing, no terminate condition exists,
	 * permission is held and the surface exists; since several callbacks call it, whichever of
	 * resume or surface creation comes last actually starts it.
	 */
	private void startPreview() {
		if (isFinishing()) {
			return;
		}
		if (checkTerminateCondition()) {
			finish();
			return;
		}
		if (mController.hasCameraPermission(this) == true) {
			mController.openCamera();
			mController.setCameraDisplayOrientation(this);
			if (mController.isSurfaceCreated() == true) {
				// The posted task checks isPreviewStarted itself, so duplicate posts from
				// successive callbacks start the preview once.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mController.isPreviewStarted() == false) {
							try {
								// The preview size comes from the visible display frame of the
								// preview view.
								Rect rect = new Rect();
								mCameraView.getWindowVisibleDisplayFrame(rect);
								mController.setPreviewSize(rect);
								mController.setPreviewDisplay(mCameraView.getHolder());
								mController.startPreview();
							} catch (RuntimeException e) {
								Intent resultIntent = QrCodeScanActivity.this.getIntent();
								resultIntent.putExtra("qrcode_cancel_reason", QrCodeScannerCanceledReason.CAMERA_START_FAILED);
								setResult(Activity.RESULT_CANCELED, resultIntent);
								finish();
							}
						}
					}
				});
			}
		} else {
			if (mPermissionRequested == false) {
				requestRuntimePermission();
			}
		}
	}

	/**
	 * Stops the preview only if it is running, then detaches the display holder before closing the
	 * camera.
	 */
	private void stopPreview() {
		if (mController.isPreviewStarted() == true) {
			mController.stopPreview();
		}
		mController.setPreviewDisplay(null);
		mController.closeCamera();
	}

	@Override
	protected void onResume() {
		synchronized (mLock) {
			super.onResume();
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		synchronized (mLock) {
			stopPreview();
			super.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen ends the scan unless a permission request is still pending.
		if (mPermissionRequested == false) {
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void requestRuntimePermission() {
		// Before Marshmallow no request is made and the flag stays false.
		if (BuildInfomation.isSupportedMarshmallowApi() == true) {
			mPermissionRequested = true;
			requestPermissions(new String[]{"android.permission.CAMERA"}, REQUEST_CODE_CAMERA_PERMISSION);
		}
	}

	/**
	 * Only records the result; the caller finishes the activity.
	 */
	private void onCameraPermissionDenied() {
		Intent resultIntent = this.getIntent();
		resultIntent.putExtra("qrcode_cancel_reason", QrCodeScannerCanceledReason.CAMERA_NOT_PERMITTED);
		setResult(Activity.RESULT_CANCELED, resultIntent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		synchronized (mLock) {
			switch (requestCode) {
				case REQUEST_CODE_CAMERA_PERMISSION:
					// An empty grantResults array, as from an interrupted request, counts as a
					// denial.
					if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						startPreview();
					} else {
						onCameraPermissionDenied();
						finish();
					}
					break;
				default:
					super.onRequestPermissionsResult(requestCode, permissions, grantResults);
					break;
			}
			// Cleared after either outcome so that a later startPreview can request again.
			mPermissionRequested = false;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		synchronized (mLock) {
			// The flag is set first so that the isSurfaceCreated check in startPreview passes.
			mController.setSurfaceCreated(true);
			startPreview();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		synchronized (mLock) {
			// Clearing the flag stops later startPreview calls from posting a preview start
			// without a surface.
			mController.setSurfaceCreated(false);
		}
	}

	/**
	 * 構成変更時、プレビュー中であればカメラ処理をリスタートする
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		synchronized (mLock) {
			super.onConfigurationChanged(newConfig);
			// Restarts only a running preview: the controller's stopPreview is called directly,
			// and startPreview then reapplies orientation and size from the new frame.
			if (mController.isPreviewStarted() == true) {
				mController.stopPreview();
				startPreview();
			}
		}
	}

	@Override
	public void onDecode(String result) {
		synchronized (mLock) {
			// The decoded text goes back under "qrcode_result" with RESULT_OK, and the camera is
			// released before the activity finishes.
			getIntent().putExtra("qrcode_result", result);
			setResult(RESULT_OK, getIntent());
			stopPreview();
			finish();
		}
	}

	/**
	 * Reads "qrcode_cancel_reason" from the returned data, using the typed getter on Tiramisu and
	 * later, and shows a long toast for mapped reasons; null data or a missing or unmapped reason
	 * shows nothing.
	 */
	public static void showResultErrorMessage(Context context, ToastWrapper toastWrapper, String clientName, Intent data) {
		if (data != null) {
			QrCodeScannerCanceledReason reason = null;
			if (BuildInfomation.isSupportedTiramisuApi()) {
				reason = data.getSerializableExtra("qrcode_cancel_reason", QrCodeScannerCanceledReason.class);
			} else {
				reason = (QrCodeScannerCanceledReason) data.getSerializableExtra("qrcode_cancel_reason");
			}
			if (reason != null) {
				String cameraUnavailableReason = null;
				switch (reason) {
					case CAMERA_NOT_PERMITTED:
						cameraUnavailableReason = context.getString(R.string.qrcode_canceled_reason_camera_not_permitted);
						break;
					case CAMERA_BLOCKED:
						cameraUnavailableReason = context.getString(R.string.qrcode_canceled_reason_camera_blocked);
						break;
					case CAMERA_NOT_DETECTED:
					case CAMERA_START_FAILED:
						cameraUnavailableReason = context.getString(R.string.qrcode_canceled_reason_camera_not_detected);
						break;
					case DEVICE_NOT_SUPPORTED:
						cameraUnavailableReason = context.getString(R.string.qrcode_canceled_reason_device_not_supported);
						break;
					default:
						break;
				}

				if (cameraUnavailableReason != null) {
					toastWrapper.showLongLengthToast(cameraUnavailableReason, null,
							new DialogParam(context, cameraUnavailableReason, clientName));
				}
			}
		}
	}
}
