/*
 * Stores and reads app-manager settings through a content provider in two parallel sets, a regular
 * one and an EMM one. For cookies, the custom configuration decides which set is used. Each set
 * keeps app rows under a setting URI and per-package license and cookie rows under an auth URI,
 * both keyed by package_name. The EMM set adds a generic URI that holds one payload string per
 * package. CursorFetcher subclasses turn cursor rows into AppInfo, AppLicense or payload values,
 * and ContentValuesPutter subclasses turn them back into ContentValues, with each app putter
 * chaining to a license putter registered as its relative node. The public static methods are the
 * entry points, and each setter clears the app rows before rewriting them package by package.
 */
package jp.co.telvezo.bizagent.entity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

import jp.co.telvezo.bizagent.database.ContentValuesPutter;
import jp.co.telvezo.bizagent.database.CursorFetcher;
import jp.co.telvezo.bizagent.main.CustomConfigurations;
import jp.co.telvezo.bizagent.provider.AppManagerSettingProvider;
import jp.co.telvezo.bizagent.webapi.appmanager.AbstractAppManagerSetting;
import jp.co.telvezo.bizagent.webapi.appmanager.AppManagerSetting;
import jp.co.telvezo.bizagent.webapi.emmappmanager.EmmAppManagerSetting;

/**
 * Every nested query, fetcher and putter class is private, so code outside reaches these URIs
 * through this class only by way of the static methods below.
 */
public class AppManagerTable {
    /**
     * AppManagerSetting limited to apps whose minimum API level this device satisfies.
     */
    public static final AppManagerSetting getSupportedAppManagerSetting(Context context) {
        // The result is a fresh AppManagerSetting that is never null. It is empty when context is
        // null, and each app in it carries its license, read from the regular auth URI.
        return AppManagerSettingTableQuery.getSupportedAppManagerSetting(context);
    }

    /**
     * 指定パッケージのライセンス簡易情報
     *
     * @param context
     * @param packageName
     * @return 該当のものなければnull
     */
    public static AbstractAppManagerSetting.AppInfo.AppLicense getLicenseByPackageName(
            Context context, String packageName) {
        // Only the regular auth URI is queried; this method does not look at the EMM
        // configuration. EMM licenses are read only by the fetchers that build
        // EmmAppManagerSetting.
        return AppManagerAuthTableQuery.getLicenseByPackageName(
                context, packageName);
    }

    public static final void setAppManagerSetting(Context context, AppManagerSetting setting) {
        // Clearing first removes apps missing from the new list; doing it the other way round
        // would wipe the rows just written. The regular auth URI is not cleared here, so stored
        // cookies survive, while each app's license row is rewritten through the putter chain.
        AppManagerSettingTableQuery.deleteAll(context);
        AppManagerSettingTableQuery.setAppManagerSetting(context, setting);
    }

    /**
     * Both branches return the empty string, never null, when no cookie is stored or the stored
     * one is empty, so callers can test the result with isEmpty alone.
     */
    public static final String getAppAuthCookie(Context context, String packageName) {
        if (CustomConfigurations.getConfigulations(context).isEmmApp()) {
            return EmmAppManagerAuthTableQuery.getAuthCookieByPackageName(context, packageName);
        } else {
            return AppManagerAuthTableQuery.getAuthCookieByPackageName(context, packageName);
        }
    }

    /**
     * This writes to the same auth URI that getAppAuthCookie reads in the current configuration,
     * so a cookie set in one mode is not seen after the configuration switches to the other.
     */
    public static final void setAppAuthCookie(Context context, String packageName, String cookie) {
        if (CustomConfigurations.getConfigulations(context).isEmmApp()) {
            EmmAppManagerAuthTableQuery.updateAuthCookie(context, packageName, cookie);
        } else {
            AppManagerAuthTableQuery.updateAuthCookie(context, packageName, cookie);
        }
    }


    // EMM
    public static final EmmAppManagerSetting getEmmAppManagerSetting(Context context) {
        return EmmAppManagerSettingTableQuery.getEmmAppManagerSetting(context);
    }

    public static final void setEmmAppManagerSetting(Context context, EmmAppManagerSetting appManagerSetting) {
        // Same replace order as setAppManagerSetting. The generic payload URI is cleared as well.
        EmmAppManagerSettingTableQuery.deleteAll(context);
        // The EMM auth URI is left alone here, so cookies stored there survive a replacement;
        // license rows are rewritten per package by the putter chain instead.
        EmmAppManagerGenericTableQuery.deleteAll(context);
        EmmAppManagerSettingTableQuery.setEmmAppManagerSetting(context, appManagerSetting);
    }

