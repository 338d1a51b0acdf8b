/*
 * Holds one file distribution policy, reading it from a key/value data map and writing it back to
 * one. setFromDataMap pulls each field through DataMapUtil under a MAP_KEY_ constant, and
 * toDataMap puts the field back under the same key. The two methods must therefore change
 * together, or a field is lost on a map round trip. The file content, APK content and schedule are
 * nested objects converted by class through DataMapUtil. The class has getters only, so after
 * reading a map its fields cannot be changed from outside.
 */
package jp.co.telvezo.bizagent.webapi.setting.filedist.external;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;
import jp.co.telvezo.bizagent.webapi.setting.filedist.ApkContent;
import jp.co.telvezo.bizagent.webapi.setting.filedist.DistributionSchedule;
import jp.co.telvezo.bizagent.webapi.setting.filedist.FileContent;

public class FileDistributionPolicy implements IDataMapper {

    /**
     * Wire keys shared by setFromDataMap and toDataMap. Renaming one changes the map format on
     * both the read side and the write side.
     */
    public static final String MAP_KEY_POLICY_IDENTIFIER                  = "policy_identifier";
    public static final String MAP_KEY_POLICY_UUID                        = "policy_uuid";
    public static final String MAP_KEY_DEVICE_NOTIFICATION                = "device_notification";
    public static final String MAP_KEY_FILE_URL                           = "file_url";
    public static final String MAP_KEY_FILE_SIZE                          = "file_size";
    public static final String MAP_KEY_FILE_MD5                           = "file_md5";
    public static final String MAP_KEY_FILE_CONTENT                       = "file_content";
    public static final String MAP_KEY_APK_CONTENT                        = "apk_content";
    public static final String MAP_KEY_DISTRIBUTION_SCHEDULE              = "distribution_schedule";
    public static final String MAP_KEY_REDISTRIBUTED_AT                   = "redistributed_at";
    public static final String MAP_KEY_MAX_RETRY_COUNT                    = "max_retry_count";
    public static final String MAP_KEY_RETRY_INTERVAL_CAP                 = "retry_interval_cap";
    public static final String MAP_KEY_RETRY_INTERVAL_BASE                = "retry_interval_base";
    public static final String MAP_KEY_RETRY_INTERVAL_DISPERSION_COEFFICIENT = "retry_interval_dispersion_coefficient";

    // ============================================================
    // members
    // ============================================================

    private String mPolicyIdentifier;
    private String mPolicyUuid;

    /**
     * Read with getEmptyToBoolean and written with putEmptyFromBoolean, not the primitive boolean
     * helpers. Keep that pairing if this field changes.
     */
    private boolean mDeviceNotification;
    private String mFileUrl;
    /**
     * A primitive int, so a missing entry can only map to a number: here the fallback 0 passed in
     * setFromDataMap. It cannot be told apart from an explicit 0.
     */
    private int mFileSize;
    private String mFileMd5;
    private FileContent mFileContent;
    private ApkContent mApkContent;
    private DistributionSchedule mDistributionSchedule;
    /**
     * Kept in the map as a Date object, not as text, because setFromDataMap casts whatever it
     * finds under the key.
     */
    private Date mRedistributedAt;
    /**
     * The four retry values are only carried by this class; nothing here combines the cap, base or
     * dispersion coefficient. Each is read with 0 as its fallback.
     */
    private int mMaxRetryCount;
    private int mRetryIntervalCap;
    private int mRetryIntervalBase;
    private int mRetryIntervalDispersionCoefficient;


    // ============================================================
    // impl IDataMapper
    // ============================================================

