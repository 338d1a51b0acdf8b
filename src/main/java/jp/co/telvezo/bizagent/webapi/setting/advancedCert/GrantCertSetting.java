/*
 * Models a setting holding a list of granted certificate entries plus a flag on whether deleting
 * them is allowed, and maps both to and from a string-keyed data map. setFromDataMap reads the
 * "certificates" list, building each entry as a GrantCert, and reads the flag under
 * "is_delete_client_certificate", which is the same key string ClientCertificateSetting uses.
 * toDataMap writes both back under the same keys, with each GrantCert producing its own nested
 * map. The getter and setter hand out and store the list reference itself.
 */
package jp.co.telvezo.bizagent.webapi.setting.advancedCert;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class GrantCertSetting implements IDataMapper {
    public static final String GUID = "{F45A9B9A-B465-4497-AB74-E40BB5B6913D}";
    public static final String MAP_KEY_ALLOW_DELETE_CERTIFICATE = "is_delete_client_certificate";
    public static final String MAP_KEY_CERTIFICATES = "certificates";
    private List<GrantCert> mCertificates;
    private boolean mAllowDeleteGrantCertificate;
    /**
     * One grant entry made of four optional strings; setFromDataMap passes null as the fallback
     * for each key it looks up.
     */
    public static class GrantCert implements IDataMapper {
        private static final String MAP_KEY_UUID = "uuid";
        private static final String MAP_KEY_PACKAGE_NAME = "package_name";
        private static final String MAP_KEY_ALIAS = "alias";
        private static final String MAP_KEY_CERTIFICATE_NAME = "certificate_name";
        private String mUuid;
        private String packageName;
        private String alias;
        private String certificateName;

        public GrantCert() {
        }

        public GrantCert(Map<String, Object> objectMap) {
            setFromDataMap(objectMap);
        }

        /**
         * Sets only the package name and certificate name, leaving uuid and alias null.
         */
        public GrantCert(String packageName, String certificateName) {
            this.packageName = packageName;
            this.certificateName = certificateName;
        }

        @Override
        public void setFromDataMap(Map<String, Object> objectMap) {
            mUuid = DataMapUtil.getString(objectMap, MAP_KEY_UUID, null);
            packageName = DataMapUtil.getString(objectMap, MAP_KEY_PACKAGE_NAME, null);
            alias = DataMapUtil.getString(objectMap, MAP_KEY_ALIAS, null);
            certificateName = DataMapUtil.getString(objectMap, MAP_KEY_CERTIFICATE_NAME, null);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> map = new HashMap<>();
            DataMapUtil.putString(map, MAP_KEY_UUID, mUuid);
            DataMapUtil.putString(map, MAP_KEY_PACKAGE_NAME, packageName);
            DataMapUtil.putString(map, MAP_KEY_ALIAS, alias);
            DataMapUtil.putString(map, MAP_KEY_CERTIFICATE_NAME, certificateName);
            return map;
        }
        /**
         * Combines the fields in the order package name, alias, uuid, certificate name, each null
         * counting as 0, so all-null gives 0 and an entry with only a package name of hash p gives
         * p*31^3.
         */
        @Override
        public int hashCode()
        {
            final int prime=31;
            int result = packageName != null ? packageName.hashCode() : 0;
            result =result* prime+(alias != null ? alias.hashCode() : 0);
            result =result* prime+(mUuid != null ? mUuid.hashCode() : 0);
            result =result* prime+(certificateName != null ? certificateName.hashCode() : 0);
            return result;
        }
        public String getPackageName() {
            return packageName;
        }

        public String getAlias() {
            return alias;
        }

        public String getUuid() {
            return mUuid;
        }

        public String getCertificateName() {
            return certificateName;
        }

        public void setUuid(String uuid) {
            this.mUuid = uuid;
        }

        public void setPackageName(String pkg_name) {
            this.packageName = pkg_name;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public void setCertificateName(String certificateName) {
            this.certificateName = certificateName;
        }
    }


    public GrantCertSetting() {
    }

    public GrantCertSetting(Map<String, Object> objectMap) {
        setFromDataMap(objectMap);
    }

    /**
     * Replaces both fields from the map; the list lookup passes GrantCert.class so entries come
     * back as that type, with null as the list's fallback, and the flag falls back to false.
     */
    @Override
    public void setFromDataMap(Map<String, Object> objectMap) {
        mCertificates = DataMapUtil.getDataMapList(objectMap, MAP_KEY_CERTIFICATES, null, GrantCert.class);
        mAllowDeleteGrantCertificate = DataMapUtil.getPrimitiveBoolean(objectMap, MAP_KEY_ALLOW_DELETE_CERTIFICATE, false);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> map = new HashMap<>();
        DataMapUtil.putDataMapList(map, MAP_KEY_CERTIFICATES, mCertificates);
        DataMapUtil.putPrimitiveBoolean(map, MAP_KEY_ALLOW_DELETE_CERTIFICATE, mAllowDeleteGrantCertificate);
        return map;
    }

    public List<GrantCert> getCertificates() {
        return mCertificates;
    }

    /**
     * Stores the caller's list without copying, so later edits to that list show up in this
     * setting and in toDataMap.
     */
    public void setCertificates(List<GrantCert> g_certificates) {
        this.mCertificates = g_certificates;
    }

    public boolean isAllowDeleteGrant() {
        return mAllowDeleteGrantCertificate;
    }

    public void setAllowDeleteGrant(boolean is_allow) {
        this.mAllowDeleteGrantCertificate = is_allow;
    }


}
