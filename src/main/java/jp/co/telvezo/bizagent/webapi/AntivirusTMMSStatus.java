/*
 * Carries a status snapshot for one antivirus app: label, version code and name, pattern file
 * version, three timestamps and a nested four-way status. setFromDataMap and toDataMap convert it
 * to and from a string-keyed map, passing the timestamps and version code as raw objects and
 * nesting the status as its own map. The nested AntivirusStatus stores one integer code but
 * exchanges it as a single true flag under one of four keys. It picks the key from the code on
 * write and takes the first true key on read. Every field also has a setter, so an instance can be
 * built in code and then written out.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Antivirus Status for TMMS.
 */
@Deprecated
public class AntivirusTMMSStatus implements IDataMapper {

    /** API名. */
    public static final String GUID = "{73D24D0B-49E4-443B-8F88-6AF83BECC0C4}";

    // Map用キー
    public static final String MAP_KEY_LABEL = "label";
    public static final String MAP_KEY_VERSION_CODE = "version_code";
    public static final String MAP_KEY_VERSION_NAME = "version_name";
    public static final String MAP_KEY_PATTERN_FILE_VERSION = "pattern_file_version";
    public static final String MAP_KEY_PATTERN_FILE_LAST_UPDATE_CHECK_TIME = "pattern_file_last_update_check_time";
    public static final String MAP_KEY_PATTERN_FILE_LAST_UPDATE_TIME = "pattern_file_last_update_time";
    public static final String MAP_KEY_SCAN_LAST_EXECUTE_TIME = "scan_last_execute_time";
    public static final String MAP_KEY_ANTIVIRUS_STATUS = "antivirus_status";

    /**
     * アプリの表示名
     */
    private String mLabel;

    /**
     * アプリのバージョンコード
     */
    private Integer mVersionCode;

    /**
     * アプリの対してユーザが認識しやすい形のバージョン (ユーザへ表示してもいい)
     */
    private String mVersionName;

    /**
     * パターンファイルのバージョン
     */
    private String mPatternFileVersion;

    /**
     * パターンファイル最終情報取得日時
     */
    private Date mPatternFileLastUpdateCheckTime;

    /**
     * パターンファイル更新日時
     */
    private Date mPatternFileLastUpdateTime;

    /**
     * スキャン最終実行日時
     */
    private Date mScanLastExecuteTime;

    /**
     * Antivirusステータス
     */
    private AntivirusStatus mAntivirusStatus;

    /**
     * A no-arg instance has every field null, including the nested status, until setters or
     * setFromDataMap fill them.
     */
    public AntivirusTMMSStatus() {
    }

    public AntivirusTMMSStatus(Map<String, Object> map) {
        setFromDataMap(map);
    }

    @Override
    public void setFromDataMap(Map<String, Object> map) {
        // Each string field takes the null default when its key is missing.
        mLabel = DataMapUtil.getString(map, MAP_KEY_LABEL, null);
        // The raw value is cast to Integer, so the map must carry an Integer or null under
        // version_code, or the cast throws ClassCastException.
        mVersionCode = (Integer) DataMapUtil.getObject(map, MAP_KEY_VERSION_CODE, null);
        mVersionName = DataMapUtil.getString(map, MAP_KEY_VERSION_NAME, null);
        mPatternFileVersion = DataMapUtil.getString(map, MAP_KEY_PATTERN_FILE_VERSION, null);
        // The three timestamps are likewise cast to java.util.Date, so the map has to hold Date
        // objects, not strings or numbers, under these keys.
        mPatternFileLastUpdateCheckTime = (Date) DataMapUtil.getObject(map, MAP_KEY_PATTERN_FILE_LAST_UPDATE_CHECK_TIME, null);
        mPatternFileLastUpdateTime = (Date) DataMapUtil.getObject(map, MAP_KEY_PATTERN_FILE_LAST_UPDATE_TIME, null);
        mScanLastExecuteTime = (Date) DataMapUtil.getObject(map, MAP_KEY_SCAN_LAST_EXECUTE_TIME, null);
        // The nested status map is turned into an AntivirusStatus by DataMapUtil.getDataMap; null
        // is the default when antivirus_status is absent.
        mAntivirusStatus = DataMapUtil.getDataMap(map, MAP_KEY_ANTIVIRUS_STATUS, null, AntivirusStatus.class);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        DataMapUtil.putString(map, MAP_KEY_LABEL, mLabel);
        DataMapUtil.putObject(map, MAP_KEY_VERSION_CODE, mVersionCode);
        DataMapUtil.putString(map, MAP_KEY_VERSION_NAME, mVersionName);
        DataMapUtil.putString(map, MAP_KEY_PATTERN_FILE_VERSION, mPatternFileVersion);
        // Timestamps go out as Date objects through putObject, the same form setFromDataMap casts
        // back.
        DataMapUtil.putObject(map, MAP_KEY_PATTERN_FILE_LAST_UPDATE_CHECK_TIME, mPatternFileLastUpdateCheckTime);
        DataMapUtil.putObject(map, MAP_KEY_PATTERN_FILE_LAST_UPDATE_TIME, mPatternFileLastUpdateTime);
        DataMapUtil.putObject(map, MAP_KEY_SCAN_LAST_EXECUTE_TIME, mScanLastExecuteTime);
        // The status is nested as its own map, written by AntivirusStatus.toDataMap as one true
        // flag.
        DataMapUtil.putDataMap(map, MAP_KEY_ANTIVIRUS_STATUS, mAntivirusStatus);
        return map;
    }

