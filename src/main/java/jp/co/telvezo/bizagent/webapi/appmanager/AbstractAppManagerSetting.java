/*
 * Carries a list of app entries and converts it to and from a string-keyed map under the key
 * "apps". Each entry is an AppInfo with its own map conversion. An AppInfo can in turn hold one
 * AppLicense built from a nested map. Reading passes AppInfo.class and AppLicense.class to
 * DataMapUtil's list and map helpers, so entries come back as these types. The list sits in a
 * public field and is also reachable through getApps and setApps, which pass the list reference
 * along without copying it.
 */
package jp.co.telvezo.bizagent.webapi.appmanager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.DataMapUtils;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * Declared as a concrete class despite its name; AppManagerSetting extends it and adds only a GUID
 * and constructors.
 */
public class AbstractAppManagerSetting implements IDataMapper {
    private static final String MAP_KEY_APPS = "apps";
    /**
     * Public and null until set; it stays null after setFromDataMap when the map gives no "apps"
     * list.
     */
    public List<AppInfo> mApps = null;

    @Override
    public void setFromDataMap(final Map<String, Object> dataMap) {
        // Builds each list element as an AppInfo from its nested map; the default null is used
        // when the key yields nothing.
        mApps = DataMapUtil.getDataMapList(dataMap, MAP_KEY_APPS, null, AppInfo.class);
    }

    @Override
    public Map<String, Object> toDataMap() {
        final HashMap<String, Object> map = new HashMap<>();
        // Writes the current list under "apps"; mApps may be null here if nothing was read or set.
        DataMapUtil.putDataMapList(map, MAP_KEY_APPS, this.mApps);
        return map;
    }

    /**
     * AppManagerSetting.AppInfo is this same nested class, reached through the subclass that
     * inherits it, so the types match mApps.
     */
    public void setApps(List<AppManagerSetting.AppInfo> apps) {
        mApps = apps;
    }

    public List<AppManagerSetting.AppInfo> getApps() {
        return mApps;
    }


    /**
     * One app entry: label, package, version data, icon URL, force-install flag, optional license
     * and a payload string, each bound to its own map key.
     */
    public static class AppInfo implements IDataMapper {

        private static final String MAP_KEY_LABEL = "label";
        private static final String MAP_KEY_PACKAGE_NAME = "package_name";
        private static final String MAP_KEY_MINIMUM_API_LEVEL = "minimum_api_level";
        private static final String MAP_KEY_VERSION_CODE = "version_code";
        private static final String MAP_KEY_VERSION_NAME = "version_name";
        private static final String MAP_KEY_ICON_URL = "icon_url";
        private static final String MAP_KEY_FORCE_INSTALL = "force_install";
        private static final String MAP_KEY_APP_LICENSE = "app_license";
        private static final String MAP_KEY_PAYLOAD = "payload";

        private String mLabel = null;
        private String mPackageName = null;
        /**
         * Primitive ints, so a missing minimum API level or version code reads as 0, not null.
         */
        private int mMinimumApiLevel = 0;
        private int mVersionCode = 0;
        private String mVersionName = null;
        private String mIconUrl = null;
        private boolean mForceInstall = false;
        /**
         * Stays null unless the incoming map carried a non-empty license map.
         */
        private AppLicense mAppLicense = null;
        private String mPayload = null;

        public AppInfo() {
        }

        public AppInfo(final Map<String, Object> dataMap) {
            this.setFromDataMap(dataMap);
        }

        @Override
        public void setFromDataMap(final Map<String, Object> dataMap) {
            mLabel = DataMapUtil.getString(dataMap, MAP_KEY_LABEL, null);
            mPackageName = DataMapUtil.getString(dataMap, MAP_KEY_PACKAGE_NAME, null);
            mMinimumApiLevel = DataMapUtil.getPrimitiveInt(dataMap, MAP_KEY_MINIMUM_API_LEVEL, 0);
            mVersionCode = DataMapUtil.getPrimitiveInt(dataMap, MAP_KEY_VERSION_CODE, 0);
            mVersionName = DataMapUtil.getString(dataMap, MAP_KEY_VERSION_NAME, null);
            mIconUrl = DataMapUtil.getString(dataMap, MAP_KEY_ICON_URL, null);
            mForceInstall = DataMapUtil.getPrimitiveBoolean(dataMap, MAP_KEY_FORCE_INSTALL, false);
            // The raw nested map is fetched first, only to test whether a license is present
            // before building an AppLicense from it.
            Map map = DataMapUtil.getObject(dataMap, MAP_KEY_APP_LICENSE, null);
            // An absent or empty license map skips the build and leaves mAppLicense as it was.
            // That is null for a new instance, but a value set earlier is kept when setFromDataMap
            // is called again.
            if (map != null && !map.isEmpty()) {
                mAppLicense = DataMapUtil.getDataMap(dataMap,
                        MAP_KEY_APP_LICENSE,
                        null,
                        AppLicense.class);
            }
            mPayload = DataMapUtil.getString(dataMap, MAP_KEY_PAYLOAD, null);
        }

