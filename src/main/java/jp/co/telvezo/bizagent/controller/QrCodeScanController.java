/*
 * Drives the back camera for QR scanning. It checks whether scanning can run at all (OS level,
 * camera feature, device policy), opens the camera and picks a preview size close to the surface's
 * aspect ratio. It then rotates the preview to match the display and decodes each preview frame
 * with ZXing. Once startPreview registers this object as the preview callback, frames flow into
 * onPreviewFrame, and each decoded text goes to the QrCodeScanCallback. openCamera must come
 * before setPreviewSize, setCameraDisplayOrientation, setPreviewDisplay and startPreview, since
 * they act on the held camera. Taps on a view using this listener request autofocus, and
 * isFocusRunning keeps one request in flight.
 */
package jp.co.telvezo.bizagent.controller;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.telvezo.bizagent.controller.permission.AgentPermissionController;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
public class QrCodeScanController implements Camera.PreviewCallback, Camera.AutoFocusCallback, View.OnClickListener {

    private static final String TAG = QrCodeScanController.class.getSimpleName();

    /**
     * Smallest preview area, 153600 pixels, that getBestPreviewSize will consider; smaller
     * supported sizes are dropped before ratio matching.
     */
    private static final int MIN_PREVIEW_PIXELS = 320 * 480;
    /**
     * Fraction of each preview dimension used for the square scan window; a 1280x720 preview gives
     * 800 and 450, and the smaller, 450, becomes the square's side.
     */
    private static final float SCAN_FRAME_RATIO = 0.625f;
    /**
     * Lower bounds that lift a scaled dimension back up to at least 240 pixels for small previews.
     */
    private static final int MIN_FRAME_WIDTH = 240;
    private static final int MIN_FRAME_HEIGHT = 240;

    public static final String QRCODE_CANCEL_REASON = "qrcode_cancel_reason";
    public static final String QRCODE_RESULT = "qrcode_result";

    /**
     * The held camera, null before openCamera and after closeCamera; setPreviewSize,
     * setPreviewDisplay, startPreview and stopPreview do nothing while it is null.
     */
    private Camera mCamera;
    /**
     * Set and read only by callers through setSurfaceCreated and isSurfaceCreated.
     */
    private boolean surfaceCreated;
    /**
     * True between startPreview and stopPreview; setPreviewDisplay skips rebinding the surface
     * while it is set.
     */
    private boolean previewStarted;

    private QrCodeScanCallback mCallback;
    /**
     * True while an autofocus request is outstanding; onClick claims it with compareAndSet so
     * repeated taps start no second request, and onAutoFocus and startPreview clear it.
     */
    private AtomicBoolean isFocusRunning = new AtomicBoolean(false);

    /**
     * checkTerminateCondition returns only the first three values; the permission and
     * start-failure values are not returned by anything in this class.
     */
    public enum QrCodeScannerCanceledReason {
        DEVICE_NOT_SUPPORTED,
        CAMERA_NOT_DETECTED,
        CAMERA_BLOCKED,
        CAMERA_NOT_PERMITTED,
        CAMERA_START_FAILED
    }

    /**
     * onDecode fires once per successfully decoded frame, so a code held in view is reported again
     * for each frame that decodes.
     */
    public interface QrCodeScanCallback {
        void onDecode(String result);
    }

    public QrCodeScanController() {
    }

    /**
     * Checks in order OS level, camera presence, then device-policy block, and returns the first
     * failing reason, or null when all pass; runtime permission is checked separately by
     * hasCameraPermission.
     */
    public QrCodeScannerCanceledReason checkTerminateCondition(Context context) {
        if (!isSupportedOsVersion()) {
            return QrCodeScannerCanceledReason.DEVICE_NOT_SUPPORTED;
        }

        if (!hasCamera(context)) {
            return QrCodeScannerCanceledReason.CAMERA_NOT_DETECTED;
        }

        if (isCameraBlocked(context)) {
            return QrCodeScannerCanceledReason.CAMERA_BLOCKED;
        }

        return null;
    }

    private boolean isSupportedOsVersion() {
        return AndroidApiVersions.isSupportedIceCreamSandwichMR1Api();
    }

    private boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * getCameraDisabled with a null admin asks whether any active admin disables the camera; with
     * no policy service the camera is treated as not blocked.
     */
    private boolean isCameraBlocked(Context context) {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (dpm != null) {
            return dpm.getCameraDisabled((ComponentName) null);
        }

        return false;
    }

    public boolean hasCameraPermission(Context context) {
        return new AgentPermissionController(context).checkCameraPermission();
    }

    public boolean isSurfaceCreated() {
        return surfaceCreated;
    }

    public void setSurfaceCreated(boolean surfaceCreated) {
        this.surfaceCreated = surfaceCreated;
    }

    public boolean isPreviewStarted() {
        return previewStarted;
    }

