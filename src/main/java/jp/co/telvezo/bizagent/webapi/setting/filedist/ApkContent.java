/*
 * Describes an APK to distribute: a display name, a silent-install flag and an optional
 * InstallCondition holding a package name and version code. Each is converted to and from a data
 * map under public key constants. setFromDataMap reads each field and hands the nested condition
 * to DataMapUtil.getDataMap with InstallCondition.class. toDataMap writes the same keys back,
 * passing the nested object to putDataMap, so both levels round-trip through the same keys.
 */
package jp.co.telvezo.bizagent.webapi.setting.filedist;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * APKコンテンツ情報.
 */
public class ApkContent implements IDataMapper {

    /** マップキー: アプリ表示名. */
    public static final String MAP_KEY_DISPLAY_NAME = "display_name";

    /** マップキー: サイレントインストールON. */
    public static final String MAP_KEY_SILENT_INSTALL = "silent_install";

    /** マップキー: インストール条件. */
    public static final String MAP_KEY_INSTALL_CONDITION = "install_condition";

    /**
     * 指定インストール情報.
     */
    public static class InstallCondition implements IDataMapper {

        /** マップキー: アプリパッケージ名. */
        public static final String MAP_KEY_PACKAGE_NAME = "package_name";

        /** マップキー: バージョンコード. */
        public static final String MAP_KEY_VERSION_CODE = "version_code";

        /** アプリパッケージ名. */
        private String mPackageName;

        /** バージョンコード. */
        private int mVersionCode;

        /**
         * 設定値のセット.
         *
         * @param map マップ
         */
        @Override
        public void setFromDataMap(Map<String, Object> map) {
            // Null and 0 are the fallback values passed for package name and version code.
            this.mPackageName = DataMapUtil.getString(map, MAP_KEY_PACKAGE_NAME, null);
            this.mVersionCode = DataMapUtil.getPrimitiveInt(map, MAP_KEY_VERSION_CODE, 0);
        }

        /**
         * データマップの作成.
         *
         * @return データマップ
         */
        @Override
        public Map<String, Object> toDataMap() {
            HashMap<String, Object> map = new HashMap<>();
            DataMapUtil.putString(map, MAP_KEY_PACKAGE_NAME, this.mPackageName);
            // putPrimitiveInt pairs with getPrimitiveInt on read. Changing one helper without the
            // other breaks reading back what was written.
            DataMapUtil.putPrimitiveInt(map, MAP_KEY_VERSION_CODE, this.mVersionCode);

            return map;
        }

        /**
         * アプリパッケージ名の取得.
         *
         * @return アプリパッケージ名
         */
        public String getPackageName() {
            return this.mPackageName;
        }

        /**
         * アプリパッケージ名の設定.
         *
         * @param packageName アプリパッケージ名
         */
        public void setPackageName(String packageName) {
            this.mPackageName = packageName;
        }

        /**
         * バージョンコードの取得.
         *
         * @return バージョンコード
         */
        public int getVersionCode() {
            return this.mVersionCode;
        }

        /**
         * バージョンコードの設定.
         *
         * @param versionCode バージョンコード
         */
        public void setVersionCode(int versionCode) {
            // Stored as given, with no check on sign or range.
            this.mVersionCode = versionCode;
        }
    }

    /** アプリ表示名. */
    private String mDisplayName;

    /** サイレントインストールON. */
    private boolean mSilentInstall;

    /** インストール条件情報. */
    private InstallCondition mInstallCondition;

    /**
     * 設定値のセット.
     *
     * @param map マップ
     */
    @Override
    public void setFromDataMap(Map<String, Object> map) {
        this.mDisplayName = DataMapUtil.getString(map, MAP_KEY_DISPLAY_NAME, null);
        // False is the fallback passed for silent install, so the flag must be present and true in
        // the map to turn it on.
        this.mSilentInstall = DataMapUtil.getPrimitiveBoolean(map, MAP_KEY_SILENT_INSTALL, false);
        // Null is passed as the fallback for the nested condition, so getInstallCondition can
        // return null and callers must check for it.
        this.mInstallCondition = DataMapUtil.getDataMap(map, MAP_KEY_INSTALL_CONDITION, null, InstallCondition.class);
    }

    /**
     * データマップの作成.
     *
     * @return データマップ
     */
    @Override
    public Map<String, Object> toDataMap() {
        HashMap<String, Object> map = new HashMap<>();
        DataMapUtil.putString(map, MAP_KEY_DISPLAY_NAME, this.mDisplayName);
        DataMapUtil.putPrimitiveBoolean(map, MAP_KEY_SILENT_INSTALL, this.mSilentInstall);
        // The nested condition is written through putDataMap, mirroring getDataMap in
        // setFromDataMap, under the same install_condition key.
        DataMapUtil.putDataMap(map, MAP_KEY_INSTALL_CONDITION, this.mInstallCondition);

        return map;
    }

    /**
     * アプリ表示名の取得.
     *
     * @return アプリ表示名
     */
    public String getDisplayName() {
        return this.mDisplayName;
    }

    /**
     * アプリ表示名の設定.
     *
     * @param displayName アプリ表示名
     */
    public void setDisplayName(String displayName) {
        this.mDisplayName = displayName;
    }

    /**
     * サイレントインストールON.
     *
     * @return サイレントインストールON
     */
    public boolean isSilentInstall() {
        return this.mSilentInstall;
    }

    /**
     * サイレントインストールの設定.
     *
     * @param silentInstall サイレントインストールON
     */
    public void setSilentInstall(boolean silentInstall) {
        this.mSilentInstall = silentInstall;
    }

    /**
     * インストール条件の取得.
     *
     * @return インストール条件
     */
    public InstallCondition getInstallCondition() {
        return this.mInstallCondition;
    }

    /**
     * インストール条件の設定.
     *
     * @param installCondition インストール条件
     */
    public void setInstallCondition(InstallCondition installCondition) {
        // Stores the reference itself, so later changes to the passed InstallCondition show
        // through this object.
        this.mInstallCondition = installCondition;
    }
}
