/*
 * Storage state helpers built on StorageManagerCompat. isInsertedSd is true when any SD path
 * reports mounted, mounted read-only, shared or checking. For example, one "mounted" path among
 * several "removed" ones is enough. "unknown" marks a state that could not be read, and
 * isKnownState rejects it along with null.
 */
package jp.co.telvezo.bizagent.storage;

import android.content.Context;
import android.os.Environment;

public class StorageStates {
    static final String MEDIA_UNKNOWN = "unknown";

    private StorageStates() {
    }

    public static boolean isInsertedSd(Context context) {
        boolean ret = false;
        // A new StorageManagerCompat is built on each call, so the volume list is read again every
        // time.
        StorageManagerCompat storageManager = new StorageManagerCompat(context);
        for (String path : storageManager.getSdCardPath()) {
            // Without an early exit, every path is queried; an empty path set gives false.
            ret |= isMountedOrSharedState(storageManager.getExternalStorageState(path));
        }
        return ret;
    }

    public static boolean isKnownState(String state) {
        return state != null && !MEDIA_UNKNOWN.equals(state);
    }

    private static boolean isMountedOrSharedState(String state) {
        return Environment.MEDIA_MOUNTED.equals(state)
                || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)
                || Environment.MEDIA_SHARED.equals(state)
                || Environment.MEDIA_CHECKING.equals(state);
    }
}
