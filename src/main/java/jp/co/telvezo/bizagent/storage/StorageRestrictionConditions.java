/*
 * Static device and platform checks that decide which storage restrictions apply, plus a cache of
 * mountable paths kept as one comma-separated preference under "mountable_pathes". The cache is
 * used only before Marshmallow. On later versions the add and set methods do nothing and the
 * getter returns an empty set. Adding a path reads the whole set, adds to it and writes the whole
 * set back.
 */
package jp.co.telvezo.bizagent.storage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

public class StorageRestrictionConditions {

    /**
     * isUnmountFailedDevices is true from JB MR1 on, so standard unmount holds only below that
     * level and only on models outside the relative-unmount pair.
     */
    public static boolean isSupportedStandardUnmount() {
        return !isUnmountFailedDevices() && !isSupportedRelativeUnmount();
    }

    /**
     * Exact comparison of Build.MODEL with two model names.
     */
    public static boolean isSupportedRelativeUnmount() {
        return "V-T500-J".equals(Build.MODEL) || "V-T500-WJ".equals(Build.MODEL);
    }

    /**
     * Lock and wipe never both hold: both need JB MR1 or later, and a wipe-failed device gets lock
     * instead of wipe.
     */
    public static boolean isSupportedSdCardLock() {
        return isWipeOptionTargetDevices() && isWipeFailedDevices();
    }

    public static boolean isSupportedSdCardWipe() {
        return isWipeOptionTargetDevices() && !isWipeFailedDevices();
    }

    private static boolean isWipeOptionTargetDevices() {
        return AndroidApiVersions.isSupportedJellyBeanMR1Api();
    }

    private static boolean isUnmountFailedDevices() {
        return AndroidApiVersions.isSupportedJellyBeanMR1Api();
    }

    /**
     * From JB MR2 on, every device counts as wipe-failed, except the exempted model while it runs
     * below KitKat. One other model counts as wipe-failed at any level.
     */
    private static boolean isWipeFailedDevices() {
        // 4.4未満のSC-02Eは問題なし
        if (!AndroidApiVersions.isSupportedKitKatApi() && "SC-02E".equals(Build.MODEL)) {
            return false;
        }
        return AndroidApiVersions.isSupportedJellyBeanMR2Api() || "AT703".equals(Build.MODEL);
    }

    private static boolean useCachePath() {
        return !BuildInfomation.isSupportedMarshmallowApi();
    }

    public static void addMountableCachePath(Context context, Intent intent) {
        if (!useCachePath()) {
            return;
        }

        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                // The URI's decoded path is stored as an absolute path.
                addMountableCachePath(context, new File(uri.getPath()).getAbsolutePath());
            }
        }
    }

    /**
     * Empty paths are ignored, and a path already cached collapses into the set without change.
     */
    public static void addMountableCachePath(Context context, String path) {
        if (!useCachePath()) {
            return;
        }

        if (!TextUtils.isEmpty(path)) {
            Set<String> pathes = getMountableCachePathes(context);
            pathes.add(path);
            setMountableCachePathes(context, pathes);
        }
    }

    public static void setMountableCachePathes(Context context, Set<String> pathes) {
        if (!useCachePath()) {
            return;
        }

        // Each path is followed by a comma, so {"/a", "/b"} is stored as "/a,/b," in set order,
        // and the getter skips empty pieces. A null set writes an empty string, which clears the
        // cache.
        StringBuilder builder = new StringBuilder();
        if (pathes != null) {
            for (String path : pathes) {
                if (!TextUtils.isEmpty(path)) {
                    builder.append(path).append(",");
                }
            }
        }
        AgentUtil.writePreferencesString(context, "mountable_pathes", builder.toString());
    }

    public static Set<String> getMountableCachePathes(Context context) {
        Set<String> pathes = new HashSet<String>();
        if (!useCachePath()) {
            return pathes;
        }

        // A null preference leaves the set empty; empty pieces from the split are skipped.
        String crkyPathes = AgentUtil.readPreferencesString(context, "mountable_pathes");
        if (crkyPathes != null) {
            for (String path : crkyPathes.split(",")) {
                if (!TextUtils.isEmpty(path)) {
                    pathes.add(path);
                }
            }
        }

        return pathes;
    }

    private StorageRestrictionConditions() {

    }
}
