/*
 * For platforms before Marshmallow, finds SD card paths among removable volumes whose description
 * contains "SD" in any case. For example, "SD card" matches and "USB storage" does not. When none
 * match, it falls back to the mountable paths cached in preferences by
 * StorageRestrictionConditions. State comes from SdCardDrive, or is "unknown" when the drive could
 * not be built or the path is empty.
 */
package jp.co.telvezo.bizagent.storage;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.telvezo.bizagent.sdcard.SdCardDrive;
import jp.co.telvezo.optimallib.android.os.storage.StorageListReader;
import jp.co.telvezo.optimallib.android.os.storage.StorageVolume;
import jp.co.telvezo.optimallib.common.collect.CollectionUtils;
import jp.co.telvezo.optimallib.common.collect.Sets;

class StorageManagerCompatBaseImpl implements IStorageManagerCompat {
    private static final String REGEX_OF_DESCRIPTION_OF_SDCARD = "(?i)SD";

    private final Context mContext;
    private final SdCardDrive mSdCardDrive;

    protected StorageManagerCompatBaseImpl(Context context) {
        mContext = context;
        SdCardDrive sdCardDrive = null;
        // A NullPointerException while building SdCardDrive leaves the field null, and every later
        // state query then returns MEDIA_UNKNOWN.
        try {
            sdCardDrive = new SdCardDrive();
        } catch (NullPointerException e) {
        }
        mSdCardDrive = sdCardDrive;
    }

    private static boolean matcherSdCardPattern(String description) {
        // find accepts the pattern anywhere in the description, not only as the whole string.
        Matcher matcher = Pattern.compile(REGEX_OF_DESCRIPTION_OF_SDCARD).matcher(description);
        return matcher.find();
    }

    public Set<String> getSdCardPath() {
        Set<String> pathes = Sets.newHashSet();
        StorageListReader reader = new StorageListReader(Locale.ENGLISH);
        List<StorageVolume> storages = reader.getStorageList();
        if (storages != null) {
            for (StorageVolume storage : storages) {
                if (storage != null && storage.isRemovable()) {
                    String description = storage.getDescription();
                    if (matcherSdCardPattern(description)) {
                        pathes.add(storage.getPath());
                    }
                }
            }
        }
        // The cached paths are used only when no volume matched, never mixed with matched ones.
        if (pathes.isEmpty()) {
            CollectionUtils.addAll(pathes, StorageRestrictionConditions.getMountableCachePathes(mContext));
        }
        return pathes;
    }

    public String getExternalStorageState(String path) {
        if (mSdCardDrive == null || TextUtils.isEmpty(path)) {
            return StorageStates.MEDIA_UNKNOWN;
        }
        return mSdCardDrive.getState(path);
    }
}
