/*
 * Holds per-app permission settings: a list of entries, each naming an app package and its own
 * list of permission name/value pairs. The whole tree converts to and from nested string-keyed
 * maps. setFromDataMap builds the outer list with DataMapUtil.getDataMapList from
 * PermissionSetting.class, and each entry builds its Permission list the same way; toDataMap
 * writes the same three levels back. On read, an entry's product_id loses a leading app: to become
 * the package name; on write, the package name goes under product_id as it is.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * アプリケーションパーミッション設定.
 */
public class ApplicationPermissionSetting implements IDataMapper {

    /** XMLRPC APIで使用するAPI名. */
    public static final String GUID = "{CEC0F5A5-6E28-42A2-B367-96ADC5537DCC}";

    // Map用キー
    private static final String MAP_KEY_PERMISSION_SETTINGS = "permission_settings";

    /** アプリごとのパーミッション設定のリスト. */
    private List<PermissionSetting> mPermissionSettingList;

    /**
     * コンストラクタ.
     */
    public ApplicationPermissionSetting() {
    }

    /**
     * コンストラクタ.
     *
     * @param map 初期化するためのMap.
     */
    public ApplicationPermissionSetting(Map<String, Object> map) {
        setFromDataMap(map);
    }

    @Override
    public void setFromDataMap(Map<String, Object> map) {
        // No empty default is given, so a map without permission_settings leaves the list null.
        mPermissionSettingList = DataMapUtil.getDataMapList(map, MAP_KEY_PERMISSION_SETTINGS,
                null, PermissionSetting.class);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        DataMapUtil.putDataMapList(map, MAP_KEY_PERMISSION_SETTINGS,
                mPermissionSettingList);
        return map;
    }

    /**
     * アプリごとのパーミッション設定のリスト のゲッター。
     *
     * @return mPermissionSettingList.
     */
    public List<PermissionSetting> getPermissionSettingList() {
        return mPermissionSettingList;
    }

    /**
     * アプリごとのパーミッション設定のリスト のセッター。
     *
     * @param permissionSettingList アプリごとのパーミッション設定のリスト.
     */
    public void setPermissionSettingList(List<PermissionSetting> permissionSettingList) {
        mPermissionSettingList = permissionSettingList;
    }

    /**
     * アプリ毎のパーミッション設定.
     */
    public static class PermissionSetting implements IDataMapper {

        // Map用キー
        private static final String MAP_KEY_PACKAGE_NAME = "product_id";
        private static final String MAP_KEY_PERMISSION_LIST = "permission_list";

        /**
         * The prefix stripped from product_id values by convertProductIdToPackageName.
         */
        private static final String PRODUCT_ID_PREFIX = "app:";

        /** アプリのパッケージ名. */
        private String mPackageName;

        /** パーミッション設定のリスト. */
        private List<Permission> mPermissionList;

        @Override
        public void setFromDataMap(Map<String, Object> map) {
            // product_id is read first and passed through the prefix strip before being stored as
            // the package name.
            mPackageName = convertProductIdToPackageName(
                    DataMapUtil.getString(map, MAP_KEY_PACKAGE_NAME, null));
            // A missing permission_list leaves the list null, as with the outer list.
            mPermissionList = DataMapUtil.getDataMapList(map, MAP_KEY_PERMISSION_LIST,
                    null, Permission.class);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> map = new HashMap<String, Object>();
            // The package name goes out under product_id without the app: prefix, so reading
            // app:x.y and writing back gives x.y.
            DataMapUtil.putString(map, MAP_KEY_PACKAGE_NAME, mPackageName);
            DataMapUtil.putDataMapList(map, MAP_KEY_PERMISSION_LIST,
                    mPermissionList);
            return map;
        }

        /**
         * アプリのパッケージ名 のゲッター。
         *
         * @return mPackageName.
         */
        public String getPackageName() {
            return mPackageName;
        }

        /**
         * アプリのパッケージ名 のセッター。
         *
         * @param packageName アプリのパッケージ名.
         */
        public void setPackageName(String packageName) {
            mPackageName = packageName;
        }

        /**
         * パーミッション設定のリスト のゲッター。
         *
         * @return mPermissionList.
         */
        public List<Permission> getPermissionList() {
            return mPermissionList;
        }

        /**
         * パーミッション設定のリスト のセッター。
         *
         * @param permissionList パーミッション設定のリスト.
         */
        public void setPermissionList(List<Permission> permissionList) {
            mPermissionList = permissionList;
        }

        /**
         * product_idからpackage_nameに変換。
         * <p>
         * 頭に"app:"がついている場合は外して返す。
         *
         * @param productId product_id
         * @return package_name
         */
        private String convertProductIdToPackageName(String productId) {
            // A missing product_id stays null rather than reaching startsWith.
            if (productId == null) {
                return null;
            }

            // Only one leading prefix is removed, so app:app:x becomes app:x, while x:app:y does
            // not start with the prefix and is kept whole.
            if (productId.startsWith(PRODUCT_ID_PREFIX)) {
                int prefixLength = PRODUCT_ID_PREFIX.length();
                return productId.substring(prefixLength);
            }

            // Values without the prefix, such as a bare package name, pass through unchanged.
            return productId;
        }

        /**
         * パーミッション設定クラス.
         */
        public static class Permission implements IDataMapper {

            // Map用キー
            private static final String MAP_KEY_NAME = "permission_name";
            private static final String MAP_KEY_VALUE = "permission_value";

            /** パーミッションの名前. */
            private String mName;
            /** パーミッションの値. */
            private int mValue;

            @Override
            public void setFromDataMap(Map<String, Object> map) {
                // The name defaults to null and the value to 0, so a missing permission_value
                // reads as 0 because mValue is a primitive int.
                mName = DataMapUtils.getString(map, MAP_KEY_NAME, null);
                mValue = DataMapUtils.getPrimitiveInt(map, MAP_KEY_VALUE, 0);
            }

            @Override
            public Map<String, Object> toDataMap() {
                Map<String, Object> map = new HashMap<String, Object>();
                DataMapUtil.putString(map, MAP_KEY_NAME, mName);
                // Written back with putPrimitiveInt, matching the int read.
                DataMapUtil.putPrimitiveInt(map, MAP_KEY_VALUE, mValue);
                return map;
            }

            /**
             * パーミッションの名前 のゲッター。
             *
             * @return mName.
             */
            public String getName() {
                return mName;
            }

            /**
             * パーミッションの名前 のセッター。
             *
             * @param name パーミッションの名前.
             */
            public void setName(String name) {
                mName = name;
            }

            /**
             * パーミッションの値 のゲッター。
             *
             * @return mValue.
             */
            public int getValue() {
                return mValue;
            }

            /**
             * パーミッションの値 のセッター。
             *
             * @param value パーミッションの値.
             */
            public void setValue(int value) {
                mValue = value;
            }

        }

    }

}
