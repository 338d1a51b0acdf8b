/*
 * Holds the details of one installed app (label, package name, version, install and update times,
 * and several storage sizes) and converts them to and from the key/value map form through
 * DataMapUtil. toDataMap and setFromDataMap use the same MAP_KEY_ constants, so renaming a key
 * changes both directions at once. The fields keep times as epoch-millisecond Long values, but the
 * map carries them as java.util.Date. getHash joins a subset of the fields into one string and
 * passes it to AgentUtil.createHash, so a change in any of those fields changes the hash input.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.main.AgentUtil;

/** インストール済みアプリ */
public class PackageStatusContent implements IDataMapper {
    /**
     * Map keys shared by toDataMap and setFromDataMap. Every field below has one key except
     * mSourceDir.
     */
    public static final String MAP_KEY_LABEL = "label";
    public static final String MAP_KEY_PACKAGE_NAME = "package_name";
    public static final String MAP_KEY_VERSION_CODE = "version_code";
    public static final String MAP_KEY_VERSION_NAME = "version_name";
    public static final String MAP_KEY_FIRST_INSTALL_TIME = "first_install_time";
    public static final String MAP_KEY_LAST_UPDATE_TIME = "last_update_time";
    public static final String MAP_KEY_CACHE_SIZE = "cache_size";
    public static final String MAP_KEY_CODE_SIZE = "code_size";
    public static final String MAP_KEY_DATA_SIZE = "data_size";
    public static final String MAP_KEY_EXTERNAL_CACHE_SIZE = "external_cache_size";
    public static final String MAP_KEY_EXTERNAL_DATA_SIZE = "external_data_size";
    public static final String MAP_KEY_EXTERNAL_MEDIA_SIZE = "external_media_size";
    public static final String MAP_KEY_EXTERNAL_OBB_SIZE = "external_obb_size";

    private String mLabel;
    private String mPackageName;
    /**
     * Set only through setSourceDir. toDataMap does not write it and setFromDataMap does not read
     * it, so it does not survive a map round trip, but it still feeds getHash.
     */
    private String mSourceDir;
    private Integer mVersionCode;
    private String mVersionName;
    /**
     * Epoch milliseconds, as Date.getTime returns them. When null, toDataMap leaves the key out
     * instead of writing a Date.
     */
    private Long mFirstInstallTime;
    private Long mLastUpdateTime;
    /**
     * Boxed Double values copied unchanged between map and field. setFromDataMap casts them, so a
     * map value of another type, such as Long, throws ClassCastException.
     */
    private Double mCacheSize;
    private Double mCodeSize;
    private Double mDataSize;
    private Double mExternalCacheSize;
    private Double mExternalDataSize;
    private Double mExternalMediaSize;
    private Double mExternalObbSize;

    public PackageStatusContent() {
    }

    /**
     * Same as the no-argument constructor followed by setFromDataMap on the downloaded map.
     */
    public PackageStatusContent(Map<String, Object> dataMap) {
        this.setFromDataMap(dataMap);
    }

    /** 設定項目をCPにUploadする形式へ変換する */
    @Override
    public Map<String, Object> toDataMap() {
        // A new HashMap on each call, so callers can add or remove entries without affecting this
        // object.
        Map<String, Object> map = new HashMap<String, Object>();
        DataMapUtil.putString(map, MAP_KEY_LABEL, mLabel);
        DataMapUtil.putString(map, MAP_KEY_PACKAGE_NAME, mPackageName);
        DataMapUtil.putObject(map, MAP_KEY_VERSION_CODE, mVersionCode);
        DataMapUtil.putString(map, MAP_KEY_VERSION_NAME, mVersionName);
        // The check is needed because new Date(long) unboxes the Long, and a null time would throw
        // NullPointerException. For example, mFirstInstallTime 1000 becomes a Date whose getTime()
        // is 1000.
        if (mFirstInstallTime != null) {
            DataMapUtil.putObject(map, MAP_KEY_FIRST_INSTALL_TIME, new Date(mFirstInstallTime));
        }
        if (mLastUpdateTime != null) {
            DataMapUtil.putObject(map, MAP_KEY_LAST_UPDATE_TIME, new Date(mLastUpdateTime));
        }
        DataMapUtil.putObject(map, MAP_KEY_CACHE_SIZE, mCacheSize);
        DataMapUtil.putObject(map, MAP_KEY_CODE_SIZE, mCodeSize);
        DataMapUtil.putObject(map, MAP_KEY_DATA_SIZE, mDataSize);
        DataMapUtil.putObject(map, MAP_KEY_EXTERNAL_CACHE_SIZE, mExternalCacheSize);
        DataMapUtil.putObject(map, MAP_KEY_EXTERNAL_DATA_SIZE, mExternalDataSize);
        DataMapUtil.putObject(map, MAP_KEY_EXTERNAL_MEDIA_SIZE, mExternalMediaSize);
        DataMapUtil.putObject(map, MAP_KEY_EXTERNAL_OBB_SIZE, mExternalObbSize);

        return map;
    }

