/*
 * Holds a status snapshot of ten values and converts it to and from a string-keyed map.
 * setFromDataMap reads each key through DataMapUtil with a default, and toDataMap writes all ten
 * keys into a fresh HashMap. Time values stay Date objects and are moved as objects, not formatted
 * as text. The class declares no constructor, so callers get the implicit no-argument one and then
 * fill the instance with setFromDataMap or the setters.
 */
package jp.co.telvezo.bizagent.webapi.antivirus.pelsavio;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class VirusBusterStatus implements IDataMapper {

    public static final String GUID = "{73D24D0B-49E4-443B-8F88-6AF83BECC0C4}";

    // WebAPIに対応するキー
    private static final String MAP_KEY_STATUS_CHECK_TIME = "status_check_time";
    private static final String MAP_KEY_INSTALLED = "installed";
    private static final String MAP_KEY_VERSION_CODE = "version_code";
    private static final String MAP_KEY_VERSION_NAME = "version_name";
    private static final String MAP_KEY_PATTERN_FILE_VERSION = "pattern_file_version";
    private static final String MAP_KEY_PATTERN_FILE_LAST_UPDATE_CHECK_TIME =
            "pattern_file_last_update_check_time";
    private static final String MAP_KEY_PATTERN_FILE_LAST_UPDATE_TIME =
            "pattern_file_last_update_time";
    private static final String MAP_KEY_SCAN_LAST_EXECUTE_TIME = "scan_last_execute_time";
    private static final String MAP_KEY_ANTIVIRUS_ENABLED = "antivirus_enabled";
    private static final String MAP_KEY_STATUS_CHECK_RETRIED = "status_check_retried";

    /**
     * The four Date fields hold time points as Date objects; each is null until read from a map or
     * set.
     */
    private Date mStatusCheckTime;
    private boolean mInstalled;
    private Integer mVersionCode;
    private String mVersionName;
    private String mPatternFileVersion;
    private Date mPatternFileLastUpdateCheckTime;
    private Date mPatternFileLastUpdateTime;
    private Date mScanLastExecuteTime;
    /**
     * Boxed Boolean, so a setter call can leave it null, although setFromDataMap gives it false by
     * default.
     */
    private Boolean mAntivirusEnabled;
    /**
     * Primitive, so it is never null; its accessors box and unbox it as Boolean.
     */
    private boolean mStatusCheckRetried;

    @Override
    public void setFromDataMap(final Map<String, Object> dataMap) {
        // Taken from the map as an object with no parsing, so the map must already carry a Date
        // under this key; with no value the field becomes null.
        this.mStatusCheckTime = DataMapUtil.getObject(dataMap, MAP_KEY_STATUS_CHECK_TIME, null);
        this.mInstalled = DataMapUtil.getPrimitiveBoolean(dataMap, MAP_KEY_INSTALLED, false);
        // getObject with a null default keeps a missing version code as null instead of 0.
        this.mVersionCode = DataMapUtil.getObject(dataMap, MAP_KEY_VERSION_CODE, null);
        this.mVersionName = DataMapUtil.getString(dataMap, MAP_KEY_VERSION_NAME, null);
        this.mPatternFileVersion =
                DataMapUtil.getString(dataMap, MAP_KEY_PATTERN_FILE_VERSION, null);
        this.mPatternFileLastUpdateCheckTime = DataMapUtil.getObject(dataMap,
                MAP_KEY_PATTERN_FILE_LAST_UPDATE_CHECK_TIME, null);
        this.mPatternFileLastUpdateTime =
                DataMapUtil.getObject(dataMap, MAP_KEY_PATTERN_FILE_LAST_UPDATE_TIME, null);
        this.mScanLastExecuteTime =
                DataMapUtil.getObject(dataMap, MAP_KEY_SCAN_LAST_EXECUTE_TIME, null);
        // Falls back to false rather than null, unlike the other object fields read here. After
        // this call, a missing value reads as disabled, not unknown.
        this.mAntivirusEnabled = DataMapUtil.getObject(dataMap, MAP_KEY_ANTIVIRUS_ENABLED, false);
        // Read as a primitive with default false. It is written back in toDataMap with putObject,
        // which receives the autoboxed Boolean.
        this.mStatusCheckRetried =
                DataMapUtil.getPrimitiveBoolean(dataMap, MAP_KEY_STATUS_CHECK_RETRIED, false);
    }

    @Override
    public Map<String, Object> toDataMap() {
        // A fresh map on each call; all ten keys are written, including those whose fields are
        // null.
        final HashMap<String, Object> dataMap = new HashMap<>();

        DataMapUtil.putObject(dataMap, MAP_KEY_STATUS_CHECK_TIME, this.mStatusCheckTime);
        DataMapUtil.putPrimitiveBoolean(dataMap, MAP_KEY_INSTALLED, this.mInstalled);
        DataMapUtil.putObject(dataMap, MAP_KEY_VERSION_CODE, this.mVersionCode);
        DataMapUtil.putString(dataMap, MAP_KEY_VERSION_NAME, this.mVersionName);
        DataMapUtil.putString(dataMap, MAP_KEY_PATTERN_FILE_VERSION, this.mPatternFileVersion);
        DataMapUtil.putObject(dataMap, MAP_KEY_PATTERN_FILE_LAST_UPDATE_CHECK_TIME,
                this.mPatternFileLastUpdateCheckTime);
        DataMapUtil.putObject(dataMap, MAP_KEY_PATTERN_FILE_LAST_UPDATE_TIME,
                this.mPatternFileLastUpdateTime);
        DataMapUtil.putObject(dataMap, MAP_KEY_SCAN_LAST_EXECUTE_TIME, this.mScanLastExecuteTime);
        DataMapUtil.putObject(dataMap, MAP_KEY_ANTIVIRUS_ENABLED, this.mAntivirusEnabled);
        // The primitive field autoboxes to Boolean for putObject, so this key always carries TRUE
        // or FALSE, never null.
        DataMapUtil.putObject(dataMap, MAP_KEY_STATUS_CHECK_RETRIED, this.mStatusCheckRetried);
        return dataMap;
    }

    public Date getStatusCheckTime() {
        return mStatusCheckTime;
    }

    public void setStatusCheckTime(final Date statusCheckTime) {
        this.mStatusCheckTime = statusCheckTime;
    }

    public boolean isInstalled() {
        return mInstalled;
    }

    public void setInstalled(final boolean installed) {
        this.mInstalled = installed;
    }

    public Integer getVersionCode() {
        return mVersionCode;
    }

    public void setVersionCode(final Integer versionCode) {
        this.mVersionCode = versionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public void setVersionName(final String versionName) {
        this.mVersionName = versionName;
    }

    public String getPatternFileVersion() {
        return mPatternFileVersion;
    }

    public void setPatternFileVersion(final String patternFileVersion) {
        this.mPatternFileVersion = patternFileVersion;
    }

    public Date getPatternFileLastUpdateCheckTime() {
        return mPatternFileLastUpdateCheckTime;
    }

    public void setPatternFileLastUpdateCheckTime(final Date patternFileLastUpdateCheckTime) {
        this.mPatternFileLastUpdateCheckTime = patternFileLastUpdateCheckTime;
    }

    public Date getPatternFileLastUpdateTime() {
        return mPatternFileLastUpdateTime;
    }

    public void setPatternFileLastUpdateTime(final Date patternFileLastUpdateTime) {
        this.mPatternFileLastUpdateTime = patternFileLastUpdateTime;
    }

    public Date getScanLastExecuteTime() {
        return mScanLastExecuteTime;
    }

    public void setScanLastExecuteTime(final Date scanLastExecuteTime) {
        this.mScanLastExecuteTime = scanLastExecuteTime;
    }

    public Boolean getAntivirusEnabled() {
        return mAntivirusEnabled;
    }

    /**
     * Accepts null; toDataMap then hands that null to putObject for the antivirus_enabled key.
     */
    public void setAntivirusEnabled(final Boolean antivirusEnabled) {
        this.mAntivirusEnabled = antivirusEnabled;
    }

    /**
     * The primitive field is autoboxed on return, so this getter never returns null.
     */
    public Boolean getStatusCheckRetried() {
        return mStatusCheckRetried;
    }

    /**
     * The Boolean argument is unboxed into the primitive field, so passing null throws
     * NullPointerException.
     */
    public void setStatusCheckRetried(final Boolean statusCheckRetried) {
        mStatusCheckRetried = statusCheckRetried;
    }
}