    /**
     * Maps one row of the EMM setting URI to an AppInfo. Each row also triggers a separate query
     * against the EMM auth URI for its license, so reading N apps costs N extra queries.
     */
    private static class EmmAppInfoFetcher extends CursorFetcher<AbstractAppManagerSetting.AppInfo> {
        @Override
        protected AbstractAppManagerSetting.AppInfo getResult() {
            AbstractAppManagerSetting.AppInfo appInfo =
                    new AbstractAppManagerSetting.AppInfo();
            appInfo.setLabel(getString("label"));
            String packageName = getString("package_name");
            appInfo.setPackageName(packageName);
            appInfo.setMinimumApiLevel(getInt("minimum_api_level"));
            appInfo.setVersionCode(getInt("version_code"));
            appInfo.setVersionName(getString("version_name"));
            appInfo.setIconUrl(getString("icon_url"));
            appInfo.setForceInstall(getBoolean("force_install"));
            appInfo.setAppLicense(getLicense(packageName));
            return appInfo;
        }

        private AbstractAppManagerSetting.AppInfo.AppLicense getLicense(String packageName) {
            // mContext is the Context held by CursorFetcher. The EMM auth URI is used here, unlike
            // in AppInfoFetcher, so the two modes never share license data.
            return EmmAppManagerAuthTableQuery.getLicenseByPackageName(mContext, packageName);
        }

        public EmmAppInfoFetcher(Context context) {
            super(context, AppManagerSettingProvider.EMM_APP_MANAGER_SETTING_URI(context));
        }
    }
    /**
     * Writes AppInfo fields to the EMM setting URI and hands the license to an EmmAppLicencePutter
     * registered under RELATION_APP_LICENSE. The payload is not part of these values;
     * EmmAppPayloadPutter writes it separately.
     */
    private static class EmmAppInfoPutter
            extends ContentValuesPutter<AbstractAppManagerSetting.AppInfo> {
        /**
         * This key is used by setRelativeNode in the constructor and by getRelativeNode in both
         * relative methods; the lookups work only while those spellings match.
         */
        private static final String RELATION_APP_LICENSE = "AppLicense";

        @Override
        protected ContentValues createValues(
                AbstractAppManagerSetting.AppInfo appInfo, Object... args) {
            ContentValues values = new ContentValues();
            // A null appInfo yields empty ContentValues instead of throwing. The extra args are
            // ignored because the package name is already inside the object.
            if (appInfo != null) {
                values.put("label", appInfo.getLabel());
                values.put("package_name", appInfo.getPackageName());
                values.put("minimum_api_level", appInfo.getMinimumApiLevel());
                values.put("version_code", appInfo.getVersionCode());
                values.put("version_name", appInfo.getVersionName());
                values.put("icon_url", appInfo.getIconUrl());
                values.put("force_install", appInfo.isForceInstall());
            }
            return values;
        }

        @Override
        public boolean relativeInsert(AbstractAppManagerSetting.AppInfo appInfo, Object... args) {
            // The license insert runs only after the app row is inserted, and its result becomes
            // the overall result. The package name passed here becomes args[0] in
            // EmmAppLicencePutter.createValues, which is how the license row gets its key.
            boolean success = insert(appInfo) != null;
            if (success) {
                return getRelativeNode(RELATION_APP_LICENSE, AbstractAppManagerSetting.AppInfo.AppLicense.class).relativeInsert
                        (appInfo.getAppLicense(), appInfo.getPackageName());
            }
            return success;
        }

        public boolean relativeSetByPackageName(
                String packageName, AbstractAppManagerSetting.AppInfo appInfo) {
            // The where clause reuses the license putter's package_name constant, which has the
            // same value as the column name in the setting URI. packageName also travels as a
            // trailing arg, which this class's createValues does not read.
            boolean success = setValue(
                    EmmAppLicencePutter.FIELD_PACKAGE_NAME + " = ?",
                    new String[]{packageName}, appInfo, packageName);
            if (success) {
                // The cast reaches relativeSetByPackageName on the concrete license putter. If the
                // license is null, that call deletes the package's auth rows, which also hold its
                // cookie, and still returns true.
                return ((EmmAppLicencePutter)
                        getRelativeNode(RELATION_APP_LICENSE,
                                AbstractAppManagerSetting.AppInfo.AppLicense.class))
                        .relativeSetByPackageName(packageName, appInfo.getAppLicense());
            }
            return success;
        }

        public EmmAppInfoPutter(Context context) {
            super(context, AppManagerSettingProvider.EMM_APP_MANAGER_SETTING_URI(context));
            // The relative node must be registered before any relative method runs, because both
            // of them look it up by this key.
            setRelativeNode(RELATION_APP_LICENSE, new EmmAppLicencePutter(context));
        }
    }
    /**
     * Maps an AppLicense to a row of the EMM auth URI. EmmAppManagerAuthTableQuery stores its
     * cookie column in the same URI, and both kinds of data are keyed by package_name.
     */
    private static class EmmAppLicencePutter
            extends ContentValuesPutter<AbstractAppManagerSetting.AppInfo.AppLicense> {
        public static final String FIELD_LICENSED = "licensed";
        public static final String FIELD_SERVICE_NAME = "service_name";
        public static final String FIELD_PACKAGE_NAME = "package_name";
        /**
         * The APK certificate MD5 is stored in the column named signature, and
         * EmmAppLicenseFetcher reads it back through this same constant.
         */
        public static final String FIELD_APK_CERT_MD5 = "signature";

        @Override
        protected ContentValues createValues(
                AbstractAppManagerSetting.AppInfo.AppLicense appLicense, Object... args) {
            ContentValues values = new ContentValues();
            // The package name must arrive as args[0]; without it, or with a null license, the
            // values are empty. For example, relativeInsert(license, "a.b") yields
            // package_name=a.b together with licensed, service_name and signature.
            if (appLicense != null && args != null && args.length > 0) {
                values.put(FIELD_PACKAGE_NAME, (String) args[0]);
                values.put(FIELD_LICENSED, appLicense.isLicensed());
                values.put(FIELD_SERVICE_NAME, appLicense.getServiceName());
                values.put(FIELD_APK_CERT_MD5, appLicense.getApkCertMd5());
            }
            return values;
        }

        @Override
        public boolean relativeInsert(
                AbstractAppManagerSetting.AppInfo.AppLicense appLicense, Object... args) {
            return this.insert(appLicense, args) != null;
        }

        public boolean relativeSetByPackageName(
                String packageName, AbstractAppManagerSetting.AppInfo.AppLicense appLicense) {
            String[] args = new String[]{packageName};
            // A non-null license is written with setValue to the rows matching the package. A null
            // license deletes those rows, and the call reports success without checking the delete
            // count.
            if (appLicense != null) {
                return setValue(
                        FIELD_PACKAGE_NAME + " = ?", args, appLicense, packageName
                );
            } else {
                delete(FIELD_PACKAGE_NAME + " = ?", args);
                return true;
            }
        }

        public EmmAppLicencePutter(Context context) {
            super(context, AppManagerSettingProvider.EMM_APP_MANAGER_SETTING_AUTH_URI(context));
        }
    }
    /**
     * Reads back only the three license columns; package_name and cookie in the same row are not
     * mapped.
     */
    private static class EmmAppLicenseFetcher extends CursorFetcher<AbstractAppManagerSetting.AppInfo.AppLicense> {
        @Override
        protected AbstractAppManagerSetting.AppInfo.AppLicense getResult() {
            AbstractAppManagerSetting.AppInfo.AppLicense license = new AbstractAppManagerSetting.AppInfo.AppLicense();
            license.setLicensed(this.getBoolean(EmmAppLicencePutter.FIELD_LICENSED));
            license.setServiceName(this.getString(EmmAppLicencePutter.FIELD_SERVICE_NAME));
            license.setApkCertMd5(this.getString(EmmAppLicencePutter.FIELD_APK_CERT_MD5));
            return license;
        }

