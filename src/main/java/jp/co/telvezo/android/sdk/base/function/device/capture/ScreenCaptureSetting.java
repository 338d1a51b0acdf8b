package jp.co.telvezo.android.sdk.base.function.device.capture;

import android.os.Build;
import android.os.Environment;

import java.io.File;

import jp.co.telvezo.android.sdk.base.function.exception.UnavailableException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Where the device saves the screen captures that the system screenshot function takes.
 */
public class ScreenCaptureSetting {

    private static final String TAG = ScreenCaptureSetting.class.getName();

    /** Folder under Pictures that the system screenshot function saves into. */
    private static final String SCREENSHOTS_DIRECTORY = "Screenshots";

    /** Image format of the system screenshots. */
    private static final String IMAGE_FORMAT = "png";

    /**
     * Screen capture folder and image format of the device.
     */
    public static class ScreenCaptureDeviceInfo {

        private final String mSavedDirectoryPath;

        private final String mImageFormat;

        ScreenCaptureDeviceInfo(String savedDirectoryPath, String imageFormat) {
            mSavedDirectoryPath = savedDirectoryPath;
            mImageFormat = imageFormat;
        }

        public String getSavedDirectoryPath() {
            return mSavedDirectoryPath;
        }

        public String getImageFormat() {
            return mImageFormat;
        }
    }

    private ScreenCaptureSetting() {
    }

    /**
     * Returns the capture folder of the device. The system screenshot function exists from Ice
     * Cream Sandwich on; below it this throws UnsupportedOperationException. Throws
     * UnavailableException when the external storage holding the folder is not mounted.
     */
    public static ScreenCaptureDeviceInfo getScreenCaptureDeviceInfo() {
        SdkLog.i(TAG, "ENTER getScreenCaptureDeviceInfo");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            throw new UnsupportedOperationException("No screenshot function. API level = "
                    + Build.VERSION.SDK_INT);
        }
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            throw new UnavailableException("external storage is not mounted.");
        }

        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File saved = new File(pictures, SCREENSHOTS_DIRECTORY);
        return new ScreenCaptureDeviceInfo(saved.getAbsolutePath(), IMAGE_FORMAT);
    }
}
