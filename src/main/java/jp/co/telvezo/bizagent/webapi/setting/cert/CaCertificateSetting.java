/*
 * Models a setting holding a list of CA certificate entries, each a uuid, file base name and md5
 * string, plus a flag on whether deleting them is allowed, stored under
 * "is_delete_ca_certificate". setFromDataMap reads both from a string-keyed data map through
 * DataMapUtil, building each list entry as a CaCertificate from its own nested map, and toDataMap
 * writes them back under the same keys. The list is held by reference, shared with whoever passed
 * it to setCertificates or received it from getCertificates.
 */
package jp.co.telvezo.bizagent.webapi.setting.cert;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class CaCertificateSetting implements IDataMapper {
    public static final String GUID = "{363DAD01-320F-4DC8-B5F1-93DB5A57036B}";
    public static final String MAP_KEY_ALLOW_DELETE_CERTIFICATE = "is_delete_ca_certificate";
    public static final String MAP_KEY_CERTIFICATES = "certificates";
    private List<CaCertificate> mCertificates;
    private boolean mAllowDeleteCertificate;
    public static class CaCertificate implements IDataMapper {
        public static final String MAP_KEY_UUID = "uuid";
        public static final String MAP_KEY_FILE_BASE_NAME = "file_base_name";
        public static final String MAP_KEY_MD5 = "md5";
        private String mUuid;
        private String mFileBaseName;
        private String mMd5;

        public CaCertificate() {
        }

        public CaCertificate(Map<String, Object> objectMap) {
            setFromDataMap(objectMap);
        }

        /**
         * Looks up each of the three keys with null as the fallback value, overwriting every
         * field, including ones set earlier.
         */
        @Override
        public void setFromDataMap(Map<String, Object> objectMap) {
            mUuid = DataMapUtil.getString(objectMap, MAP_KEY_UUID, null);
            mFileBaseName = DataMapUtil.getString(objectMap, MAP_KEY_FILE_BASE_NAME, null);
            mMd5 = DataMapUtil.getString(objectMap, MAP_KEY_MD5, null);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> map = new HashMap<>();
            DataMapUtil.putString(map, MAP_KEY_UUID, mUuid);
            DataMapUtil.putString(map, MAP_KEY_FILE_BASE_NAME, mFileBaseName);
            DataMapUtil.putString(map, MAP_KEY_MD5, mMd5);
            return map;
        }
        /**
         * Folds uuid, file base name and md5 in that order, each null counting as 0; for example a
         * uuid hash h with the other two null yields h*961.
         */
        @Override
        public int hashCode()
        {
            final int prime=31;
            int result = mUuid != null ? mUuid.hashCode() : 0;
            result =result* prime+(mFileBaseName != null ? mFileBaseName.hashCode() : 0);
            result =result* prime+(mMd5 != null ? mMd5.hashCode() : 0);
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
    }


    public CaCertificateSetting() {
    }

    public CaCertificateSetting(Map<String, Object> objectMap) {
        setFromDataMap(objectMap);
    }

    /**
     * Overwrites both fields: the list lookup passes CaCertificate.class so each entry is built as
     * that type, with null as its fallback, and the flag falls back to false.
     */
    @Override
    public void setFromDataMap(Map<String, Object> objectMap) {
        mCertificates = DataMapUtil.getDataMapList(objectMap, MAP_KEY_CERTIFICATES, null, CaCertificate.class);
        mAllowDeleteCertificate = DataMapUtil.getPrimitiveBoolean(objectMap, MAP_KEY_ALLOW_DELETE_CERTIFICATE, false);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> map = new HashMap<>();
        DataMapUtil.putDataMapList(map, MAP_KEY_CERTIFICATES, mCertificates);
        DataMapUtil.putPrimitiveBoolean(map, MAP_KEY_ALLOW_DELETE_CERTIFICATE, mAllowDeleteCertificate);
        return map;
    }

    public List<CaCertificate> getCertificates() {
        return mCertificates;
    }

    /**
     * Keeps the given list itself, so the caller and this setting share later edits to it.
     */
    public void setCertificates(List<CaCertificate> mCertificates) {
        this.mCertificates = mCertificates;
    }

    public boolean isAllowDeleteCertificate() {
        return mAllowDeleteCertificate;
    }

    public void setAllowDeleteCertificate(boolean is_allow) {
        this.mAllowDeleteCertificate = is_allow;
    }
}