        @Override
        public Map<String, Object> toDataMap() {
            final HashMap<String, Object> dataMap = new HashMap<>();

            DataMapUtil.putString(dataMap, MAP_KEY_LABEL, mLabel);
            DataMapUtil.putString(dataMap, MAP_KEY_PACKAGE_NAME, mPackageName);
            DataMapUtil.putPrimitiveInt(dataMap, MAP_KEY_MINIMUM_API_LEVEL, mMinimumApiLevel);
            DataMapUtil.putPrimitiveInt(dataMap, MAP_KEY_VERSION_CODE, mVersionCode);
            DataMapUtil.putString(dataMap, MAP_KEY_VERSION_NAME, mVersionName);
            DataMapUtil.putString(dataMap, MAP_KEY_ICON_URL, mIconUrl);
            DataMapUtil.putPrimitiveBoolean(dataMap, MAP_KEY_FORCE_INSTALL, mForceInstall);
            // mAppLicense may be null here, as it is for any entry read without a license.
            DataMapUtil.putDataMap(dataMap, MAP_KEY_APP_LICENSE, mAppLicense);
            DataMapUtil.putString(dataMap, MAP_KEY_PAYLOAD, mPayload);

            return dataMap;
        }

        /** getter */
        public String getLabel() {
            return mLabel;
        }

        /** setter */
        public void setLabel(final String label) {
            mLabel = label;
        }

        public String getPackageName() {
            return mPackageName;
        }

        public void setPackageName(final String packageName) {
            this.mPackageName = packageName;
        }

        public int getMinimumApiLevel() {
            return mMinimumApiLevel;
        }

        public void setMinimumApiLevel(final int minimumApiLevel) {
            this.mMinimumApiLevel = minimumApiLevel;
        }

        public int getVersionCode() {
            return mVersionCode;
        }

        public void setVersionCode(final int versionCode) {
            this.mVersionCode = versionCode;
        }

        public String getVersionName() {
            return mVersionName;
        }

        public void setVersionName(final String versionName) {
            this.mVersionName = versionName;
        }

        public String getIconUrl() {
            return mIconUrl;
        }

        public void setIconUrl(final String iconUrl) {
            this.mIconUrl = iconUrl;
        }

        public boolean isForceInstall() {
            return mForceInstall;
        }

        /**
         * Takes a Boolean but stores a primitive, so the argument is unboxed and a null argument
         * throws NullPointerException.
         */
        public void setForceInstall(final Boolean forceInstall) {
            this.mForceInstall = forceInstall;
        }

        public AppLicense getAppLicense() {
            return mAppLicense;
        }

        public void setAppLicense(final AppLicense appLicense) {
            this.mAppLicense = appLicense;
        }

        public String getPayload() {
            return mPayload;
        }

        public void setPayload(final String payload) {
            this.mPayload = payload;
        }

        /**
         * License data for one app: a licensed flag, service name, raw key bytes and an APK
         * certificate digest string.
         */
        public static class AppLicense implements IDataMapper {
            // WebAPIに対応するキー
            private static final String MAP_KEY_LICENSED = "licensed";
            private static final String MAP_KEY_SERVICE_NAME = "service_name";
            private static final String MAP_KEY_AUTHENTICATION_KEY = "authentication_key";
            private static final String MAP_KEY_APK_CERT_MD5 = "apk_cert_md5";

            private boolean mLicensed;
            private String mServiceName;
            private byte[] mAuthenticationKey;
            private String mApkCertMd5;

            public AppLicense() {
            }

            public AppLicense(final Map<String, Object> dataMap) {
                this.setFromDataMap(dataMap);
            }

            @Override
            public void setFromDataMap(final Map<String, Object> dataMap) {
                // Three values are read with DataMapUtils, while the key bytes are read and all
                // four values are written with DataMapUtil; licensed falls back to false and the
                // strings to null.
                this.mLicensed =
                        DataMapUtils.getPrimitiveBoolean(dataMap, MAP_KEY_LICENSED, false);
                this.mServiceName =
                        DataMapUtils.getString(dataMap, MAP_KEY_SERVICE_NAME, null);
                // Like the other setting classes, the key is read as an object and assigned to
                // byte[] with no string conversion.
                this.mAuthenticationKey = DataMapUtil.getObject(dataMap, MAP_KEY_AUTHENTICATION_KEY, null);
                this.mApkCertMd5 =
                        DataMapUtils.getString(dataMap, MAP_KEY_APK_CERT_MD5, null);
            }

            @Override
            public Map<String, Object> toDataMap() {
                final HashMap<String, Object> dataMap = new HashMap<>();

                DataMapUtil.putPrimitiveBoolean(dataMap, MAP_KEY_LICENSED, this.mLicensed);
                DataMapUtil.putString(dataMap, MAP_KEY_SERVICE_NAME, this.mServiceName);
                DataMapUtil.putObject(dataMap, MAP_KEY_AUTHENTICATION_KEY, this.mAuthenticationKey);
                DataMapUtil.putString(dataMap, MAP_KEY_APK_CERT_MD5, this.mApkCertMd5);
                return dataMap;
            }

            public boolean isLicensed() {
                return mLicensed;
            }

            /** setter */
            public void setLicensed(final boolean licensed) {
                this.mLicensed = licensed;
            }

            public String getServiceName() {
                return mServiceName;
            }

            public void setServiceName(final String serviceName) {
                this.mServiceName = serviceName;
            }

            /**
             * Returns the stored array itself, not a copy, so element changes by the caller show
             * through.
             */
            public byte[] getAuthenticationKey() {
                return mAuthenticationKey;
            }

            public void setAuthenticationKey(byte[] authenticationKey) {
                this.mAuthenticationKey = authenticationKey;
            }

            public String getApkCertMd5() {
                return mApkCertMd5;
            }

            public void setApkCertMd5(final String apkCertMd5) {
                this.mApkCertMd5 = apkCertMd5;
            }

        }
    }
}