    /**
     * アプリの表示名 のゲッター。
     *
     * @return mLabel.
     */
    public String getLabel() {
        return mLabel;
    }

    /**
     * アプリの表示名 のセッター。
     *
     * @param label アプリの表示名.
     */
    public void setLabel(String label) {
        mLabel = label;
    }

    /**
     * アプリのバージョンコード のゲッター。
     *
     * @return mVersionCode.
     */
    public Integer getVersionCode() {
        // Returns the boxed value, so it is null when no version code was read or set.
        return mVersionCode;
    }

    /**
     * アプリのバージョンコード のセッター。
     *
     * @param versionCode アプリのバージョンコード.
     */
    public void setVersionCode(Integer versionCode) {
        mVersionCode = versionCode;
    }

    /**
     * アプリの対してユーザが認識しやすい形のバージョン (ユーザへ表示してもいい) のゲッター。
     *
     * @return mVersionName.
     */
    public String getVersionName() {
        return mVersionName;
    }

    /**
     * アプリの対してユーザが認識しやすい形のバージョン (ユーザへ表示してもいい) のセッター。
     *
     * @param versionName アプリの対してユーザが認識しやすい形のバージョン (ユーザへ表示してもいい).
     */
    public void setVersionName(String versionName) {
        mVersionName = versionName;
    }

    /**
     * パターンファイルのバージョン のゲッター。
     *
     * @return mPatternFileVersion.
     */
    public String getPatternFileVersion() {
        return mPatternFileVersion;
    }

    /**
     * パターンファイルのバージョン のセッター。
     *
     * @param patternFileVersion パターンファイルのバージョン.
     */
    public void setPatternFileVersion(String patternFileVersion) {
        mPatternFileVersion = patternFileVersion;
    }

    /**
     * パターンファイル最終情報取得日時 のゲッター。
     *
     * @return mPatternFileLastUpdateCheckTime.
     */
    public Date getPatternFileLastUpdateCheckTime() {
        return mPatternFileLastUpdateCheckTime;
    }

    /**
     * パターンファイル最終情報取得日時 のセッター。
     *
     * @param patternFileLastUpdateCheckTime パターンファイル最終情報取得日時.
     */
    public void setPatternFileLastUpdateCheckTime(Date patternFileLastUpdateCheckTime) {
        mPatternFileLastUpdateCheckTime = patternFileLastUpdateCheckTime;
    }

    /**
     * パターンファイル更新日時 のゲッター。
     *
     * @return mPatternFileLastUpdateTime.
     */
    public Date getPatternFileLastUpdateTime() {
        return mPatternFileLastUpdateTime;
    }

    /**
     * パターンファイル更新日時 のセッター。
     *
     * @param patternFileLastUpdateTime パターンファイル更新日時.
     */
    public void setPatternFileLastUpdateTime(Date patternFileLastUpdateTime) {
        mPatternFileLastUpdateTime = patternFileLastUpdateTime;
    }

