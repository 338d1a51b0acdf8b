/*
 * Returns the device serial number or null, choosing Build.getSerial() on Oreo and later and the
 * SDK SerialNumber class on Gingerbread through pre-Oreo. Both branches reject an empty value and
 * the literal "unknown". They print and swallow the exception their source can throw, then fall
 * through to null.
 */
package jp.co.telvezo.bizagent.facade.sdk;

import android.os.Build;
import android.text.TextUtils;

import jp.co.telvezo.android.sdk.base.function.device.SerialNumber;
import jp.co.telvezo.android.sdk.base.function.exception.UnavailableException;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

public class SerialNumberFacade {
    /**
     * Private, so the class is used only through its static method.
     */
    private SerialNumberFacade() {
        // Do nothing
    }

    public static String getSerialNumber() {
        // Build.getSerial() throws SecurityException when the caller lacks the permission it
        // requires. It is caught here and null is returned.
        if (BuildInfomation.isSupportedOreoApi()) {
            // Android バージョンO以上ならシリアル番号を取得
            try {
                String serial = Build.getSerial();
                // An empty string or "unknown" falls through to the final null rather than being
                // returned.
                if (!TextUtils.isEmpty(serial) && !"unknown".equals(serial)) {
                    return serial;
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        } else if (AndroidApiVersions.isSupportedGingerbreadApi()) {
            try {
                // Reached only below Oreo, when the Gingerbread check holds.
                String serial = new SerialNumber().toString();
                if (!TextUtils.isEmpty(serial) && !"unknown".equals(serial)) {
                    return serial;
                }
            } catch (UnavailableException e) {
                e.printStackTrace();
            }
        }
        // Null covers APIs below both checks, rejected values and caught exceptions, so callers
        // must handle null.
        return null;
    }
}
