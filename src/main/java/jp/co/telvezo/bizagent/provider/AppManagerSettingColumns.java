/*
 * Declares table and column names, flag values and SQLite DDL for app manager settings, with
 * parallel non-EMM and EMM tables. Each settings table holds per-app install data such as label,
 * package, API level, version, icon and force-install flag. Each auth table holds per-package
 * licence data, and the EMM generic table stores a payload per package. The ALTER statements add
 * the newer columns to an existing EMM settings table one at a time, with the same defaults the
 * CREATE statement uses.
 */
package jp.co.telvezo.bizagent.provider;

public class AppManagerSettingColumns {
	/**
	 * Consts and its nested classes are inner classes holding only compile-time constants, so
	 * their values are read without any instance.
	 */
	public class Consts {
		public static final int VERSION_CODE_DEFAULT = 0;

		public class AppInfo {
			public static final int ENABLED = 1;
			public static final int DISABLED = 0;
		}

		public class AppLicence {
			public static final int ENABLED = 1;
			public static final int DISABLED = 0;
		}
	}

	public static final String ID = "_id";

	public static final String APP_MANAGER_SETTING_TABLE = "app_manager_setting";
	public static final String EMM_APP_MANAGER_SETTING_TABLE = "emm_app_manager_setting";
	public static final String EMM_APP_MANAGER_SETTING_AUTH_TABLE = "emm_app_manager_setting_auth";
	public static final String EMM_APP_MANAGER_SETTING_GENERIC_TABLE = "emm_app_manager_setting_generic";
	public static final String APP_MANAGER_SETTING_AUTH_TABLE = "app_manager_setting_auth";

	// appの設定情報用
	public static final String LABEL = "label";
	public static final String PACKAGE_NAME = "package_name";
	public static final String MINIMUM_API_LEVEL = "minimum_api_level";
	public static final String VERSION_CODE = "version_code";
	public static final String VERSION_NAME = "version_name";
	public static final String ICON_URL = "icon_url";
	public static final String FORCE_INSTALL = "force_install";

	// appのライセンス認証用
	public static final String LICENSED = "licensed";
	public static final String COOKIE = "cookie";
	public static final String SERVICE_NAME = "service_name";
	public static final String SIGNATURE = "signature";

	public static final String PAYLOAD = "payload";

    static class Sqls {
        /**
         * AUTOINCREMENT keeps SQLite from reusing the _id of a deleted row; force_install and the
         * numeric columns default to 0.
         */
        static final String CREATE_APP_MANAGER_SETTING_TABLE =
		    "CREATE TABLE IF NOT EXISTS " + APP_MANAGER_SETTING_TABLE + " ( "
			    + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			    + LABEL + " TEXT, "
			    + PACKAGE_NAME + " TEXT, "
			    + MINIMUM_API_LEVEL + " INTEGER DEFAULT 0, "
			    + VERSION_CODE + " INTEGER DEFAULT 0, "
			    + VERSION_NAME + " TEXT, "
			    + ICON_URL + " TEXT, "
			    + FORCE_INSTALL + " INTEGER DEFAULT 0"
		    + ");";
        static final String DROP_APP_MANAGER_SETTING_TABLE =
		    " DROP TABLE IF EXISTS " + APP_MANAGER_SETTING_TABLE + " ; " ;

        /**
         * licensed defaults to 0, the same value as AppLicence.DISABLED.
         */
        static final String CREATE_APP_MANAGER_SETTING_AUTH_TABLE =
		    "CREATE TABLE IF NOT EXISTS " + APP_MANAGER_SETTING_AUTH_TABLE + " ( "
			    + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			    + PACKAGE_NAME + " TEXT, "
			    + LICENSED + " INTEGER DEFAULT 0, "
			    + SERVICE_NAME + " TEXT, "
			    + COOKIE + " TEXT, "
			    + SIGNATURE + " TEXT"
		    + ");";

        static final String DROP_APP_MANAGER_SETTING_AUTH_TABLE =
		    " DROP TABLE IF EXISTS " + APP_MANAGER_SETTING_AUTH_TABLE + " ; ";