    /**
     * スキャン最終実行日時 のゲッター。
     *
     * @return mScanLastExecuteTime.
     */
    public Date getScanLastExecuteTime() {
        return mScanLastExecuteTime;
    }

    /**
     * スキャン最終実行日時 のセッター。
     *
     * @param lastExecuteTime スキャン最終実行日時.
     */
    public void setScanLastExecuteTime(Date lastExecuteTime) {
        mScanLastExecuteTime = lastExecuteTime;
    }

    /**
     * Antivirusステータス のゲッター。
     *
     * @return mAntivirusStatus.
     */
    public AntivirusStatus getAntivirusStatus() {
        // May be null when no status was read or set, so check before calling getStatus.
        return mAntivirusStatus;
    }

    /**
     * Antivirusステータス のセッター。
     *
     * @param antivirusStatus Antivirusステータス.
     */
    public void setAntivirusStatus(AntivirusStatus antivirusStatus) {
        mAntivirusStatus = antivirusStatus;
    }

    /**
     * AntivirusStatusクラス.
     */
    public static class AntivirusStatus implements IDataMapper {

        // Map用キー
        public static final String MAP_KEY_ENABLED = "enabled";
        public static final String MAP_KEY_DISABLED = "disabled";
        public static final String MAP_KEY_NOT_INSTALLED = "not_installed";
        public static final String MAP_KEY_UNKNOWN = "unknown";

        // ステータス定数
        public static final int ENABLED = 0;
        public static final int DISABLED = 1;
        public static final int NOT_INSTALLED = 2;
        public static final int UNKNOWN = 3;

        /**
         * Holds one of the four constants, or null; toDataMap writes null and any other value as
         * unknown.
         */
        private Integer antivirusStatus;

        public AntivirusStatus() {
        }

        /**
         * Fills the code through setFromDataMap; a map with no true flag leaves it null.
         */
        public AntivirusStatus(Map<String, Object> map) {
            setFromDataMap(map);
        }

        @Override
        public void setFromDataMap(Map<String, Object> map) {
            // Keys are tested in the order enabled, disabled, not_installed, unknown, and the first
            // true one wins, so a map flagging both enabled and disabled reads as ENABLED. If none is
            // true the field keeps its previous value.
            if (DataMapUtil.getEmptyToBoolean(map, MAP_KEY_ENABLED)) {
                antivirusStatus = ENABLED;
            } else if (DataMapUtil.getEmptyToBoolean(map, MAP_KEY_DISABLED)) {
                antivirusStatus = DISABLED;
            } else if (DataMapUtil.getEmptyToBoolean(map, MAP_KEY_NOT_INSTALLED)) {
                antivirusStatus = NOT_INSTALLED;
            } else if (DataMapUtil.getEmptyToBoolean(map, MAP_KEY_UNKNOWN)) {
                antivirusStatus = UNKNOWN;
            }
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> map = new HashMap<String, Object>();
            // A null code, as on a fresh object or after reading a map with no true key, goes to
            // the unknown branch below.
            if (antivirusStatus != null) {
                // The Integer is unboxed for each == test against the int constants, which is why
                // the null check must come first; for example, code 1 fails this test and writes
                // disabled=true.
                if (antivirusStatus == ENABLED) {
                    DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_ENABLED, true);
                } else if (antivirusStatus == DISABLED) {
                    DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_DISABLED, true);
                } else if (antivirusStatus == NOT_INSTALLED) {
                    DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_NOT_INSTALLED, true);
                } else {
                    // Any code other than 0, 1 or 2 lands here, so both 3 and an out-of-range
                    // value such as 7 are written as unknown.
                    DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_UNKNOWN, true);
                }
            } else {
                // Each branch puts a single key set to true, so the written map names exactly one
                // state.
                DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_UNKNOWN, true);
            }
            return map;
        }

        /**
         * Antivirusステータス のゲッター。
         *
         * @return antivirusStatus.
         */
        public Integer getStatus() {
            // Returns null until a status is read or set.
            return this.antivirusStatus;
        }

        /**
         * Antivirusステータス のセッター。
         *
         * @param antivirusStatus the antivirusStatus to set
         */
        public void setStatus(Integer antivirusStatus) {
            // Any Integer is accepted, but values outside the four constants are written back only
            // as unknown.
            this.antivirusStatus = antivirusStatus;
        }

    }

}
