/*
 * Maps a setting identified by a fixed GUID to and from data maps. The map holds a list under
 * sdk_applications. Each entry is an SdkApplication with a package name, an authentication key
 * kept as raw bytes, and an APK certificate MD5 string. The outer object owns one final list that
 * is created once and afterwards only cleared and refilled, by setFromDataMap or by
 * setSdkApplications. A list obtained from getSdkApplications therefore keeps showing the current
 * contents. toDataMap writes the list back under the same key.
 */
package jp.co.telvezo.bizagent.webapi.mam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtils;
import jp.co.telvezo.bizagent.webapi.IDataMapper;
import jp.co.telvezo.optimallib.common.collect.CollectionUtils;
import jp.co.telvezo.optimallib.common.collect.Lists;
import jp.co.telvezo.optimallib.common.collect.Maps;

/**
 * MAM SDK 設定です。
 */
public class MamSdkSetting implements IDataMapper {

    /** MAM SDK 設定の GUID */
    public static final String GUID = "{76910B1B-4FD6-3B82-5AE8-48A454ACA11F}";

    /** MAP にセットされるキー: sdk_applications */
    private static final String MAP_KEY_SDK_APPLICATIONS = "sdk_applications";

    /** MAM SDK アプリケーション */
    private final List<SdkApplication> mSdkApplications;

    /**
     * コンストラクタです。
     */
    public MamSdkSetting() {
        super();

        // The list is final and created here, so the other methods can clear and refill it without
        // a null check.
        mSdkApplications = Lists.newArrayList();
    }

    /**
     * コンストラクタです。
     * @param dataMap dataMap
     */
    public MamSdkSetting(Map<String, Object> dataMap) {
        // this() must run first so that mSdkApplications exists before setFromDataMap clears it.
        this();
        setFromDataMap(dataMap);
    }

    @Override
    public void setFromDataMap(Map<String, Object> map) {
        // Clearing first makes a reload replace the previous applications instead of appending to
        // them.
        mSdkApplications.clear();
        // Entries are built as SdkApplication objects, and null is passed as the default for
        // sdk_applications.
        List<SdkApplication> newSdkApplications = DataMapUtils.getDataMapList(
                map, MAP_KEY_SDK_APPLICATIONS, null, SdkApplication.class);
        // Filling the existing list keeps a list handed out earlier by getSdkApplications in step
        // with the new data.
        CollectionUtils.addAll(mSdkApplications, newSdkApplications);
    }

    @Override
    public Map<String, Object> toDataMap() {
        HashMap<String, Object> map = Maps.newHashMap();
        DataMapUtils.putDataMapList(map, MAP_KEY_SDK_APPLICATIONS, mSdkApplications);
        return map;
    }

    /**
     * MAM SDK アプリケーションを取得します。
     * @return MAM SDK アプリケーション
     */
    public List<SdkApplication> getSdkApplications() {
        // Returns the live internal list, not a copy, so changes made through it show up in
        // toDataMap.
        return mSdkApplications;
    }

    /**
     * MAM SDK アプリケーションを設定します。
     * @param sdkApplications MAM SDK アプリケーション
     */
    public void setSdkApplications(List<SdkApplication> sdkApplications) {
        // Without this identity check, passing the list from getSdkApplications would clear it and
        // then copy from the now-empty list, dropping every application.
        if (sdkApplications == mSdkApplications) {
            return;
        }
        mSdkApplications.clear();
        CollectionUtils.addAll(mSdkApplications, sdkApplications);
    }

    /**
     * MAM SDK アプリケーションです。
     */
    public static class SdkApplication implements IDataMapper {
        /** MAP にセットされるキー: package_name */
        private static final String MAP_KEY_PACKAGE_NAME = "package_name";

        /** MAP にセットされるキー: authentication_key */
        private static final String MAP_KEY_AUTHENTICATION_KEY = "authentication_key";

        /** MAP にセットされるキー: apk_cert_md5 */
        private static final String MAP_KEY_APK_CERT_MD5 = "apk_cert_md5";

        /** パッケージ名 */
        private String mPackageName;

        /** 認証キー */
        private byte[] mAuthenticationKey;

        /** APK 証明書 MD5 */
        private String mApkCertMd5;

        @Override
        public void setFromDataMap(Map<String, Object> map) {
            // null is the default passed for the package name and, below, for the APK certificate
            // MD5 string.
            mPackageName = DataMapUtils.getString(map, MAP_KEY_PACKAGE_NAME, null);
            // The cast requires the value under authentication_key to be a byte array or null; any
            // other type throws ClassCastException here.
            mAuthenticationKey = (byte[]) DataMapUtils.getObject(
                    map, MAP_KEY_AUTHENTICATION_KEY, null);
            mApkCertMd5 = DataMapUtils.getString(map, MAP_KEY_APK_CERT_MD5, null);
        }

        @Override
        public Map<String, Object> toDataMap() {
            HashMap<String, Object> map = Maps.newHashMap();
            DataMapUtils.putString(map, MAP_KEY_PACKAGE_NAME, mPackageName);
            // The key goes into the map as a raw byte array, the same form setFromDataMap casts it
            // back to.
            DataMapUtils.putObject(map, MAP_KEY_AUTHENTICATION_KEY, mAuthenticationKey);
            DataMapUtils.putString(map, MAP_KEY_APK_CERT_MD5, mApkCertMd5);
            return map;
        }

        /**
         * パッケージ名を取得します。
         * @return パッケージ名
         */
        public String getPackageName() {
            return mPackageName;
        }

        /**
         * パッケージ名を設定します。
         * @param packageName パッケージ名
         */
        public void setPackageName(String packageName) {
            mPackageName = packageName;
        }

        /**
         * 認証キーを取得します。
         * @return 認証キー
         */
        public byte[] getAuthenticationKey() {
            // Returns the field's array itself, so writing into the returned array changes this
            // application's key.
            return mAuthenticationKey;
        }

        /**
         * 認証キーを設定します。
         * @param authenticationKey 認証キー
         */
        public void setAuthenticationKey(byte[] authenticationKey) {
            // The array is stored by reference, so later changes the caller makes to it show up
            // here and in toDataMap.
            mAuthenticationKey = authenticationKey;
        }

        /**
         * APK 証明書 MD5 を取得します。
         * @return APK 証明書 MD5
         */
        public String getApkCertMd5() {
            return mApkCertMd5;
        }

        /**
         * APK 証明書 MD5 を設定します。
         * @param apkCertMd5 APK 証明書 MD5
         */
        public void setApkCertMd5(String apkCertMd5) {
            mApkCertMd5 = apkCertMd5;
        }
    }
}
