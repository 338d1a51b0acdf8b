/*
 * Models a setting holding a list of client certificate entries, each with uuid, file base name,
 * md5, password and alias strings, plus a flag on whether deleting them is allowed, stored under
 * "is_delete_client_certificate". setFromDataMap reads both from a string-keyed data map through
 * DataMapUtil, turning each nested map into a ClientCertificate, and toDataMap writes them back
 * under the same keys. findByUuid searches the held list, so it depends on that list having been
 * set by setFromDataMap, the map constructor or setCertificates.
 */
package jp.co.telvezo.bizagent.webapi.setting.cert;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class ClientCertificateSetting implements IDataMapper {
    public static final String GUID = "{ADF4AB35-0D8B-42E4-874C-8F0668DDA228}";
    public static final String MAP_KEY_ALLOW_DELETE_CERTIFICATE = "is_delete_client_certificate";
    public static final String MAP_KEY_CERTIFICATES = "certificates";
    private List<ClientCertificate> mCertificates;
    private boolean mAllowDeleteCertificate;

    public static class ClientCertificate implements IDataMapper {
        public static final String MAP_KEY_UUID = "uuid";
        public static final String MAP_KEY_FILE_BASE_NAME = "file_base_name";
        public static final String MAP_KEY_MD5 = "md5";
        public static final String MAP_KEY_PASSWORD = "password";
        public static final String MAP_KEY_ALIAS = "alias";
        private String mUuid;
        private String mFileBaseName;
        private String mMd5;
        private String mPassword;
        private String mAlias;

        public ClientCertificate() {
        }

        public ClientCertificate(Map<String, Object> objectMap) {
            setFromDataMap(objectMap);
        }

        /**
         * Overwrites all five fields, passing null as each key's fallback; the password is read
         * and later written back as a plain string like the other fields.
         */
        @Override
        public void setFromDataMap(Map<String, Object> objectMap) {
            mUuid = DataMapUtil.getString(objectMap, MAP_KEY_UUID, null);
            mFileBaseName = DataMapUtil.getString(objectMap, MAP_KEY_FILE_BASE_NAME, null);
            mMd5 = DataMapUtil.getString(objectMap, MAP_KEY_MD5, null);
            mPassword = DataMapUtil.getString(objectMap, MAP_KEY_PASSWORD, null);
            mAlias = DataMapUtil.getString(objectMap, MAP_KEY_ALIAS, null);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> map = new HashMap<>();
            DataMapUtil.putString(map, MAP_KEY_UUID,mUuid);
            DataMapUtil.putString(map, MAP_KEY_FILE_BASE_NAME,mFileBaseName);
            DataMapUtil.putString(map, MAP_KEY_MD5,mMd5);
            DataMapUtil.putString(map, MAP_KEY_PASSWORD,mPassword);
            DataMapUtil.putString(map, MAP_KEY_ALIAS,mAlias);
            return map;
        }
        /**
         * Folds the five fields in the order uuid, file base name, md5, password, alias, with null
         * as 0; a lone uuid hash h becomes h*31^4 = h*923521.
         */
        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = mUuid != null ? mUuid.hashCode() : 0;
            result = result * prime + (mFileBaseName != null ? mFileBaseName.hashCode() : 0);
            result = result * prime + (mMd5 != null ? mMd5.hashCode() : 0);
            result = result * prime + (mPassword != null ? mPassword.hashCode() : 0);
            result = result * prime + (mAlias != null ? mAlias.hashCode() : 0);
            return result;
        }

        public String getUuid() {
            return mUuid;
        }

        public void setUuid(String mUuid) {
            this.mUuid = mUuid;
        }

        public String getFileBaseName() {
            return mFileBaseName;
        }

        public void setFileBaseName(String mFileBaseName) {
            this.mFileBaseName = mFileBaseName;
        }

        public String getMd5() {
            return mMd5;
        }

        public void setMd5(String mMd5) {
            this.mMd5 = mMd5;
        }

        public String getPassword() {
            return mPassword;
        }

        public void setPassword(String mPassword) {
            this.mPassword = mPassword;
        }

        public String getAlias() {
            return mAlias;
        }

        public void setAlias(String mAlias) {
            this.mAlias = mAlias;
        }
    }


    public ClientCertificateSetting() {
    }

    public ClientCertificateSetting(Map<String, Object> objectMap) {
        setFromDataMap(objectMap);
    }

    /**
     * The list lookup names ClientCertificate.class so each entry is built as that type, with null
     * as the list's fallback and false as the flag's.
     */
    @Override
    public void setFromDataMap(Map<String, Object> objectMap) {
        mCertificates = DataMapUtil.getDataMapList(objectMap, MAP_KEY_CERTIFICATES, null, ClientCertificate.class);
        mAllowDeleteCertificate = DataMapUtil.getPrimitiveBoolean(objectMap, MAP_KEY_ALLOW_DELETE_CERTIFICATE, false);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> map = new HashMap<>();
        DataMapUtil.putDataMapList(map, MAP_KEY_CERTIFICATES, mCertificates);
        DataMapUtil.putPrimitiveBoolean(map, MAP_KEY_ALLOW_DELETE_CERTIFICATE, mAllowDeleteCertificate);
        return map;
    }

    public List<ClientCertificate> getCertificates() {
        return mCertificates;
    }

    /**
     * Keeps the caller's list itself, which findByUuid then walks.
     */
    public void setCertificates(List<ClientCertificate> mCertificates) {
        this.mCertificates = mCertificates;
    }

    public boolean isAllowDeleteCertificate() {
        return mAllowDeleteCertificate;
    }

    public void setAllowDeleteCertificate(boolean is_allow) {
        this.mAllowDeleteCertificate = is_allow;
    }

    /**
     * Scans the list in order and returns the first entry whose uuid equals the argument, or null
     * when none matches; with duplicate uuids the earlier entry wins. The list must be non-null
     * and every entry must have a uuid, since the code calls equals on each entry's uuid.
     */
    public ClientCertificate findByUuid(String uuid) {
        for(ClientCertificate cert : mCertificates) {
            if(cert.getUuid().equals(uuid)) {
                return cert;
            }
        }

        return null;
    }
}