        public EmmAppLicenseFetcher(Context context) {
            super(context, AppManagerSettingProvider.EMM_APP_MANAGER_SETTING_AUTH_URI(context));
        }
    }
    /**
     * Yields only the payload column of the matching rows in the EMM generic URI.
     */
    private static class EmmAppPayloadFetcher
            extends CursorFetcher<String> {
        @Override
        protected String getResult() {
            return getString(EmmAppPayloadPutter.FIELD_PAYLOAD);
        }

        public EmmAppPayloadFetcher(Context context) {
            super(context, AppManagerSettingProvider.EMM_APP_MANAGER_SETTING_GENERIC_URI(context));
        }
    }
    /**
     * Stores one payload string per package in the EMM generic URI. As with the license putter,
     * the package name must arrive as args[0].
     */
    private static class EmmAppPayloadPutter
            extends ContentValuesPutter<String> {
        public static final String FIELD_PACKAGE_NAME = "package_name";
        public static final String FIELD_PAYLOAD = "payload";

        @Override
        protected ContentValues createValues(String payload, Object... args) {
            ContentValues values = new ContentValues();
            // A null payload or a missing package-name arg yields empty values.
            if (payload != null && args != null && args.length > 0) {
                values.put(FIELD_PACKAGE_NAME, (String) args[0]);
                values.put(FIELD_PAYLOAD, payload);
            }
            return values;
        }

        @Override
        public boolean relativeInsert(String payload, Object... args) {
            return this.insert(payload, args) != null;
        }

        public boolean relativeSetByPackageName(
                String packageName, String payload) {
            String[] args = new String[]{packageName};
            // A null payload deletes the package's rows and reports true. setEmmAppManagerSetting
            // calls this only with a non-empty payload, so it never reaches the delete branch.
            if (payload != null) {
                return setValue(
                        FIELD_PACKAGE_NAME + " = ?", args, payload, packageName);
            } else {
                delete(FIELD_PACKAGE_NAME + " = ?", args);
                return true;
            }
        }

        public EmmAppPayloadPutter(Context context) {
            super(context, AppManagerSettingProvider.EMM_APP_MANAGER_SETTING_GENERIC_URI(context));
        }
    }
    /**
     * Reads, updates and clears the EMM generic URI, whose rows pair a package_name with a payload
     * string.
     */
    private static class EmmAppManagerGenericTableQuery {
        public static String getPayloadByPackageName(
                Context context, String packageName) {
            String result = null;
            // A null package name skips the query and returns null. The column constant comes from
            // the auth query class and has the same value as
            // EmmAppPayloadPutter.FIELD_PACKAGE_NAME.
            if (packageName != null) {
                String[] args = new String[]{packageName};
                CursorFetcher<String> fetcher =
                        new EmmAppPayloadFetcher(context);
                fetcher.executeQuery(null,
                        EmmAppManagerAuthTableQuery.FIELD_PACKAGE_NAME + " = ?", args, null);
                // fetch(0) takes the first mapped result, and the fetcher is closed right after,
                // so it cannot be reused.
                result = fetcher.fetch(0);
                fetcher.close();
            }
            return result;
        }

