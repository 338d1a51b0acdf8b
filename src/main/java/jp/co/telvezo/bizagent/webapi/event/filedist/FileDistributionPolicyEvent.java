/*
 * Models the state of one file distribution policy run as a record that converts to and from a
 * map. It holds two strings identifying the policy, the save folder and file name, six progress
 * flags, and three nested records for execution mode, skip reasons and error reasons.
 * setFromDataMap and toDataMap walk the same fields under the same keys, so a map produced by one
 * can be fed to the other. The nested records go through DataMapUtil's getDataMap and putDataMap
 * with their own key sets. Getters and setters give direct access to each field between those
 * conversions.
 */
package jp.co.telvezo.bizagent.webapi.event.filedist;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class FileDistributionPolicyEvent implements IDataMapper
{
    public static final String FILE_DIST_GUID = "{CC96315B-37FE-4FCD-B3BE-58A911AD0D9A}";

    /**
     * FileDistributionPolicyEventSequence.getKey returns this value, so sequences of policy events
     * are keyed by it rather than by FILE_DIST_GUID.
     */
    public static final String CONTENT_DIST_GUID = "{54EE78E5-5FCC-41F6-8BBC-1198A66E7F77}";

    // region Map Key

    public static final String MAP_KEY_POLICY_IDENTIFIER = "policy_identifier";

    public static final String MAP_KEY_POLICY_UUID = "policy_uuid";

    /**
     * Folder and file name are stored as two separate strings; nothing in this class joins, checks
     * or normalises them.
     */
    public static final String MAP_KEY_SAVE_FOLDER_PATH = "save_folder_path";

    public static final String MAP_KEY_SAVE_FILE_NAME = "save_file_name";

    /**
     * The value under this key is a nested map in ExecMode's format, with its own file, zip and
     * apk keys.
     */
    public static final String MAP_KEY_EXEC_MODE = "exec_mode";

    /**
     * The progress flags from waiting through expiration are independent booleans; this class
     * enforces no order or exclusion between them.
     */
    public static final String MAP_KEY_WAITING = "waiting";

    public static final String MAP_KEY_DOWNLOADING = "downloading";

    public static final String MAP_KEY_INTERRUPTING = "interrupting";

    public static final String MAP_KEY_CACHED = "cached";

    public static final String MAP_KEY_SUCCESS = "success";

    /**
     * The value under this key is a nested map in SkipReason's format.
     */
    public static final String MAP_KEY_SKIP = "skip";

    /**
     * The value under this key is a nested map in ErrorReason's format.
     */
    public static final String MAP_KEY_ERROR = "error";

    public static final String MAP_KEY_EXPIRATION = "expiration";
    // endregion

    // region member field

    private String mPolicyIdentifier;

    /**
     * The string fields stay null until set. setFromDataMap passes null as their fallback, so
     * callers must handle null.
     */
    private String mPolicyUuid;

    private String mSaveFolderPath;

    private String mSaveFileName;

    /**
     * Null until set. setFromDataMap also passes null as its fallback when reading exec_mode, so
     * code using getExecMode must allow for null.
     */
    private ExecMode mExecMode;

    /**
     * The boolean flags start false until a setter or setFromDataMap assigns them.
     */
    private boolean mWaiting;

    private boolean mDownloading;

    private boolean mInterrupting;

    private boolean mCached;

    private boolean mSuccess;

    /**
     * Like mExecMode, these nested records may be null, both before any set and through the null
     * fallback given to getDataMap.
     */
    private SkipReason mSkip;

    private ErrorReason mError;

    private boolean mExpiration;

    // endregion

    // region IDataMapper

    @Override
    public void setFromDataMap(Map<String, Object> root)
    {
        // Every field is reassigned on each call, even when its key is absent, so no state from
        // before the call survives. The string and nested fields receive whatever DataMapUtil
        // returns, with null given as the fallback.
        mPolicyIdentifier = DataMapUtil.getString(root, MAP_KEY_POLICY_IDENTIFIER, null);
        mPolicyUuid = DataMapUtil.getString(root, MAP_KEY_POLICY_UUID, null);
        mSaveFolderPath = DataMapUtil.getString(root, MAP_KEY_SAVE_FOLDER_PATH, null);
        mSaveFileName = DataMapUtil.getString(root, MAP_KEY_SAVE_FILE_NAME, null);
        // The nested exec_mode map is turned into an ExecMode by getDataMap using the class passed
        // in. Skip and error below are read the same way with their own classes.
        mExecMode = DataMapUtil.getDataMap(root, MAP_KEY_EXEC_MODE, null, ExecMode.class);
        // Flags are read with getEmptyToBoolean under the same keys that toDataMap writes with
        // putEmptyFromBoolean, so the two methods pair up key for key.
        mWaiting = DataMapUtil.getEmptyToBoolean(root, MAP_KEY_WAITING);
        mDownloading = DataMapUtil.getEmptyToBoolean(root, MAP_KEY_DOWNLOADING);
        mInterrupting = DataMapUtil.getEmptyToBoolean(root, MAP_KEY_INTERRUPTING);
        mCached = DataMapUtil.getEmptyToBoolean(root, MAP_KEY_CACHED);
        mSuccess = DataMapUtil.getEmptyToBoolean(root, MAP_KEY_SUCCESS);
        mSkip = DataMapUtil.getDataMap(root, MAP_KEY_SKIP, null, SkipReason.class);
        mError = DataMapUtil.getDataMap(root, MAP_KEY_ERROR, null, ErrorReason.class);
        mExpiration = DataMapUtil.getEmptyToBoolean(root, MAP_KEY_EXPIRATION);
    }

    @Override
    public Map<String, Object> toDataMap()
    {
        // A new HashMap is built on every call and holds only the entries this method puts in.
        // There is no base class map here, unlike SettingEvent subclasses.
        Map<String, Object> root = new HashMap<>();
        DataMapUtil.putString(root, MAP_KEY_POLICY_IDENTIFIER, mPolicyIdentifier);
        DataMapUtil.putString(root, MAP_KEY_POLICY_UUID, mPolicyUuid);
        DataMapUtil.putString(root, MAP_KEY_SAVE_FOLDER_PATH, mSaveFolderPath);
        DataMapUtil.putString(root, MAP_KEY_SAVE_FILE_NAME, mSaveFileName);
        // Nested records are passed to putDataMap as objects. Whether a null exec mode, skip or
        // error produces an entry is decided by DataMapUtil, not here.
        DataMapUtil.putDataMap(root, MAP_KEY_EXEC_MODE, mExecMode);
        // Each flag is written with putEmptyFromBoolean, the form that getEmptyToBoolean in
        // setFromDataMap reads back.
        DataMapUtil.putEmptyFromBoolean(root, MAP_KEY_WAITING, mWaiting);
        DataMapUtil.putEmptyFromBoolean(root, MAP_KEY_DOWNLOADING, mDownloading);
        DataMapUtil.putEmptyFromBoolean(root, MAP_KEY_INTERRUPTING, mInterrupting);
        DataMapUtil.putEmptyFromBoolean(root, MAP_KEY_CACHED, mCached);
        DataMapUtil.putEmptyFromBoolean(root, MAP_KEY_SUCCESS, mSuccess);
        DataMapUtil.putDataMap(root, MAP_KEY_SKIP, mSkip);
        DataMapUtil.putDataMap(root, MAP_KEY_ERROR, mError);
        DataMapUtil.putEmptyFromBoolean(root, MAP_KEY_EXPIRATION, mExpiration);
        return root;
    }
    // endregion

    // region public method

    public String getPolicyIdentifier()
    {
        return mPolicyIdentifier;
    }

    public void setPolicyIdentifier(String policyIdentifier)
    {
        mPolicyIdentifier = policyIdentifier;
    }

    public String getPolicyUuid()
    {
        return mPolicyUuid;
    }

    public void setPolicyUuid(String policyUuid)
    {
        mPolicyUuid = policyUuid;
    }

    public String getSaveFolderPath()
    {
        return mSaveFolderPath;
    }

    public void setSaveFolderPath(String saveFolderPath)
    {
        mSaveFolderPath = saveFolderPath;
    }

    public String getSaveFileName()
    {
        return mSaveFileName;
    }

    public void setSaveFileName(String saveFileName)
    {
        mSaveFileName = saveFileName;
    }

    /**
     * Returns the held ExecMode object itself, so calling its setters changes the state this event
     * holds.
     */
    public ExecMode getExecMode()
    {
        return mExecMode;
    }

    /**
     * Stores the reference as given; a later change to that object through its own setters also
     * shows in this event.
     */
    public void setExecMode(ExecMode mode)
    {
        mExecMode = mode;
    }

    public boolean isWaiting()
    {
        return mWaiting;
    }

    public void setWaiting(boolean waiting)
    {
        mWaiting = waiting;
    }

    public boolean isDownloading()
    {
        return mDownloading;
    }

    public void setDownloading(boolean downloading)
    {
        mDownloading = downloading;
    }

    public boolean isInterrupting()
    {
        return mInterrupting;
    }

    public void setInterrupting(boolean interrupting)
    {
        mInterrupting = interrupting;
    }

    public boolean isCached()
    {
        return mCached;
    }

    public void setCached(boolean cached)
    {
        mCached = cached;
    }

    public boolean isSuccess()
    {
        return mSuccess;
    }

    public void setSuccess(boolean success)
    {
        mSuccess = success;
    }

    /**
     * Returns the held SkipReason object itself, so calling its setters changes this event's skip
     * state.
     */
    public SkipReason getSkip()
    {
        return mSkip;
    }

    public void setSkip(SkipReason skip)
    {
        mSkip = skip;
    }

    /**
     * Returns the held ErrorReason object itself; it may be null as described for the nested
     * fields.
     */
    public ErrorReason getError()
    {
        return mError;
    }

    public void setError(ErrorReason error)
    {
        mError = error;
    }

    public boolean isExpiration()
    {
        return mExpiration;
    }

    public void setExpiration(boolean expiration)
    {
        mExpiration = expiration;
    }


    // endregion

    // region member class

    public static class ExecMode implements IDataMapper
    {
        /**
         * ExecMode holds three independent flags under file, zip and apk. Nothing here makes them
         * exclusive, so any mix, including all false, can be stored.
         */
        public static final String MAP_KEY_FILE = "file";

        public static final String MAP_KEY_ZIP = "zip";

        public static final String MAP_KEY_APK = "apk";

        private boolean mFile;

        private boolean mZip;

        private boolean mApk;

        @Override
        public void setFromDataMap(Map<String, Object> root)
        {
            // Each flag is reassigned on every call, so the result for a missing key is whatever
            // getEmptyToBoolean returns for it.
            mFile = DataMapUtil.getEmptyToBoolean(root, MAP_KEY_FILE);
            mZip = DataMapUtil.getEmptyToBoolean(root, MAP_KEY_ZIP);
            mApk = DataMapUtil.getEmptyToBoolean(root, MAP_KEY_APK);
        }

        @Override
        public Map<String, Object> toDataMap()
        {
            // Writes the same three keys that setFromDataMap reads. The outer event passes this
            // object to putDataMap under exec_mode.
            Map<String, Object> root = new HashMap<>();
            DataMapUtil.putEmptyFromBoolean(root, MAP_KEY_FILE, mFile);
            DataMapUtil.putEmptyFromBoolean(root, MAP_KEY_ZIP, mZip);
            DataMapUtil.putEmptyFromBoolean(root, MAP_KEY_APK, mApk);
            return root;
        }

        public boolean isFile()
        {
            return mFile;
        }

        public void setFile(boolean file)
        {
            mFile = file;
        }

        public boolean isZip()
        {
            return mZip;
        }

        public void setZip(boolean zip)
        {
            mZip = zip;
        }

        public boolean isApk()
        {
            return mApk;
        }

        public void setApk(boolean apk)
        {
            mApk = apk;
        }

    }

    public static class SkipReason implements IDataMapper
    {
        /**
         * SkipReason records two independent flags, install_update and file_update. It reads and
         * writes them symmetrically, like ExecMode.
         */
        public static final String MAP_KEY_INSTALL_UPDATE = "install_update";

        public static final String MAP_KEY_FILE_UPDATE = "file_update";


        private boolean mInstallUpdate;

        private boolean mFileUpdate;

        @Override
        public void setFromDataMap(Map<String, Object> root)
        {
            // Both flags are reassigned on each call, whether or not their keys are present.
            mInstallUpdate = DataMapUtil.getEmptyToBoolean(root, MAP_KEY_INSTALL_UPDATE);
            mFileUpdate = DataMapUtil.getEmptyToBoolean(root, MAP_KEY_FILE_UPDATE);
        }

        @Override
        public Map<String, Object> toDataMap()
        {
            // A fresh map with just these two keys. The outer event places it under skip through
            // putDataMap.
            Map<String, Object> root = new HashMap<>();
            DataMapUtil.putEmptyFromBoolean(root, MAP_KEY_INSTALL_UPDATE, mInstallUpdate);
            DataMapUtil.putEmptyFromBoolean(root, MAP_KEY_FILE_UPDATE, mFileUpdate);
            return root;
        }

        public boolean isInstallUpdate()
        {
            return mInstallUpdate;
        }

        public void setInstallUpdate(boolean installUpdate)
        {
            mInstallUpdate = installUpdate;
        }

        public boolean isFileUpdate()
        {
            return mFileUpdate;
        }

        public void setFileUpdate(boolean fileUpdate)
        {
            mFileUpdate = fileUpdate;
        }
    }

    public static class ErrorReason implements IDataMapper
    {
        /**
         * ErrorReason records six failure flags. Each is an independent boolean, so more than one
         * failure may be marked at once.
         */
        public static final String MAP_KEY_FAILED_SAVING = "failed_saving";

        public static final String MAP_KEY_FAILED_UNZIPPING = "failed_unzipping";

        public static final String MAP_KEY_FAILED_INSTALLING = "failed_installing";

        public static final String MAP_KEY_OUT_OF_DISK_SPACE = "out_of_disk_space";

        public static final String MAP_KEY_PERMISSION_DENIED = "permission_denied";

        public static final String MAP_KEY_UNKNOWN = "unknown";

        private boolean mFailedSaving;

        private boolean mFailedUnzipping;

        private boolean mFailedInstalling;

        private boolean mOutOfDiskSpace;

        private boolean mPermissionDenied;

        private boolean mUnknown;

        @Override
        public void setFromDataMap(Map<String, Object> root)
        {
            // All six flags are reassigned on each call, under the same keys that toDataMap
            // writes.
            mFailedSaving = DataMapUtil.getEmptyToBoolean(root, MAP_KEY_FAILED_SAVING);
            mFailedUnzipping = DataMapUtil.getEmptyToBoolean(root, MAP_KEY_FAILED_UNZIPPING);
            mFailedInstalling = DataMapUtil.getEmptyToBoolean(root, MAP_KEY_FAILED_INSTALLING);
            mOutOfDiskSpace = DataMapUtil.getEmptyToBoolean(root, MAP_KEY_OUT_OF_DISK_SPACE);
            mPermissionDenied = DataMapUtil.getEmptyToBoolean(root, MAP_KEY_PERMISSION_DENIED);
            mUnknown = DataMapUtil.getEmptyToBoolean(root, MAP_KEY_UNKNOWN);
        }

        @Override
        public Map<String, Object> toDataMap()
        {
            // A fresh map holding only the six failure keys. The outer event places it under error
            // through putDataMap.
            Map<String, Object> root = new HashMap<>();
            DataMapUtil.putEmptyFromBoolean(root, MAP_KEY_FAILED_SAVING, mFailedSaving);
            DataMapUtil.putEmptyFromBoolean(root, MAP_KEY_FAILED_UNZIPPING, mFailedUnzipping);
            DataMapUtil.putEmptyFromBoolean(root, MAP_KEY_FAILED_INSTALLING, mFailedInstalling);
            DataMapUtil.putEmptyFromBoolean(root, MAP_KEY_OUT_OF_DISK_SPACE, mOutOfDiskSpace);
            DataMapUtil.putEmptyFromBoolean(root, MAP_KEY_PERMISSION_DENIED, mPermissionDenied);
            DataMapUtil.putEmptyFromBoolean(root, MAP_KEY_UNKNOWN, mUnknown);
            return root;
        }

        public boolean isFailedSaving()
        {
            return mFailedSaving;
        }

        public void setFailedSaving(boolean failedSaving)
        {
            mFailedSaving = failedSaving;
        }

        public boolean isFailedUnzipping()
        {
            return mFailedUnzipping;
        }

        public void setFailedUnzipping(boolean failedUnzipping)
        {
            mFailedUnzipping = failedUnzipping;
        }

        public boolean isFailedInstalling()
        {
            return mFailedInstalling;
        }

        public void setFailedInstalling(boolean failedInstalling)
        {
            mFailedInstalling = failedInstalling;
        }

        public boolean isOutOfDiskSpace()
        {
            return mOutOfDiskSpace;
        }

        public void setOutOfDiskSpace(boolean outOfDiskSpace)
        {
            mOutOfDiskSpace = outOfDiskSpace;
        }

        public boolean isPermissionDenied()
        {
            return mPermissionDenied;
        }

        public void setPermissionDenied(boolean permissionDenied)
        {
            mPermissionDenied = permissionDenied;
        }

        public boolean isUnknown()
        {
            return mUnknown;
        }

        public void setUnknown(boolean unknown)
        {
            mUnknown = unknown;
        }
    }
    // endregion
}
