/*
 * Reads the android_id value from the gservices content provider and returns it as hex, or null
 * when the cursor, row or value is unusable.
 */
package jp.co.telvezo.bizagent.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class GsfUtils {

    private GsfUtils() {
    }

    private static final String GSF_GSERVICES_URI = "content://com.google.android.gsf.gservices";
    private static final String ANDROID_ID = "android_id";

    public static String getGsfAndroidId(Context context) {
        Uri URI = Uri.parse(GSF_GSERVICES_URI);
        String[] params = { ANDROID_ID };
        Cursor c = context.getContentResolver().query(URI, null, null, params, null);

        // The value is read from the second column, so fewer than two columns counts as no data;
        // this branch closes the cursor itself because the finally below is not reached.
        if (c == null || !c.moveToFirst() || c.getColumnCount() < 2){
            if (c != null) {
                c.close();
            }
            return null;
        }

        try {
            // The decimal string "255" becomes "ff", and "-1" becomes "ffffffffffffffff"; a null,
            // non-numeric or out-of-range string ends in NumberFormatException and null.
            return Long.toHexString(Long.parseLong(c.getString(1)));

        } catch (NumberFormatException e) {
            return null;

        } finally {
            c.close();
        }
    }

}