        /**
         * Tries an update first. If the update touches any count other than one, for example zero
         * for a new package or two for duplicates, the package's rows are deleted, the values are
         * inserted as given, and this path returns 1. Unlike the auth variant, this method does
         * not add package_name to values, so callers must include it themselves.
         */
        private static final int updateByPackageName(
                Context context, String packageName, ContentValues values) {
            int result = 0;
            String field = EmmAppManagerAuthTableQuery.FIELD_PACKAGE_NAME;
            if (context != null && packageName != null && values != null) {
                ContentResolver resolver = context.getContentResolver();
                String[] args = new String[]{packageName};
                result = resolver.update(
                        AppManagerSettingProvider.EMM_APP_MANAGER_SETTING_GENERIC_URI(context),
                        values, field + " = ?", args);
                if (result != 1) {
                    resolver.delete(
                            AppManagerSettingProvider.EMM_APP_MANAGER_SETTING_GENERIC_URI(context),
                            field + " = ?", args);
                    resolver.insert(
                            AppManagerSettingProvider.EMM_APP_MANAGER_SETTING_GENERIC_URI(context),
                            values);
                    result = 1;
                }
            }
            return result;
        }

        /**
         * Removes every payload. setEmmAppManagerSetting calls this before writing, so a package
         * whose new payload is empty ends up with no payload row.
         */
        public static final int deleteAll(Context context) {
            if (context != null) {
                return context.getContentResolver().delete(
                        AppManagerSettingProvider.EMM_APP_MANAGER_SETTING_GENERIC_URI(context),
                        null, null);
            }
            return 0;
        }
    }
    private static class EmmAppManagerSettingTableQuery {
        private static EmmAppManagerSetting getEmmAppManagerSetting(Context context) {
            EmmAppManagerSetting emmAppManagerSetting = new EmmAppManagerSetting();
            if (context != null) {
                // The SDK level is bound as a string argument. With SDK_INT 30, an app whose
                // minimum_api_level is 31 is left out and one at 30 is kept.
                String[] args = new String[]{
                        String.valueOf(Build.VERSION.SDK_INT)};
                String where =
                        "minimum_api_level <= ?";
                CursorFetcher<AbstractAppManagerSetting.AppInfo> fetcher =
                        new EmmAppInfoFetcher(context);
                fetcher.executeQuery(null, where, args, null);
                // fetchAll builds the whole list, and each element already carries its EMM license
                // from EmmAppInfoFetcher.
                List<AbstractAppManagerSetting.AppInfo> appInfoList = fetcher.fetchAll();

                // Supplement payload.
                for (AbstractAppManagerSetting.AppInfo appInfo : appInfoList) {
                    // This costs one generic-URI query per app. A missing or empty payload leaves
                    // the AppInfo's payload untouched instead of setting it to empty.
                    String payload = EmmAppManagerGenericTableQuery.getPayloadByPackageName(
                            context, appInfo.getPackageName());
                    if (!TextUtils.isEmpty(payload)) {
                        appInfo.setPayload(payload);
                    }
                }

                emmAppManagerSetting.setApps(appInfoList);
                // The list was already built by fetchAll, so closing the fetcher here does not
                // affect it.
                fetcher.close();
            }
            return emmAppManagerSetting;
        }