    /** 設定項目をCPからDLした形式から変換する */
    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        // Each field here is overwritten with the map value or null, but the two times are
        // assigned only inside their null checks. If the map has no time keys, those fields keep
        // the values they held before the call.
        mLabel = DataMapUtil.getString(dataMap, MAP_KEY_LABEL, null);
        mPackageName = DataMapUtil.getString(dataMap, MAP_KEY_PACKAGE_NAME, null);
        // The cast requires the stored value to be an Integer or null. A Long or String under this
        // key throws ClassCastException.
        mVersionCode = (Integer) DataMapUtil.getObject(dataMap, MAP_KEY_VERSION_CODE, null);
        mVersionName = DataMapUtil.getString(dataMap, MAP_KEY_VERSION_NAME, null);
        // getTime turns the Date carried in the map back into the epoch milliseconds held in the
        // field.
        Date firstInstallTime = (Date) DataMapUtil.getObject(dataMap, MAP_KEY_FIRST_INSTALL_TIME, null);
        if (firstInstallTime != null) {
            mFirstInstallTime = firstInstallTime.getTime();
        }
        Date lastUpdateTime = (Date) DataMapUtil.getObject(dataMap, MAP_KEY_LAST_UPDATE_TIME, null);
        if (lastUpdateTime != null) {
            mLastUpdateTime = lastUpdateTime.getTime();
        }
        mCacheSize = (Double) DataMapUtil.getObject(dataMap, MAP_KEY_CACHE_SIZE, null);
        mCodeSize = (Double) DataMapUtil.getObject(dataMap, MAP_KEY_CODE_SIZE, null);
        mDataSize = (Double) DataMapUtil.getObject(dataMap, MAP_KEY_DATA_SIZE, null);
        mExternalCacheSize = (Double) DataMapUtil.getObject(dataMap, MAP_KEY_EXTERNAL_CACHE_SIZE, null);
        mExternalDataSize = (Double) DataMapUtil.getObject(dataMap, MAP_KEY_EXTERNAL_DATA_SIZE, null);
        mExternalMediaSize = (Double) DataMapUtil.getObject(dataMap, MAP_KEY_EXTERNAL_MEDIA_SIZE, null);
        mExternalObbSize = (Double) DataMapUtil.getObject(dataMap, MAP_KEY_EXTERNAL_OBB_SIZE, null);
    }

    public String getLabel() {
        return mLabel;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getSourceDir() {
        return mSourceDir;
    }

    public Integer getVersionCode() {
        return mVersionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public Long getFirstInstallTime() {
        return mFirstInstallTime;
    }

    public Long getLastUpdateTime() {
        return mLastUpdateTime;
    }

    public Double getCacheSize() {
        return mCacheSize;
    }

    public Double getCodeSize() {
        return mCodeSize;
    }

    public Double getDataSize() {
        return mDataSize;
    }

    public Double getExternalCacheSize() {
        return mExternalCacheSize;
    }

    public Double getExternalDataSize() {
        return mExternalDataSize;
    }

    public Double getExternalMediaSize() {
        return mExternalMediaSize;
    }

    public Double getExternalObbSize() {
        return mExternalObbSize;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public void setSourceDir(String sourceDir) {
        mSourceDir = sourceDir;
    }

    public void setVersionCode(Integer versionCode) {
        mVersionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        mVersionName = versionName;
    }

    public void setFirstInstallTime(Long firstInstallTime) {
        mFirstInstallTime = firstInstallTime;
    }

    public void setLastUpdateTime(Long lastUpdateTime) {
        mLastUpdateTime = lastUpdateTime;
    }

    public void setCacheSize(Double cacheSize) {
        mCacheSize = cacheSize;
    }

    public void setCodeSize(Double codeSize) {
        mCodeSize = codeSize;
    }

    public void setDataSize(Double dataSize) {
        mDataSize = dataSize;
    }

    public void setExternalCacheSize(Double externalCacheSize) {
        mExternalCacheSize = externalCacheSize;
    }

    public void setExternalDataSize(Double externalDataSize) {
        mExternalDataSize = externalDataSize;
    }

    public void setExternalMediaSize(Double externalMediaSize) {
        mExternalMediaSize = externalMediaSize;
    }

    public void setExternalObbSize(Double externalObbSize) {
        mExternalObbSize = externalObbSize;
    }

    /**
     * The hash input joins label, package name, source dir, version code, version name, both times
     * and code size, in that order. StringBuffer.append writes "null" for null references, so
     * label "A", package "p", version code 3, name "1.0", code size 2.0 and the rest null give
     * "Apnull31.0nullnull2.0". The cache, data and external sizes are not included, so changing
     * only those leaves the hash unchanged.
     */
    public String getHash() {
        StringBuffer sbHash = new StringBuffer();
        sbHash.append(mLabel);
        sbHash.append(mPackageName);
        sbHash.append(mSourceDir);
        sbHash.append(mVersionCode);
        sbHash.append(mVersionName);
        sbHash.append(mFirstInstallTime);
        sbHash.append(mLastUpdateTime);
        sbHash.append(mCodeSize);
        return AgentUtil.createHash(sbHash.toString());
    }
}
