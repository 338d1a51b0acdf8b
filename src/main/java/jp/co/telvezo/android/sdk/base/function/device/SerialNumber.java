package jp.co.telvezo.android.sdk.base.function.device;

import android.os.Build;

import jp.co.telvezo.android.sdk.base.function.exception.UnavailableException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Hardware serial number of the device as the platform reports it before Android O
 * (Build.SERIAL, the value of ro.serialno). It reads "unknown" when the device has none.
 */
public class SerialNumber {

    private static final String TAG = SerialNumber.class.getName();

    /**
     * Returns the serial number. Throws UnavailableException when the platform gives no value.
     */
    @Override
    public String toString() {
        SdkLog.i(TAG, "ENTER toString");
        @SuppressWarnings("deprecation")
        String serial = Build.SERIAL;
        if (serial == null) {
            throw new UnavailableException("Build.SERIAL is not available.");
        }
        return serial;
    }
}