        /**
         * EMM用AppManagerSettingを登録する。
         */
        private static void setEmmAppManagerSetting(Context context, EmmAppManagerSetting setting) {
            // A null context or setting, or a null or empty app list, writes nothing; because the
            // caller has already cleared the setting and generic URIs, the stored EMM app list
            // then ends up empty.
            if (context != null && setting != null) {
                List<AbstractAppManagerSetting.AppInfo> appInfoList = setting.getApps();
                if (appInfoList != null && !appInfoList.isEmpty()) {
                    EmmAppInfoPutter putter = new EmmAppInfoPutter(context);
                    EmmAppPayloadPutter payloadPutter = new EmmAppPayloadPutter(context);
                    // Entries must be non-null. For each one, the app row and its license row are
                    // written first, then the payload row, all keyed by the same package name. The
                    // boolean results are not checked, so a failed write does not stop later
                    // packages.
                    for (AbstractAppManagerSetting.AppInfo appInfo : appInfoList) {
                        String packageName = appInfo.getPackageName();
                        putter.relativeSetByPackageName(packageName, appInfo);
                        String payload = appInfo.getPayload();
                        // ペイロードが存在するものだけ登録する。
                        if (!TextUtils.isEmpty(payload)) {
                            // The caller clears the generic URI first, so a package whose new
                            // payload is empty has no payload stored.
                            payloadPutter.relativeSetByPackageName(packageName, payload);
                        }
                    }
                }
            }
        }

        /**
         * Clears only the EMM app rows; license and cookie rows under the EMM auth URI are left
         * untouched.
         */
        private static final int deleteAll(Context context) {
            if (context != null) {
                return context.getContentResolver().delete(
                        AppManagerSettingProvider.EMM_APP_MANAGER_SETTING_URI(context), null, null);
            }
            return 0;
        }
    }
    /**
     * Cookie and license access for the EMM auth URI, where both kinds of data share rows keyed by
     * package_name.
     */
    private static class EmmAppManagerAuthTableQuery {
        public static final String FIELD_PACKAGE_NAME = "package_name";
        private static final String FIELD_AUTH_COOKIE = "cookie";

        private static final String EMPTY_COOKIE = "";

        public static String getAuthCookieByPackageName(Context context, String packageName) {
            String cookie = null;

            // A null context or package skips the query and falls through to the empty-cookie
            // return.
            if (context != null && packageName != null) {
                ContentResolver resolver = context.getContentResolver();
                String[] args = new String[]{packageName};
                Cursor cursor = resolver.query(
                        AppManagerSettingProvider.EMM_APP_MANAGER_SETTING_AUTH_URI(context),
                        null, FIELD_PACKAGE_NAME + " = ?", args, null);
                if (cursor != null) {
                    try {
                        int count = cursor.getCount();
                        // When several rows match, only the first one is read.
                        if (count > 0) {
                            cursor.moveToFirst();
                            cookie = cursor.getString(cursor.getColumnIndex(FIELD_AUTH_COOKIE));
                        }
                    } finally {
                        cursor.close();
                    }
                }
            }
            // A missing row and a null or empty stored value all come back as EMPTY_COOKIE, so the
            // result is never null.
            return TextUtils.isEmpty(cookie) ? EMPTY_COOKIE : cookie;
        }

        /**
         * 空の場合は空文字を投入する。
         */
        public static final int updateAuthCookie(
                Context context,
                String packageName,
                String cookie) {
            ContentValues values = new ContentValues();
            // Storing the empty string for a null cookie means a later read returns the same empty
            // string it would return for a package with no row.
            if (!TextUtils.isEmpty(cookie)) {
                values.put(FIELD_AUTH_COOKIE, cookie);
            } else {
                values.put(FIELD_AUTH_COOKIE, EMPTY_COOKIE);
            }
            return updateByPackageName(context, packageName, values);
        }

        private static final int updateByPackageName(
                Context context, String packageName, ContentValues values) {
            int result = 0;
            if (context != null && packageName != null && values != null) {
                ContentResolver resolver = context.getContentResolver();
                String[] args = new String[]{packageName};
                result = resolver.update(
                        AppManagerSettingProvider.EMM_APP_MANAGER_SETTING_AUTH_URI(context),
                        values, FIELD_PACKAGE_NAME + " = ?", args);
                // When the update does not hit exactly one row, the package's rows are deleted and
                // a single row is inserted with only cookie and package_name. Any license columns
                // in the deleted rows are not carried over, and this path reports 1.
                if (result != 1) {
                    resolver.delete(
                            AppManagerSettingProvider.EMM_APP_MANAGER_SETTING_AUTH_URI(context),
                            FIELD_PACKAGE_NAME + " = ?", args);
                    // package_name is added only on the insert path, because during the update the
                    // where clause already selects the row.
                    values.put(FIELD_PACKAGE_NAME, packageName);
                    resolver.insert(
                            AppManagerSettingProvider.EMM_APP_MANAGER_SETTING_AUTH_URI(context),
                            values);
                    result = 1;
                }
            }
            return result;
        }