	    /********************
	     * EMM
	     */
        static final String CREATE_EMM_APP_MANAGER_SETTING_TABLE =
		    "CREATE TABLE IF NOT EXISTS " + EMM_APP_MANAGER_SETTING_TABLE + " ( "
			    + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			    + LABEL + " TEXT, "
			    + PACKAGE_NAME + " TEXT, "
			    + MINIMUM_API_LEVEL + " INTEGER DEFAULT 0, "
			    + VERSION_CODE + " INTEGER DEFAULT 0, "
			    + VERSION_NAME + " TEXT, "
			    + ICON_URL + " TEXT, "
			    + FORCE_INSTALL + " INTEGER DEFAULT 0"
		    + ");";

        static final String DROP_EMM_APP_MANAGER_SETTING_TABLE =
		    " DROP TABLE IF EXISTS " + EMM_APP_MANAGER_SETTING_TABLE + " ; " ;

        static final String CREATE_EMM_APP_MANAGER_SETTING_AUTH_TABLE =
		    "CREATE TABLE IF NOT EXISTS " + EMM_APP_MANAGER_SETTING_AUTH_TABLE + " ( "
			    + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			    + PACKAGE_NAME + " TEXT, "
			    + LICENSED + " INTEGER DEFAULT 0, "
			    + SERVICE_NAME + " TEXT, "
			    + COOKIE + " TEXT, "
			    + SIGNATURE + " TEXT"
		    + ");";

        static final String DROP_EMM_APP_MANAGER_SETTING_AUTH_TABLE =
		    " DROP TABLE IF EXISTS " + EMM_APP_MANAGER_SETTING_AUTH_TABLE + " ; ";

        /**
         * Each payload row names its app by package_name; with foreign key enforcement switched on
         * for the connection, deleting the app's row in emm_app_manager_setting also removes its
         * payload rows.
         */
        static final String CREATE_EMM_APP_MANAGER_SETTING_GENERIC_TABLE =
		    "CREATE TABLE IF NOT EXISTS " + EMM_APP_MANAGER_SETTING_GENERIC_TABLE + " ( "
			    + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			    + PACKAGE_NAME + " TEXT, "
			    + PAYLOAD + " TEXT, "
			    +  "FOREIGN KEY (" + PACKAGE_NAME + ") REFERENCES " + EMM_APP_MANAGER_SETTING_TABLE + " ("+ PACKAGE_NAME +") ON DELETE CASCADE"
		    + ");" ;

        static final String DROP_EMM_APP_MANAGER_SETTING_GENERIC_TABLE =
		    "DROP TABLE IF EXISTS " + EMM_APP_MANAGER_SETTING_GENERIC_TABLE + " ; ";

	    /**
	     * for EMM class
	     */
        static final String ALTER_ADD_EMM_LABEL =
		    "ALTER TABLE " + EMM_APP_MANAGER_SETTING_TABLE
			    + " ADD " + LABEL + " TEXT AFTER " + ID + ";" ;
        /**
         * Each ALTER adds a single column, so each is its own statement; rows that already exist
         * read the column's DEFAULT after it is added.
         */
        static final String ALTER_ADD_EMM_MINIMUM_API_LEVEL =
		    "ALTER TABLE " + EMM_APP_MANAGER_SETTING_TABLE
			    + " ADD " + MINIMUM_API_LEVEL + " INTEGER DEFAULT 0;" ;

        /**
         * Uses VERSION_CODE_DEFAULT (0), matching the DEFAULT 0 in the CREATE statement so
         * upgraded and newly created tables agree.
         */
        static final String ALTER_ADD_EMM_VERSION_CODE =
		    "ALTER TABLE " + EMM_APP_MANAGER_SETTING_TABLE
			    + " ADD " + VERSION_CODE + " INTEGER " + "DEFAULT " + Consts.VERSION_CODE_DEFAULT + ";" ;
        static final String ALTER_ADD_EMM_VERSION_NAME =
		    "ALTER TABLE " + EMM_APP_MANAGER_SETTING_TABLE
			    + " ADD " + VERSION_NAME + " TEXT;" ;
        static final String ALTER_ADD_EMM_ICON_URL =
		    "ALTER TABLE " + EMM_APP_MANAGER_SETTING_TABLE
			    + " ADD " + ICON_URL + " TEXT;" ;
        static final String ALTER_ADD_EMM_FORCE_INSTALL =
		    "ALTER TABLE " + EMM_APP_MANAGER_SETTING_TABLE
			    + " ADD " + FORCE_INSTALL + " INTEGER DEFAULT 0;" ;

    }

}
