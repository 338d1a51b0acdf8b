/*
 * On Marshmallow and later, reads the StorageManager's volumes by calling the methods getVolumes,
 * getPath, getDisk and isSd through reflection. VolumeInfo and DiskInfo wrap the returned objects
 * and turn any null along the way into a null path or a false isSd. getSdCardPath therefore keeps
 * only volumes with a non-empty path whose disk reports itself as SD. State comes from
 * Environment.getExternalStorageState for the given path.
 */
package jp.co.telvezo.bizagent.storage;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import java.io.File;
import java.util.List;
import java.util.Set;

import jp.co.telvezo.optimallib.common.collect.Lists;
import jp.co.telvezo.optimallib.common.collect.Sets;
import jp.co.telvezo.optimallib.common.reflect.MethodInvoker;

@TargetApi(Build.VERSION_CODES.M)
class StorageManagerCompatMarshmallowImpl implements IStorageManagerCompat {
    private final StorageManager mStorageManager;

    protected StorageManagerCompatMarshmallowImpl(Context context) {
        mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
    }

    public Set<String> getSdCardPath() {
        Set<String> pathes = Sets.newHashSet();
        for (VolumeInfo volumeInfo : getVolumes()) {
            String path = volumeInfo.getPath();
            if (!TextUtils.isEmpty(path) && volumeInfo.getDisk().isSd()) {
                pathes.add(path);
            }
        }

        return pathes;
    }

    public String getExternalStorageState(String path) {
        return TextUtils.isEmpty(path) ? StorageStates.MEDIA_UNKNOWN :
                Environment.getExternalStorageState(new File(path));
    }

    private List<VolumeInfo> getVolumes() {
        List<VolumeInfo> ret = Lists.newArrayList();
        // A null result from the reflective call gives an empty list, so getSdCardPath then
        // returns an empty set.
        List<?> volumeInfoList = (List<?>) MethodInvoker.invokeInstanceMethod(mStorageManager, "getVolumes");
        if (volumeInfoList != null) {
            for (Object volumeInfo : volumeInfoList) {
                ret.add(new VolumeInfo(volumeInfo));
            }
        }
        return ret;
    }

    static class DiskInfo {
        private final Object mDiskInfo;

        DiskInfo(Object diskInfo) {
            mDiskInfo = diskInfo;
        }

        /**
         * Only an exact Boolean.TRUE counts; a null disk or any other result gives false.
         */
        public boolean isSd() {
            return mDiskInfo != null
                    && Boolean.TRUE.equals(MethodInvoker.invokeInstanceMethod(mDiskInfo, "isSd"));
        }
    }

    static class VolumeInfo {
        private final Object mVolumeInfo;

        VolumeInfo(Object volumeInfo) {
            mVolumeInfo = volumeInfo;
        }

        public String getPath() {
            // A null wrapped object or a null File gives a null path, which getSdCardPath skips.
            File path = mVolumeInfo != null ? (File) MethodInvoker.invokeInstanceMethod(mVolumeInfo, "getPath") : null;
            return path != null ? path.getAbsolutePath() : null;
        }

        public DiskInfo getDisk() {
            // 実体は Object(DiskInfo)
            Object diskInfo = mVolumeInfo != null ? MethodInvoker.invokeInstanceMethod(mVolumeInfo, "getDisk") : null;
            // A wrapper is returned even for a null disk, so callers can call isSd without a null
            // check.
            return new DiskInfo(diskInfo);
        }
    }
}