    public void setQrCodeScanCallback(QrCodeScanCallback callback) {
        mCallback = callback;
    }

    /**
     * Opens only when no camera is held, so repeated calls keep the same instance; Camera.open
     * throws a RuntimeException when the camera is unavailable, and that reaches the caller.
     */
    public void openCamera() {
        if (mCamera == null) {
            mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            printSupportedPreviewFormat();
            printCurrentPreviewFormat();
        }
    }

    /**
     * Clearing the reference lets a later openCamera open the camera again.
     */
    public void closeCamera() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Passes the held camera straight through, so the camera must already be open.
     */
    public void setCameraDisplayOrientation(Activity activity) {
        setCameraDisplayOrientation(activity, Camera.CameraInfo.CAMERA_FACING_BACK, mCamera);
    }

    /**
     * Combines the camera sensor's mounting angle with the display rotation to get the preview
     * rotation that shows the image upright.
     */
    public static void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        int rotation = 0;
        Display display;

        if (BuildInfomation.isSupportedRApi()) {
            display = activity.getDisplay();
        } else {
            display = activity.getWindowManager().getDefaultDisplay();
        }

        // Without a display the method returns before touching the camera, leaving its current
        // orientation.
        if (display == null) {
            Log.e(TAG, "Can not get display");
            return;
        }

        switch (display.getRotation()) {
            case Surface.ROTATION_0:
                rotation = 0;
                break;
            case Surface.ROTATION_90:
                rotation = 90;
                break;
            case Surface.ROTATION_180:
                rotation = 180;
                break;
            case Surface.ROTATION_270:
                rotation = 270;
                break;
        }

