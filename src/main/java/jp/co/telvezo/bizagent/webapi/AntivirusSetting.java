/*
 * Carries an enabled flag, a licensed flag and an optional nested app description, and converts
 * the whole tree to and from string-keyed maps. setFromDataMap reads the two flags with false as
 * their default and hands the nested map to DataMapUtil.getDataMap with AntivirusInformation.class
 * to build the inner object. toDataMap reverses this, nesting the inner object's own map under
 * antivirus_information. The inner class does the same for eight fields: seven strings and one
 * Integer version code. Only getters are offered, so a populated instance comes from the map
 * constructor or from setFromDataMap.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.HashMap;
import java.util.Map;

/**
 * Antivirus Setting.
 */
@Deprecated
public class AntivirusSetting implements IDataMapper {

    /** API名. */
    public static final String GUID = "{BC261A57-53FD-429D-8013-AD8C5C81157C}";

    // Map用キー
    public static final String MAP_KEY_ENABLED = "enabled";
    public static final String MAP_KEY_LICENSED = "licensed";
    public static final String MAP_KEY_ANTIVIRUS_INFORMATION = "antivirus_information";

    /**
     * 有効フラグ
     */
    private boolean mEnable;

    /**
     * ライセンスフラグ
     */
    private boolean mLicensed;

    /**
     * AntivirusInformation.
     */
    private AntivirusInformation mAntivirusInformation;

    /**
     * A no-arg instance has both flags false and no nested object until setFromDataMap is called.
     */
    public AntivirusSetting() {
    }

    public AntivirusSetting(Map<String, Object> map) {
        setFromDataMap(map);
    }

    @Override
    public void setFromDataMap(Map<String, Object> map) {
        // A missing enabled or licensed key yields the false default passed here, since the fields
        // are primitives and cannot hold null.
        mEnable = DataMapUtil.getPrimitiveBoolean(map, MAP_KEY_ENABLED, false);
        mLicensed = DataMapUtil.getPrimitiveBoolean(map, MAP_KEY_LICENSED, false);
        // The null default means no nested object is built when antivirus_information is absent,
        // so getAntivirusInformation then returns null.
        mAntivirusInformation = DataMapUtil.getDataMap(map, MAP_KEY_ANTIVIRUS_INFORMATION, null,
                AntivirusInformation.class);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        DataMapUtil.putPrimitiveBoolean(map, MAP_KEY_ENABLED, mEnable);
        DataMapUtil.putPrimitiveBoolean(map, MAP_KEY_LICENSED, mLicensed);
        // The nested object is written as its own map, built by its toDataMap, under a single key.
        DataMapUtil.putDataMap(map, MAP_KEY_ANTIVIRUS_INFORMATION, mAntivirusInformation);
        return map;
    }

    /**
     * Returns the primitive flag autoboxed to Boolean, so this getter never yields null.
     */
    public Boolean isEnable() {
        return mEnable;
    }

    public Boolean isLicensed() {
        return mLicensed;
    }

    public AntivirusInformation getAntivirusInformation() {
        return mAntivirusInformation;
    }

    /**
     * Antivirusクラス.
     */
    public static class AntivirusInformation implements IDataMapper {

        // Map用キー
        public static final String MAP_KEY_ANDROID_SOFTWARE_GUID = "android_software_guid";
        public static final String MAP_KEY_LABEL = "label";
        public static final String MAP_KEY_CODE = "code";
        public static final String MAP_KEY_PACKAGE_NAME = "package_name";
        public static final String MAP_KEY_VENDOR_NAME = "vendor_name";
        public static final String MAP_KEY_VERSION_CODE = "version_code";
        public static final String MAP_KEY_VERSION_NAME = "version_name";
        public static final String MAP_KEY_URL = "url";

        /**
         * アプリのインストール情報 GUID
         */
        private String mAndroidSoftwareGuid;

        /**
         * アプリの表示名
         */
        private String mLabel;

        /**
         * アプリのコード
         */
        private String mCode;

        /**
         * アプリのパッケージ名
         */
        private String mPackageName;

        /**
         * アプリの開発会社名
         */
        private String mVendorName;

        /**
         * アプリのバージョンコード
         */
        private Integer mVersionCode;

        /**
         * アプリの対してユーザが認識しやすい形のバージョン (ユーザへ表示してもいい)
         */
        private String mVersionName;

        /**
         * インストールURL.
         */
        private String mUrl;

        /**
         * Each string field takes the null default when its key is missing.
         */
        @Override
        public void setFromDataMap(Map<String, Object> map) {
            mAndroidSoftwareGuid = DataMapUtil.getString(map, MAP_KEY_ANDROID_SOFTWARE_GUID, null);
            mLabel = DataMapUtil.getString(map, MAP_KEY_LABEL, null);
            mCode = DataMapUtil.getString(map, MAP_KEY_CODE, null);
            mPackageName = DataMapUtil.getString(map, MAP_KEY_PACKAGE_NAME, null);
            mVendorName = DataMapUtil.getString(map, MAP_KEY_VENDOR_NAME, null);
            // The raw value is cast straight to Integer, so the map must hold an Integer or null
            // under version_code; a Long or String here throws ClassCastException.
            mVersionCode = (Integer) DataMapUtil.getObject(map, MAP_KEY_VERSION_CODE, null);
            mVersionName = DataMapUtil.getString(map, MAP_KEY_VERSION_NAME, null);
            mUrl = DataMapUtil.getString(map, MAP_KEY_URL, null);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> map = new HashMap<String, Object>();
            DataMapUtil.putString(map, MAP_KEY_ANDROID_SOFTWARE_GUID, mAndroidSoftwareGuid);
            DataMapUtil.putString(map, MAP_KEY_LABEL, mLabel);
            DataMapUtil.putString(map, MAP_KEY_CODE, mCode);
            DataMapUtil.putString(map, MAP_KEY_PACKAGE_NAME, mPackageName);
            DataMapUtil.putString(map, MAP_KEY_VENDOR_NAME, mVendorName);
            // Written with putObject to mirror the raw getObject read, keeping the value as a
            // boxed Integer.
            DataMapUtil.putObject(map, MAP_KEY_VERSION_CODE, mVersionCode);
            DataMapUtil.putString(map, MAP_KEY_VERSION_NAME, mVersionName);
            DataMapUtil.putString(map, MAP_KEY_URL, mUrl);
            return map;
        }

        public String getAndroidSoftwareGuid() {
            return mAndroidSoftwareGuid;
        }

        public String getLabel() {
            return mLabel;
        }

        public String getCode() {
            return mCode;
        }

        public String getPackageName() {
            return mPackageName;
        }

        public String getVendorName() {
            return mVendorName;
        }

        /**
         * Unboxes the version code, returning 0 when none was read; for example, a map without
         * version_code gives 0.
         */
        public int getVersionCode() {
            return mVersionCode != null ? mVersionCode : 0;
        }

        public String getVersionName() {
            return mVersionName;
        }

        public String getUrl() {
            return mUrl;
        }

    }

}
