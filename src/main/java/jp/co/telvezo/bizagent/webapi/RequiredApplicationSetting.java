/*
 * Describes the apps to install and converts that list to and from the map form. The outer class
 * stores the whole list under one key. DataMapUtil.getDataMapList and putDataMapList convert each
 * element through the nested Application class, which implements the same IDataMapper pair for a
 * single entry: display name, package name, version code, APK URL and force-install flag.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 必須アプリ設定項目 */
public class RequiredApplicationSetting implements IDataMapper {
    public static final String GUID = "{85CD7751-6DB2-4246-95B6-F45F4D6FAA96}";

    public static final String MAP_KEY_APPLICATIONS = "applications";

    /**
     * Set only by setFromDataMap or setApplications. The only constructor takes a map, so every
     * instance starts from a downloaded map.
     */
    private List<Application> mApplications;

    /** インストールするアプリ情報 */
    public static class Application implements IDataMapper {
        public static final String MAP_KEY_DISPLAY_NAME = "display_name";
        public static final String MAP_KEY_PACKAGE_NAME = "package_name";
        public static final String MAP_KEY_VERSION_CODE = "version_code";
        public static final String MAP_KEY_APK_URL = "apk_url";
        public static final String MAP_KEY_FORCE_INSTALL = "force_install";

        private String mDisplayName;
        private String mPackageName;
        private Integer mVersionCode;
        private String mApkUrl;
        /**
         * A primitive boolean, so an absent value cannot stay null; it reads as the false default
         * passed in setFromDataMap.
         */
        private boolean mForceInstall;

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> map = new HashMap<String, Object>();
            DataMapUtil.putString(map, MAP_KEY_DISPLAY_NAME, mDisplayName);
            DataMapUtil.putString(map, MAP_KEY_PACKAGE_NAME, mPackageName);
            DataMapUtil.putObject(map, MAP_KEY_VERSION_CODE, mVersionCode);
            DataMapUtil.putString(map, MAP_KEY_APK_URL, mApkUrl);
            // putPrimitiveBoolean matches the primitive field, while the boxed Integer version
            // code goes through putObject.
            DataMapUtil.putPrimitiveBoolean(map, MAP_KEY_FORCE_INSTALL, mForceInstall);
            return map;
        }

        @Override
        public void setFromDataMap(Map<String, Object> dataMap) {
            mDisplayName = DataMapUtil.getString(dataMap, MAP_KEY_DISPLAY_NAME, null);
            mPackageName = DataMapUtil.getString(dataMap, MAP_KEY_PACKAGE_NAME, null);
            // The cast requires an Integer or null under this key; another type throws
            // ClassCastException.
            mVersionCode = (Integer) DataMapUtil.getObject(dataMap, MAP_KEY_VERSION_CODE, null);
            mApkUrl = DataMapUtil.getString(dataMap, MAP_KEY_APK_URL, null);
            mForceInstall = DataMapUtil.getPrimitiveBoolean(dataMap, MAP_KEY_FORCE_INSTALL, false);
        }

        public String getDisplayName() {
            return mDisplayName;
        }

        public String getPackageName() {
            return mPackageName;
        }

        public Integer getVersionCode() {
            return mVersionCode;
        }

        public String getApkUrl() {
            return mApkUrl;
        }

        public boolean isForceInstall() {
            return mForceInstall;
        }

        public void setDisplayName(String displayName) {
            mDisplayName = displayName;
        }

        public void setPackageName(String packageName) {
            mPackageName = packageName;
        }

        public void setVersionCode(Integer versionCode) {
            mVersionCode = versionCode;
        }

        public void setApkUrl(String apkUrl) {
            mApkUrl = apkUrl;
        }

        public void setForceInstall(boolean forceInstall) {
            mForceInstall = forceInstall;
        }
    }

    /**
     * The only constructor, so the list is always filled from a map at creation.
     */
    public RequiredApplicationSetting(Map<String, Object> dataMap) {
        this.setFromDataMap(dataMap);
    }

    /** 設定項目をCPにUploadする形式へ変換する */
    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        // Writes the list under one key; putDataMapList receives the Application elements, each of
        // which provides its own toDataMap.
        DataMapUtil.putDataMapList(map, MAP_KEY_APPLICATIONS, mApplications);
        return map;
    }

    /** 設定項目をCPからDLした形式から変換する */
    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        // Replaces the whole list rather than merging. Application.class names the IDataMapper
        // type for each element, and null is the default argument.
        mApplications = DataMapUtil.getDataMapList(dataMap, MAP_KEY_APPLICATIONS, null, Application.class);
    }

    public List<Application> getApplications() {
        return mApplications;
    }

    public void setApplications(List<Application> applications) {
        mApplications = applications;
    }

}