        /**
         * Clears cookies and licenses together and returns the provider's delete count, or 0 when
         * there is no context.
         */
        private static int deleteAll(Context context) {
            if (context != null) {
                return context.getContentResolver().delete(
                        AppManagerSettingProvider.EMM_APP_MANAGER_SETTING_AUTH_URI(context),
                        null, null);
            }
            return 0;
        }

        private static AbstractAppManagerSetting.AppInfo.AppLicense getLicenseByPackageName(
                Context context, String packageName) {
            AbstractAppManagerSetting.AppInfo.AppLicense result = null;
            // A null package returns null without a query; otherwise the result is the first
            // license row found for that package.
            if (packageName != null) {
                String[] args = new String[]{packageName};
                CursorFetcher<AbstractAppManagerSetting.AppInfo.AppLicense> fetcher =
                        new EmmAppLicenseFetcher(context);
                fetcher.executeQuery(
                        null, FIELD_PACKAGE_NAME + " = ?", args, null);
                result = fetcher.fetch(0);
                fetcher.close();
            }
            return result;
        }
    }

    /**
     * Same mapping as EmmAppInfoFetcher, but against the regular setting URI, with licenses taken
     * from the regular auth URI.
     */
    private static class AppInfoFetcher extends CursorFetcher<AbstractAppManagerSetting.AppInfo> {
        @Override
        protected AbstractAppManagerSetting.AppInfo getResult() {
            AbstractAppManagerSetting.AppInfo appInfo = new AbstractAppManagerSetting.AppInfo();
            appInfo.setLabel(getString("label"));
            String packageName = getString("package_name");
            appInfo.setPackageName(packageName);
            appInfo.setMinimumApiLevel(getInt("minimum_api_level"));
            appInfo.setVersionCode(getInt("version_code"));
            appInfo.setVersionName(getString("version_name"));
            appInfo.setIconUrl(getString("icon_url"));
            appInfo.setForceInstall(getBoolean("force_install"));
            appInfo.setAppLicense(getLicense(packageName));
            return appInfo;
        }

        private AbstractAppManagerSetting.AppInfo.AppLicense getLicense(String packageName) {
            return AppManagerAuthTableQuery.getLicenseByPackageName(mContext, packageName);
        }

        public AppInfoFetcher(Context context) {
            super(context, AppManagerSettingProvider.APP_MANAGER_SETTING_URI(context));
        }
    }

    /**
     * Regular counterpart of EmmAppInfoPutter: app rows go to the regular setting URI, and
     * licenses go through an AppLicencePutter registered as its relative node.
     */
    private static class AppInfoPutter extends ContentValuesPutter<AbstractAppManagerSetting.AppInfo> {
        private static final String RELATION_APP_LICENSE = "AppLicense";

        @Override
        protected ContentValues createValues(AbstractAppManagerSetting.AppInfo appName, Object... args) {
            ContentValues values = new ContentValues();
            if (appName != null) {
                values.put("label", appName.getLabel());
                values.put("package_name", appName.getPackageName());
                values.put("minimum_api_level", appName.getMinimumApiLevel());
                values.put("version_code", appName.getVersionCode());
                values.put("version_name", appName.getVersionName());
                values.put("icon_url", appName.getIconUrl());
                values.put("force_install", appName.isForceInstall());
            }
            return values;
        }

        @Override
        public boolean relativeInsert(AbstractAppManagerSetting.AppInfo appName, Object... args) {
            // The license row is inserted only after the app row succeeds, keyed by the package
            // name passed as its args.
            boolean success = insert(appName) != null;
            if (success) {
                return getRelativeNode(RELATION_APP_LICENSE, AbstractAppManagerSetting.AppInfo.AppLicense.class).relativeInsert(
                        appName.getAppLicense(), appName.getPackageName());
            }

            return success;
        }

        public boolean relativeSetByPackageName(String packageName, AbstractAppManagerSetting.AppInfo appName) {
            // The where column comes from EmmAppLicencePutter even on the regular path; its value,
            // package_name, is also the regular column name.
            String where = EmmAppLicencePutter.FIELD_PACKAGE_NAME + " = ?";
            String[] args = new String[]{packageName};
            boolean success = setValue(
                    where, args, appName, packageName);
            if (success) {
                // A null license deletes the package's rows in the regular auth URI, which also
                // hold its cookie, and returns true.
                return ((AppLicencePutter) getRelativeNode(RELATION_APP_LICENSE, AbstractAppManagerSetting.AppInfo.AppLicense.class))
                        .relativeSetByPackageName(packageName, appName.getAppLicense());
            }
            return success;
        }