        // For a back camera with sensor orientation 90 and display at ROTATION_90, (90 - 90 + 360)
        // % 360 = 0; a front camera is mirrored, so the same values give (90 + 90) % 360 = 180,
        // then (360 - 180) % 360 = 180.
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + rotation) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - rotation + 360) % 360;
        }

        camera.setDisplayOrientation(result);
    }

    /**
     * Picks a supported size for the surface's width and height and writes it only when its width
     * differs from the current preview width, skipping setParameters otherwise; Android expects
     * preview size changes while preview is stopped.
     */
    public void setPreviewSize(Rect surfaceFrame) {
        if (mCamera == null) {
            return;
        }

        Camera.Parameters parameters = mCamera.getParameters();

        Camera.Size bestPreviewSize = getBestPreviewSize(parameters, surfaceFrame.width(), surfaceFrame.height());
        Camera.Size afterBestPreviewSize = parameters.getPreviewSize();

        if (bestPreviewSize.width != afterBestPreviewSize.width) {
            parameters.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
            mCamera.setParameters(parameters);
        }
    }

    /**
     * Logs the supported formats as ImageFormat integer constants, for diagnostics only.
     */
    private void printSupportedPreviewFormat() {
        if (mCamera != null) {
            Camera.Parameters params = mCamera.getParameters();
            if (params != null) {
                List<Integer> previewFormats = params.getSupportedPreviewFormats();
                if (previewFormats != null) {
                    Log.i(TAG, "Supported preview formats: " + previewFormats.toString());
                }
            }
        }
    }

    private void printCurrentPreviewFormat() {
        if (mCamera != null) {
            Camera.Parameters params = mCamera.getParameters();
            if (params != null) {
                Log.i(TAG, "Current preview format: " + params.getPreviewFormat());
            }
        }
    }

    /**
     * Binds the surface only while preview is not running; an IOException is printed and otherwise
     * ignored.
     */
    public void setPreviewDisplay(SurfaceHolder surfaceHolder) {
        if (mCamera != null) {
            if (!previewStarted) {
                try {
                    mCamera.setPreviewDisplay(surfaceHolder);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Starts preview, then registers this object so every frame reaches onPreviewFrame, and clears
     * the focus flag so a tap can request focus after a restart.
     */
    public void startPreview() {
        if (mCamera != null) {
            mCamera.startPreview();
            mCamera.setPreviewCallback(this);
            previewStarted = true;

            isFocusRunning.set(false);
        }
    }

    /**
     * Unregisters the frame callback before stopping, so onPreviewFrame is not called for this
     * camera once stopped.
     */
    public void stopPreview() {
        if (mCamera != null) {
            previewStarted = false;
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
        }
    }

    /**
     * PreviewSizeは以下のように選ぶ
     *
     * MIN_PREVIEW_PIXELS以上のサイズのうち、表示領域の比率に最も近いもの(同じならサイズが大きいもの)。
     * 該当するサイズがなければ最大のサイズ。
     */
    private Camera.Size getBestPreviewSize(Camera.Parameters parameters, final int displayWidth, final int displayHeight) {

        List<Camera.Size> rawSupported = parameters.getSupportedPreviewSizes();

        // Works on a new list so sorting and removal leave the parameters' own list untouched.
        List<Camera.Size> sortedSupportedSizes = new ArrayList<>(rawSupported);

        // Orders by area, largest first, so index 0 is the largest size, kept as the fallback
        // below.
        Collections.sort(sortedSupportedSizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size size1, Camera.Size size2) {
                int area1 = size1.height * size1.width;
                int area2 = size2.height * size2.width;

                if (area1 > area2) {
                    return -1;
                } else if (area1 < area2) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        // Taken before filtering so it survives even when every size is under the area floor.
        Camera.Size defaultSize = sortedSupportedSizes.get(0);

        Iterator<Camera.Size> it = sortedSupportedSizes.iterator();
        while (it.hasNext()) {
            Camera.Size supportedPreviewSize = it.next();
            int bestPlanarArea = supportedPreviewSize.width * supportedPreviewSize.height;
            // MIN_PREVIEW_PIXELSより小さいものを捨てる
            if (bestPlanarArea < MIN_PREVIEW_PIXELS) {
                it.remove();
            }
        }

        if (sortedSupportedSizes.isEmpty()) {
            return defaultSize;
        }

        // Ratio is always long side over short side, so a portrait 1080x1920 surface gives
        // 1920/1080 ≈ 1.778, comparable with each size's width/height.
        double originalRatio;
        if (displayWidth < displayHeight) {
            originalRatio = (double) displayHeight / displayWidth;
        } else {
            originalRatio = (double) displayWidth / displayHeight;
        }

        // Against 1.778, 1280x720 (ratio 1.778, distance 0) sorts before 800x600 (ratio 1.333,
        // distance about 0.444); equal distances fall back to larger area first.
        Collections.sort(sortedSupportedSizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size size1, Camera.Size size2) {
                double ratio1 = (double) size1.width / size1.height;
                double ratio2 = (double) size2.width / size2.height;

                double distance1 = Math.abs(originalRatio - ratio1);
                double distance2 = Math.abs(originalRatio - ratio2);

                if (distance1 < distance2) {
                    return -1;
                } else if (distance2 < distance1) {
                    return 1;
                } else {
                    int area1 = size1.height * size1.width;
                    int area2 = size2.height * size2.width;

                    return area2 - area1; // descent
                }
            }
        });

        return sortedSupportedSizes.get(0);
    }

    /**
     * Scales and truncates, then raises to the minimum; a 320 dimension gives 320 * 0.625 = 200,
     * which becomes 240.
     */
    private int getDesiredScanFrameInRange(int dimension, int minFrame) {
        return Math.max(minFrame, (int) (dimension * SCAN_FRAME_RATIO));
    }

    private int getDesiredScanWidth(int previewWidth) {
        return getDesiredScanFrameInRange(previewWidth, MIN_FRAME_WIDTH);
    }

    private int getDesiredScanHeight(int previewHeight) {
        return getDesiredScanFrameInRange(previewHeight, MIN_FRAME_HEIGHT);
    }

    /**
     * Decodes a centered square crop of the frame whose side is the smaller scaled dimension; a
     * 1280x720 preview gives side 450 at left (1280 - 450) / 2 = 415 and top (720 - 450) / 2 =
     * 135, and PlanarYUVLuminanceSource reads only luminance bytes at the start of the data.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();

        Result result = null;

        try {
            int desiredScanWidth = getDesiredScanWidth(size.width);
            int desiredScanHeight = getDesiredScanHeight(size.height);

            int frameSize = Math.min(desiredScanWidth, desiredScanHeight);
            int frameLeft = (size.width - frameSize) / 2;
            int frameTop = (size.height - frameSize) / 2;

            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
                    size.width,
                    size.height,
                    frameLeft,
                    frameTop,
                    frameSize,
                    frameSize,
                    true);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            QRCodeReader reader = new QRCodeReader();
            // When no code is found or it cannot be read, decode throws; these exceptions and
            // out-of-bounds reads are caught below and leave result null, so the frame is skipped
            // silently.
            result = reader.decode(bitmap);
        } catch (ArrayIndexOutOfBoundsException e) {

        } catch (NotFoundException e) {

        } catch (FormatException e) {

        } catch (ChecksumException e) {

        }

        // Only a successful decode reaches the callback, and only when one has been set.
        if (result != null) {
            String rawResult = result.getText();
            if (mCallback != null) {
                mCallback.onDecode(rawResult);
            }
        }
    }

    /**
     * Clears the flag whatever the focus outcome, so the next tap can refocus.
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        isFocusRunning.set(false);
    }

    /**
     * A tap starts autofocus only if none is running, cancelling any focus the camera still has
     * pending first; with no camera the flag is reset at once so later taps are not locked out.
     */
    @Override
    public void onClick(View v) {
        if (isFocusRunning.compareAndSet(false, true)) {
            if (mCamera != null) {
                mCamera.cancelAutoFocus();
                mCamera.autoFocus(this);
            } else {
                isFocusRunning.set(false);
            }
        }
    }
}
