/*
 * Packs a list of updated-package records into a map and reads it back. Each record is built by
 * createInstance from a PackageStatusContent. A record keeps its update time as epoch milliseconds
 * and converts it to a Date only at the map boundary. The outer class holds the record list and
 * leaves list conversion to DataMapUtil under one key.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更新されたパッケージ状態
 */
public class UpdatedPackageStatus implements IDataMapper {
    public static final String GUID = "{BEDCEEC9-4A6F-4FCD-8A04-96C858E95168}";

    /**
     * 更新されたパッケージ情報
     */
    public static class UpdatedPackageInfo implements IDataMapper {
        private static final String MAP_KEY_PACKAGE_NAME = "package_name";
        private static final String MAP_KEY_LABEL = "label";
        private static final String MAP_KEY_CODE_SIZE = "code_size";
        private static final String MAP_KEY_LAST_UPDATE_TIME = "last_update_time";
        private static final String MAP_KEY_VERSION_CODE = "version_code";
        private static final String MAP_KEY_VERSION_NAME = "version_name";

        private String mPackageName;
        private String mLabel;
        private Double mCodeSize;
        private Long mLastUpdateTime;
        private Integer mVersionCode;
        private String mVersionName;

        /**
         * Private, so code outside UpdatedPackageStatus can create records only through
         * createInstance.
         */
        private UpdatedPackageInfo() {
        }

        @Override
        public void setFromDataMap(Map<String, Object> map) {
            mPackageName = DataMapUtil.getString(map, MAP_KEY_PACKAGE_NAME, null);
            mLabel = DataMapUtil.getString(map, MAP_KEY_LABEL, null);
            mCodeSize = (Double) DataMapUtil.getObject(map, MAP_KEY_CODE_SIZE, null);
            // The map carries a Date while the field holds epoch milliseconds; for example, new
            // Date(1000) yields 1000L. When no Date comes back, the field is not assigned and
            // keeps any earlier value, whereas the other fields are overwritten with null.
            Date date = (Date) DataMapUtil.getObject(map, MAP_KEY_LAST_UPDATE_TIME, null);
            if (date != null) {
                mLastUpdateTime = date.getTime();
            }
            mVersionCode = (Integer) DataMapUtil.getObject(map, MAP_KEY_VERSION_CODE, null);
            mVersionName = DataMapUtil.getString(map, MAP_KEY_VERSION_NAME, null);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> ret = new HashMap<>();
            DataMapUtil.putString(ret, MAP_KEY_PACKAGE_NAME, mPackageName);
            DataMapUtil.putString(ret, MAP_KEY_LABEL, mLabel);
            DataMapUtil.putObject(ret, MAP_KEY_CODE_SIZE, mCodeSize);
            // Omits the key when the time is unknown, because new Date(mLastUpdateTime) would
            // unbox null and throw NullPointerException.
            if (mLastUpdateTime != null) {
                DataMapUtil.putObject(ret, MAP_KEY_LAST_UPDATE_TIME, new Date(mLastUpdateTime));
            }
            DataMapUtil.putObject(ret, MAP_KEY_VERSION_CODE, mVersionCode);
            DataMapUtil.putString(ret, MAP_KEY_VERSION_NAME, mVersionName);
            return ret;
        }

        /**
         * パッケージ状態から更新されたパッケージ情報を作成する
         * @param status パッケージ状態
         * @return 更新されたパッケージ情報
         */
        public static UpdatedPackageInfo createInstance(PackageStatusContent status) {
            UpdatedPackageInfo ret = new UpdatedPackageInfo();
            ret.mPackageName = status.getPackageName();
            ret.mLabel = status.getLabel();
            ret.mCodeSize = status.getCodeSize();
            ret.mLastUpdateTime = status.getLastUpdateTime();
            ret.mVersionCode = status.getVersionCode();
            ret.mVersionName = status.getVersionName();
            return ret;
        }
    }

    private static final String MAP_KEY_UPDATED_PACKAGES = "updated_packages";

    private List<UpdatedPackageInfo> mUpdatedPackages;

    /**
     * コンストラクタ
     * @param updatedPackages 更新されたパッケージ
     */
    public UpdatedPackageStatus(List<UpdatedPackageInfo> updatedPackages) {
        mUpdatedPackages = updatedPackages;
    }

    @Override
    public void setFromDataMap(Map<String, Object> map) {
        // Replaces the whole list. With null as the fallback, callers should expect a null list
        // when the map lacks updated_packages.
        mUpdatedPackages = DataMapUtil.getDataMapList(map, MAP_KEY_UPDATED_PACKAGES, null, UpdatedPackageInfo.class);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> ret = new HashMap<>();
        DataMapUtil.putDataMapList(ret, MAP_KEY_UPDATED_PACKAGES, mUpdatedPackages);
        return ret;
    }
}