        public AppInfoPutter(Context context) {
            super(context, AppManagerSettingProvider.APP_MANAGER_SETTING_URI(context));
            // Registered here so that both relative methods can find the license putter by
            // RELATION_APP_LICENSE.
            setRelativeNode(RELATION_APP_LICENSE, new AppLicencePutter(context));
        }
    }

    /**
     * ライセンスパッケージ情報Fetcher
     */
    private static class AppLicenseFetcher extends CursorFetcher<AbstractAppManagerSetting.AppInfo.AppLicense> {
        /**
         * Reads license columns from the regular auth URI, using AppLicencePutter's constants so
         * the column names match what that putter writes.
         */
        public AppLicenseFetcher(Context context) {
            super(context, AppManagerSettingProvider.APP_MANAGER_SETTING_AUTH_URI(context));
        }

        @Override
        protected AbstractAppManagerSetting.AppInfo.AppLicense getResult() {
            AbstractAppManagerSetting.AppInfo.AppLicense license = new AbstractAppManagerSetting.AppInfo.AppLicense();
            license.setLicensed(this.getBoolean(AppLicencePutter.FIELD_LICENSED));
            license.setServiceName(this.getString(AppLicencePutter.FIELD_SERVICE_NAME));
            license.setApkCertMd5(this.getString(AppLicencePutter.FIELD_APK_CERT_MD5));
            return license;
        }
    }

    /**
     * Cookie and license access for the regular auth URI, with the same column names and steps as
     * EmmAppManagerAuthTableQuery.
     */
    private static class AppManagerAuthTableQuery {
        public static final String FIELD_PACKAGE_NAME = "package_name";
        private static final String FIELD_AUTH_COOKIE = "cookie";

        private static final String EMPTY_COOKIE = "";

        public static String getAuthCookieByPackageName(Context context, String packageName) {
            String cookie = null;

            if (context != null && packageName != null) {
                ContentResolver resolver = context.getContentResolver();
                String[] args = new String[]{packageName};
                Cursor cursor = resolver.query(
                        AppManagerSettingProvider.APP_MANAGER_SETTING_AUTH_URI(context),
                        null, FIELD_PACKAGE_NAME + " = ?", args, null);
                if (cursor != null) {
                    try {
                        int count = cursor.getCount();
                        if (count > 0) {
                            cursor.moveToFirst();
                            cookie = cursor.getString(cursor.getColumnIndex(FIELD_AUTH_COOKIE));
                        }
                    } finally {
                        cursor.close();
                    }
                }
            }
            // The result is never null: a missing row, a null or empty value, or a null argument
            // all give the empty string.
            return TextUtils.isEmpty(cookie) ? EMPTY_COOKIE : cookie;
        }

        /**
         * 空の場合は空文字を投入する。
         */
        public static final int updateAuthCookie(Context context, String packageName, String cookie) {
            ContentValues values = new ContentValues();
            if (!TextUtils.isEmpty(cookie)) {
                values.put(FIELD_AUTH_COOKIE, cookie);
            } else {
                values.put(FIELD_AUTH_COOKIE, EMPTY_COOKIE);
            }
            return updateByPackageName(context, packageName, values);
        }

        private static final int updateByPackageName(
                Context context, String packageName, ContentValues values) {
            int result = 0;
            if (context != null && packageName != null && values != null) {
                ContentResolver resolver = context.getContentResolver();
                String[] args = new String[]{packageName};
                result = resolver.update(
                        AppManagerSettingProvider.APP_MANAGER_SETTING_AUTH_URI(context),
                        values, FIELD_PACKAGE_NAME + " = ?", args);
                // For example, the first cookie for package a.b updates 0 rows, so the delete
                // matches nothing and a row with cookie and package_name=a.b is inserted. If two
                // rows exist, both are replaced by that one row, without their license columns.
                if (result != 1) {
                    resolver.delete(
                            AppManagerSettingProvider.APP_MANAGER_SETTING_AUTH_URI(context),
                            FIELD_PACKAGE_NAME + " = ?", args);
                    values.put(FIELD_PACKAGE_NAME, packageName);
                    resolver.insert(
                            AppManagerSettingProvider.APP_MANAGER_SETTING_AUTH_URI(context),
                            values);
                    result = 1;
                }
            }
            return result;
        }