    @Override
    public void setFromDataMap(Map<String, Object> data) {
        // Each read passes its own fallback: null for strings and objects, 0 for ints. The reads
        // can come in any order because each uses a distinct key.
        mPolicyIdentifier                       = DataMapUtil.getString(data, MAP_KEY_POLICY_IDENTIFIER, null);
        mPolicyUuid                             = DataMapUtil.getString(data, MAP_KEY_POLICY_UUID, null);

        mDeviceNotification                     = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_DEVICE_NOTIFICATION);
        mFileUrl                                = DataMapUtil.getString(data, MAP_KEY_FILE_URL, null);
        mFileSize                               = DataMapUtil.getPrimitiveInt(data, MAP_KEY_FILE_SIZE, 0);
        mFileMd5                                = DataMapUtil.getString(data, MAP_KEY_FILE_MD5, null);
        // The class argument tells DataMapUtil which IDataMapper type to build from the nested
        // map. null is the fallback, so these getters can return null.
        mFileContent                            = DataMapUtil.getDataMap(data, MAP_KEY_FILE_CONTENT, null, FileContent.class);
        mApkContent                             = DataMapUtil.getDataMap(data, MAP_KEY_APK_CONTENT, null, ApkContent.class);
        mDistributionSchedule                   = DataMapUtil.getDataMap(data, MAP_KEY_DISTRIBUTION_SCHEDULE, null, DistributionSchedule.class);
        // A plain cast: a value of any other type under redistributed_at throws ClassCastException
        // here.
        mRedistributedAt                        = (Date) DataMapUtil.getObject(data, MAP_KEY_REDISTRIBUTED_AT, null);
        mMaxRetryCount                          = DataMapUtil.getPrimitiveInt(data, MAP_KEY_MAX_RETRY_COUNT, 0);
        mRetryIntervalCap                       = DataMapUtil.getPrimitiveInt(data, MAP_KEY_RETRY_INTERVAL_CAP, 0);
        mRetryIntervalBase                      = DataMapUtil.getPrimitiveInt(data, MAP_KEY_RETRY_INTERVAL_BASE, 0);
        mRetryIntervalDispersionCoefficient     = DataMapUtil.getPrimitiveInt(data, MAP_KEY_RETRY_INTERVAL_DISPERSION_COEFFICIENT, 0);
    }


    @Override
    public Map<String, Object> toDataMap() {
        // A new HashMap on each call, filled with the same keys, in the same order, as
        // setFromDataMap reads them.
        HashMap<String, Object> data = new HashMap<>();

        DataMapUtil.putString(data, MAP_KEY_POLICY_IDENTIFIER, mPolicyIdentifier);
        DataMapUtil.putString(data, MAP_KEY_POLICY_UUID, mPolicyUuid);

        DataMapUtil.putEmptyFromBoolean(data, MAP_KEY_DEVICE_NOTIFICATION, mDeviceNotification);
        DataMapUtil.putString(data, MAP_KEY_FILE_URL, mFileUrl);
        DataMapUtil.putPrimitiveInt(data, MAP_KEY_FILE_SIZE, mFileSize);
        DataMapUtil.putString(data, MAP_KEY_FILE_MD5, mFileMd5);
        DataMapUtil.putDataMap(data, MAP_KEY_FILE_CONTENT, mFileContent);
        DataMapUtil.putDataMap(data, MAP_KEY_APK_CONTENT, mApkContent);
        DataMapUtil.putDataMap(data, MAP_KEY_DISTRIBUTION_SCHEDULE, mDistributionSchedule);
        // Puts the Date object as it is, which matches the cast on read.
        DataMapUtil.putObject(data, MAP_KEY_REDISTRIBUTED_AT, mRedistributedAt);
        DataMapUtil.putPrimitiveInt(data, MAP_KEY_MAX_RETRY_COUNT, mMaxRetryCount);
        DataMapUtil.putPrimitiveInt(data, MAP_KEY_RETRY_INTERVAL_CAP, mRetryIntervalCap);
        DataMapUtil.putPrimitiveInt(data, MAP_KEY_RETRY_INTERVAL_BASE, mRetryIntervalBase);
        DataMapUtil.putPrimitiveInt(data, MAP_KEY_RETRY_INTERVAL_DISPERSION_COEFFICIENT, mRetryIntervalDispersionCoefficient);

        return data;
    }


    /**
     * Plain accessors. String, nested-object and Date fields may be null, since null is their
     * fallback on read.
     */
    public String getPolicyIdentifier() {
        return mPolicyIdentifier;
    }

    public String getPolicyUuid() {
        return mPolicyUuid;
    }

    public boolean isDeviceNotification() {
        return mDeviceNotification;
    }

    public String getFileUrl() {
        return mFileUrl;
    }

    public int getFileSize() {
        return mFileSize;
    }

    public String getFileMd5() {
        return mFileMd5;
    }

    public FileContent getFileContent() {
        return mFileContent;
    }

    public ApkContent getApkContent() {
        return mApkContent;
    }

    public DistributionSchedule getDistributionSchedule() {
        return mDistributionSchedule;
    }

    public Date getRedistributedAt() {
        return mRedistributedAt;
    }

    public int getMaxRetryCount() {
        return mMaxRetryCount;
    }

    public int getRetryIntervalCap() {
        return mRetryIntervalCap;
    }

    public int getRetryIntervalBase() {
        return mRetryIntervalBase;
    }

    public int getRetryIntervalDispersionCoefficient() {
        return mRetryIntervalDispersionCoefficient;
    }
}
