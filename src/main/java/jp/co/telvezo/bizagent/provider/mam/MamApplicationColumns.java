/*
 * Names the three tables and their columns in the MamApplication database and holds the CREATE
 * statements its helper runs; package_name is the one column shared by all three tables.
 */
package jp.co.telvezo.bizagent.provider.mam;

public class MamApplicationColumns {

    static public final String MAM_SDK_APPLICATION_TABLE = "mam_sdk_application";
    static public final String PACKAGE_NAME = "package_name";
    static public final String APK_CERT_MD5 = "apk_cert_md5";

    static public final String APP_CLIENT_SETTING_TABLE = "app_client_setting";
    static public final String APP_URL = "app_url";
    static public final String APP_CODE = "app_code";

    static public final String MAM_AUTH_COOKIE_TABLE = "mam_auth_cookie";
    static public final String AUTH_COOKIE = "auth_cookie";

    /**
     * Every table has only TEXT columns with no key or unique constraint, so the same package can
     * appear in several rows; IF NOT EXISTS lets the statements be rerun on an existing database
     * without error.
     */
    public static final class Sqls {

        static public final String CREATE_MAM_SDK_APPLICATION_TABLE =
            "CREATE TABLE IF NOT EXISTS " + MAM_SDK_APPLICATION_TABLE + "(" +
                    PACKAGE_NAME + " TEXT, " +
                    APK_CERT_MD5 + " TEXT" +
                ");";

        static public final String CREATE_APP_CLIENT_SETTING_TABLE =
            "CREATE TABLE IF NOT EXISTS " + APP_CLIENT_SETTING_TABLE + "(" +
                    PACKAGE_NAME + " TEXT, " +
                    APP_URL + " TEXT, " +
                    APP_CODE + " TEXT" +
                ");";

        static public final String CREATE_MAM_AUTH_COOKIE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + MAM_AUTH_COOKIE_TABLE + "(" +
                    PACKAGE_NAME + " TEXT, " +
                    AUTH_COOKIE + " TEXT" +
                ");";

    }

}