        /**
         * Clears licenses and cookies together for every package and returns the provider's delete
         * count, or 0 when there is no context.
         */
        public static final int deleteAll(Context context) {
            if (context != null) {
                return context.getContentResolver().delete(
                        AppManagerSettingProvider.APP_MANAGER_SETTING_AUTH_URI(context),
                        null, null);
            }
            return 0;
        }

        public static AbstractAppManagerSetting.AppInfo.AppLicense getLicenseByPackageName(
                Context context, String packageName) {
            AbstractAppManagerSetting.AppInfo.AppLicense result = null;
            if (packageName != null) {
                String[] args = new String[]{packageName};
                CursorFetcher<AbstractAppManagerSetting.AppInfo.AppLicense> fetcher =
                        new AppLicenseFetcher(context);
                fetcher.executeQuery(
                        null, FIELD_PACKAGE_NAME + " = ?", args, null);
                // Backs the public getLicenseByPackageName; when several rows match, the first one
                // wins.
                result = fetcher.fetch(0);
                fetcher.close();
            }
            return result;
        }
    }

    /**
     * Writes AppLicense rows to the regular auth URI. The package name must arrive as args[0],
     * otherwise the values are empty.
     */
    private static class AppLicencePutter extends ContentValuesPutter<AbstractAppManagerSetting.AppInfo.AppLicense> {
        public static final String FIELD_LICENSED = "licensed";
        public static final String FIELD_SERVICE_NAME = "service_name";
        public static final String FIELD_PACKAGE_NAME = "package_name";
        public static final String FIELD_APK_CERT_MD5 = "signature";

        @Override
        protected ContentValues createValues(AbstractAppManagerSetting.AppInfo.AppLicense appLicense, Object... args) {
            ContentValues values = new ContentValues();
            if (appLicense != null && args != null && args.length > 0) {
                values.put(FIELD_PACKAGE_NAME, (String) args[0]);
                values.put(FIELD_LICENSED, appLicense.isLicensed());
                values.put(FIELD_SERVICE_NAME, appLicense.getServiceName());
                values.put(FIELD_APK_CERT_MD5, appLicense.getApkCertMd5());
            }
            return values;
        }

        @Override
        public boolean relativeInsert(AbstractAppManagerSetting.AppInfo.AppLicense appLicense, Object... args) {
            return this.insert(appLicense, args) != null;
        }

        public boolean relativeSetByPackageName(
                String packageName, AbstractAppManagerSetting.AppInfo.AppLicense appLicense) {
            String[] args = new String[]{packageName};
            // A null license deletes the package's rows, cookie included, and reports true without
            // checking the delete count.
            if (appLicense != null) {
                return setValue(
                        FIELD_PACKAGE_NAME + " = ?", args, appLicense, packageName);
            } else {
                delete(FIELD_PACKAGE_NAME + " = ?", args);
                return true;
            }
        }

        public AppLicencePutter(Context context) {
            super(context, AppManagerSettingProvider.APP_MANAGER_SETTING_AUTH_URI(context));
        }
    }

    /**
     * Reads and writes the regular app rows; unlike the EMM path, it does no payload lookup.
     */
    private static class AppManagerSettingTableQuery {
        public static AppManagerSetting getSupportedAppManagerSetting(Context context) {
            AppManagerSetting appManagerSetting = new AppManagerSetting();
            if (context != null) {
                String[] args = new String[]{
                        String.valueOf(Build.VERSION.SDK_INT)};
                String where =
                        "minimum_api_level <= ?";
                CursorFetcher<AbstractAppManagerSetting.AppInfo> fetcher =
                        new AppInfoFetcher(context);
                fetcher.executeQuery(null, where, args, null);
                appManagerSetting.setApps(fetcher.fetchAll());
                fetcher.close();
            }
            return appManagerSetting;
        }

        public static void setAppManagerSetting(Context context, AppManagerSetting setting) {
            if (context != null && setting != null) {
                List<AbstractAppManagerSetting.AppInfo> appInfoList = setting.getApps();
                // A null list writes nothing, and entries must be non-null. An empty list is not
                // checked separately, but the loop then writes nothing.
                if (appInfoList != null) {
                    AppInfoPutter putter = new AppInfoPutter(context);
                    for (AbstractAppManagerSetting.AppInfo appInfo : appInfoList) {
                        String packageName = appInfo.getPackageName();
                        // Each call writes the app row and then its license row. The boolean
                        // result is ignored, so a failed write does not stop later packages.
                        putter.relativeSetByPackageName(packageName, appInfo);
                    }
                }
            }
        }

        /**
         * Clears only app rows; licenses and cookies in the regular auth URI remain.
         */
        public static final int deleteAll(Context context) {
            if (context != null) {
                return context.getContentResolver().delete(
                        AppManagerSettingProvider.APP_MANAGER_SETTING_URI(context),
                        null, null);
            }
            return 0;
        }
    }
}
