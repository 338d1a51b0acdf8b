/*
 * Holds the table and column names for the account authentication retry setting database, along
 * with the SQL that AccountAuthRetrySettingDbHelper runs to create the table. The public names
 * serve queries, and Sqls is package-private.
 */
package jp.co.telvezo.bizagent.util;

/**
 * AccountAuthRetrySettingDB向けのカラム情報、SQL文情報.
 */
public class AccountAuthRetrySettingColumns {
    public static final String ACCOUNT_AUTH_RETRY_SETTING_TABLE = "account_auth_retry_setting";
    public static final String ID = "_id";
    public static final String IS_RETRY = "is_retry";
    public static final String ACCOUNT_NAME = "google_account_name";
    public static final String IS_G_SUITE = "is_g_suite";

    /**
     * SQL文定義.
     */
    static class Sqls {
        /**
         * IF NOT EXISTS lets the statement run on an existing database without error. Both flag
         * columns default to false when an insert leaves them out.
         */
        static final String CREATE_ACCOUNT_AUTH_RETRY_SETTING_TABLE =
                "CREATE TABLE IF NOT EXISTS "
                + "account_auth_retry_setting"
                + " ( " + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + IS_RETRY + " INTEGER DEFAULT false, "
                + ACCOUNT_NAME + " TEXT, "
                + IS_G_SUITE + " INTEGER DEFAULT false);";
        static final String DROP_ACCOUNT_AUTH_RETRY_SETTING_TABLE =
                "DROP TABLE IF EXISTS "
                + "account_auth_retry_setting"
                + " ; ";

    }


}
