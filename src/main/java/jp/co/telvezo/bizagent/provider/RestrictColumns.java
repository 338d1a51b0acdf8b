/*
 * Shared names and SQL for the restriction database: table names, column names, and integer codes
 * stored in kind, type, state and apply_state columns. Nested classes qualify column names with
 * their table, such as "apps._id", for joins where several tables share a column name. The
 * package-private Sqls class holds the CREATE, DROP and ALTER statements, the triggers and the
 * default row. The triggers keep apps, restricts and reason consistent, so the reason table must
 * exist before the triggers are created. Each statement is a complete compile-time string, run as
 * it is by whatever executes the schema.
 */
package jp.co.telvezo.bizagent.provider;

@SuppressWarnings("HardCodedStringLiteral")
public class RestrictColumns {
    // サスペンド/アプリケーションロックの状態
    public final static String ALL_ALLOW = "all_allow";
    /**
     * Values from ALL_ALLOW through MARKET_LOCK are column names of the state table.
     * ACTIVITY_FILTER_TABLE and APPLICATION_FILTER_TABLE are table names.
     */
    public final static String EMPTY_DELETE = "empty_delete";
    /**
     * The stored column name is "camera_look"; the state table, the RestrictState class and
     * INSERT_DEFALUT_STATE all use this string.
     */
    public final static String CAMERA_LOCK = "camera_look";
    public final static String MARKET_LOCK = "market_look";
    public final static String ACTIVITY_FILTER_TABLE = "activity_filter";
    public final static String APPLICATION_FILTER_TABLE = "applicationfilter";

    /** テーブル名 */
    public final static String RESTRICTS_TABLE = "restricts";
    public final static String APPS_TABLE = "apps";
    public final static String WIFIFILTER_TABLE = "wififilter";
    public final static String WEBFILTER_TABLE = "webfilter";
    public final static String CALL_FILTER_TABLE = "call_filter";
    public final static String SUBSCRIBER_ID_LOCK_TABLE = "subscriber_id_lock";
    /**
     * This equals the value of the column constant STATE, and CREATE_STATE_TABLE and
     * INSERT_DEFALUT_STATE name the table through STATE.
     */
    public final static String RESTRICT_STATE_TABLE = "state";
    /**
     * ApplicationRestrictLog.TABLE_NAME repeats this string as its own literal, so the two must
     * change together.
     */
    public final static String APPLICATION_FILTERING_LOG = "application_filtering_log";

    public final static String INSTALL_RESTRICTS_TABLE = "install_restricts";
    public final static String PACKAGE_ACCESS_BLACK_LIST_TABLE = "package_access_black_list";

    public final static String SUSPENDED_APP_TABLE = "suspended_app";
    public final static String RESTRICT_REASON_TABLE = "reason";

    public final static String PERMISSION_GRANT_STATE_TABLE = "permission_grant_state";
    public final static String COMMON_ACTIVITY_FILTER_TABLE = "common_activity_filter";

    public final static String INSTALL_ACTIVITY_FILTER_TABLE = "install_activity_filter";
    public final static String LOCAL_LOCK_SETTING_TABLE = "local_lock_setting";

    /** カラム名 */
    public final static String NAME = "name";
    /**
     * Each table's primary key uses this name, which is why the nested classes qualify it, for
     * example as "apps._id".
     */
    public final static String ID = "_id";
    public final static String KIND = "kind";
    public final static String TYPE = "type";
    public final static String ITEM = "item";
    public final static String STATE = "state";
    public final static String FILTER_URL = "filter_url";
    public final static String LABEL = "label";
    public final static String PACKAGE = "package";
    public final static String DISPLAY = "display";
    public final static String MODEL = "model";
    public final static String ACTIVITY = "activity";
    public final static String APP_ID = "app_id";
    public final static String RESTRICT_ID = "restrict_id";
    public final static String APPLICATION = "application";
    public final static String SSID = "ssid";
    public final static String PERMITTED_SUBSCRIBER_ID = "permitted_subscriber_id";
    public final static String PHONE_NUMBER = "phone_number";
    public final static String DATE = "date";
    public final static String DISPLAY_PACKAGE_NAME = "display_package_name";
    public final static String APPLY_STATE = "apply_state";

    // ローカルロック設定のカラム名
    public final static String POLICY_UNSPECIFIED = "policy_unspecified";
    public final static String POLICY_NUMERIC = "policy_numeric";
    public final static String POLICY_ALPHABETIC = "policy_alphabetic";
    public final static String POLICY_ALPHANUMERIC = "policy_alphanumeric";
    public final static String POLICY_MINIMUM_LENGTH = "policy_minimum_length";
    public final static String POLICY_ENFORCE = "policy_enforce";
    public final static String HISTORY_LENGTH = "history_length";
    public final static String EXPIRATION_INFINITE = "expiration_infinite";
    public final static String EXPIRATION_TIMEOUT = "expiration_timeout";
    public final static String TIME_TO_LOCK_INFINITE = "time_to_lock_infinite";
    public final static String TIME_TO_LOCK_TIMEOUT = "time_to_lock_timeout";
    public final static String FAILED_PASSWORDS_FOR_WIPE_INFINITE = "failed_passwords_for_wipe_infinite";
    public final static String FAILED_PASSWORDS_FOR_WIPE_WIPE_COUNT = "failed_passwords_for_wipe_wipe_count";
    public final static String FAILED_PASSWORDS_FOR_WIPE_COUNT_FOR_LOCK = "failed_passwords_for_wipe_count_for_lock";
    public final static String FAILED_PASSWORDS_FOR_WIPE_LOCK_MESSAGE = "failed_passwords_for_wipe_lock_message";
    public final static String KEYGUARD_TYPE = "keyguard_type";
    public final static String KEYGUARD_DISABLE_SECURE_CAMERA = "disable_secure_camera";
    public final static String KEYGUARD_DISABLE_SECURE_NOTIFICATIONS = "keyguard_disable_secure_notifications";
    public final static String KEYGUARD_DISABLE_UNREDACTED_NOTIFICATIONS = "keyguard_disable_unredacted_notifications";
    public final static String KEYGUARD_DISABLE_TRUST_AGENTS = "keyguard_disable_trust_agents";
    public final static String KEYGUARD_DISABLE_FINGERPRINT = "keyguard_disable_fingerprint";

    /** テーブルの結合など */
    public class Apps {
        /**
         * The nested classes are inner classes with only compile-time constant fields, so code
         * reads them as Apps.ID and never needs an instance.
         */
        public final static String TABLE_NAME = APPS_TABLE;

        /**
         * Gives "apps._id". Qualified names like this keep a three-table join from being
         * ambiguous, since apps, restricts and reason all have an _id column.
         */
        public final static String ID = TABLE_NAME + "." + RestrictColumns.ID;
        public final static String PACKAGE = TABLE_NAME + "." + RestrictColumns.PACKAGE;
        public final static String APPLICATION = TABLE_NAME + "." + RestrictColumns.APPLICATION;
    }

    public class Restricts {
        public final static String TABLE_NAME = RESTRICTS_TABLE;

        public final static String ID = TABLE_NAME + "." + RestrictColumns.ID;
        public final static String NAME = TABLE_NAME + "." + RestrictColumns.NAME;
        public final static String KIND = TABLE_NAME + "." + RestrictColumns.KIND;
    }

    public class RestrictReason {
        public final static String TABLE_NAME = RESTRICT_REASON_TABLE;

        public final static String ID = TABLE_NAME + "." + RestrictColumns.ID;
        /**
         * Gives "reason.app_id", the column that links a reason row to an apps row.
         */
        public final static String APP_ID = TABLE_NAME + "." + RestrictColumns.APP_ID;
        public final static String RESTRICT_ID = TABLE_NAME + "." + RestrictColumns.RESTRICT_ID;
    }

    public class RestrictState {
        public final static String TABLE_NAME = RESTRICT_STATE_TABLE;

        public final static String ID = TABLE_NAME + "." + RestrictColumns.ID;
        /**
         * Gives "state.all_allow". The state table is made by CREATE_STATE_TABLE and holds the
         * single row that INSERT_DEFALUT_STATE adds.
         */
        public final static String ALL_ALLOW = TABLE_NAME + "." + RestrictColumns.ALL_ALLOW;
        public final static String EMPTY_DELETE = TABLE_NAME + "." + RestrictColumns.EMPTY_DELETE;
        public final static String CAMERA_LOCK = TABLE_NAME + "." + RestrictColumns.CAMERA_LOCK;
        public final static String MARKET_LOCK = TABLE_NAME + "." + RestrictColumns.MARKET_LOCK;
    }


    public class WebFilter {
        public final static String TABLE_NAME = WEBFILTER_TABLE;

        public final static String ID = TABLE_NAME + "." + RestrictColumns.ID;
        public final static String KIND = TABLE_NAME + "." + RestrictColumns.KIND;
        public final static String FILTER_URL = TABLE_NAME + "." + RestrictColumns.FILTER_URL;
    }

    public class SubscriberIdLock {
        public final static String TABLE_NAME = SUBSCRIBER_ID_LOCK_TABLE;

        public final static String ID = TABLE_NAME + "." + RestrictColumns.ID;
        public final static String PERMITTED_SUBSCRIBER_ID = TABLE_NAME + "." + RestrictColumns.PERMITTED_SUBSCRIBER_ID;
    }

    public class ApplicationFilter {
        public final static String TABLE_NAME = APPLICATION_FILTER_TABLE;

        public final static String ID = TABLE_NAME + "." + RestrictColumns.ID;
        public final static String KIND = TABLE_NAME + "." + RestrictColumns.KIND;
        public final static String LABEL = TABLE_NAME + "." + RestrictColumns.LABEL;
        public final static String PACKAGE = TABLE_NAME + "." + RestrictColumns.PACKAGE;
    }

    public class ApplicationRestrictLog {
        /**
         * This is the same text as APPLICATION_FILTERING_LOG, written as a literal instead of
         * referring to that constant.
         */
        public final static String TABLE_NAME = "application_filtering_log";

        public final static String ID = TABLE_NAME + "." + RestrictColumns.ID;
        public final static String DATE = TABLE_NAME + "." + RestrictColumns.DATE;
        public final static String TYPE = TABLE_NAME + "." + RestrictColumns.TYPE;
        public final static String PACKAGE = TABLE_NAME + "." + RestrictColumns.PACKAGE;
        public final static String APPLICATION = TABLE_NAME + "." + RestrictColumns.APPLICATION;
        public final static String STATE = TABLE_NAME + "." + RestrictColumns.STATE;
    }

    public class ApplicationRestrictType {
        /**
         * These are values for the type column of application_filtering_log.
         */
        public final static int TYPE_CAMERA = 0;
        public final static int TYPE_APPLICATION = 1;
    }

    public class ApplicationRestrictState {
        /**
         * These are values for the state column of application_filtering_log.
         */
        public final static int STATE_NONE = 0;
        public final static int STATE_UPLOAD = 1;
    }


    public class ActivityFilter {
        public final static String TABLE_NAME = ACTIVITY_FILTER_TABLE;

        public final static String ID = TABLE_NAME + "." + RestrictColumns.ID;
        public final static String KIND = TABLE_NAME + "." + RestrictColumns.KIND;
        public final static String PACKAGE = TABLE_NAME + "." + RestrictColumns.PACKAGE;
        public final static String ACTIVITY = TABLE_NAME + "." + RestrictColumns.ACTIVITY;
        public final static String DISPLAY = TABLE_NAME + "." + RestrictColumns.DISPLAY;
        public final static String MODEL = TABLE_NAME + "." + RestrictColumns.MODEL;
    }

    public class CommonActivityFilter {
        public final static String TABLE_NAME = COMMON_ACTIVITY_FILTER_TABLE;

        public final static String ID = TABLE_NAME + "." + RestrictColumns.ID;
        public final static String KIND = TABLE_NAME + "." + RestrictColumns.KIND;
        public final static String PACKAGE = TABLE_NAME + "." + RestrictColumns.PACKAGE;
        public final static String ACTIVITY = TABLE_NAME + "." + RestrictColumns.ACTIVITY;
    }

    public class InstallActivityFilter {
        public final static String TABLE_NAME = INSTALL_ACTIVITY_FILTER_TABLE;

        public final static String ID = TABLE_NAME + "." + RestrictColumns.ID;
        public final static String KIND = TABLE_NAME + "." + RestrictColumns.KIND;
        public final static String PACKAGE = TABLE_NAME + "." + RestrictColumns.PACKAGE;
        public final static String ACTIVITY = TABLE_NAME + "." + RestrictColumns.ACTIVITY;
    }

    public class LocalLocktRestrictState {
        /**
         * Two-value codes stored as integers: NONE/RESTRICT and INVALID/VALID.
         */
        public final static int NONE = 0;
        public final static int RESTRICT = 1;
    }

    public class SuspendedState {
        public final static int INVALID = 0;
        public final static int VALID = 1;
    }

    // テーブルの操作
    class Sqls {
        // テーブル定義
        static final String CREATE_RESTRICTS_TABLE = " CREATE TABLE "
                + RESTRICTS_TABLE
                + " ( "
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + NAME + " TEXT NOT NULL, "
                + KIND + " INTEGER NOT NULL "
                + " ); ";

        /**
         * apps rows are deleted automatically by CRATE_REASON_DELETE_TRIGGER once their last
         * reason row is removed.
         */
        static final String CREATE_APPS_TABLE = " CREATE TABLE "
                + APPS_TABLE
                + " ( "
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                // 対象アプリID
                + PACKAGE + " TEXT NOT NULL, "
                // アプリケーション名
                + APPLICATION + " TEXT NOT NULL "
                + " ); ";

        /**
         * The table name comes from the column constant STATE ("state"), which matches
         * RESTRICT_STATE_TABLE. _id is a plain INTEGER PRIMARY KEY without AUTOINCREMENT, so the
         * fixed id 1 from INSERT_DEFALUT_STATE is kept.
         */
        static final String CREATE_STATE_TABLE = " CREATE TABLE "
                + STATE
                + " ( "
                + ID + " INTEGER PRIMARY KEY, "
                // 全許可状態
                + ALL_ALLOW + " INTEGER NOT NULL, "
                // ﾃﾞｨﾚｸﾄﾘが空の際の削除
                + EMPTY_DELETE + " INTEGER NOT NULL, "
                // カメラロック状態
                + CAMERA_LOCK + " INTEGER NOT NULL, "
                // マーケットロック状態
                + MARKET_LOCK + " INTEGER NOT NULL "
                + " ); ";

        /**
         * Each row links one apps row (app_id) to one restricts row (restrict_id). No foreign keys
         * are declared; the three delete triggers keep the links consistent.
         */
        static final String CREATE_REASON_TABLE = " CREATE TABLE "
                + RESTRICT_REASON_TABLE
                + " ( "
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                // 対象アプリID
                + APP_ID + " INTEGER NOT NULL, "
                // 制限者ID
                + RESTRICT_ID + " INTEGER NOT NULL "
                + " ); ";

        static final String CREATE_WEBFILTER_TABLE = " CREATE TABLE "
                + WEBFILTER_TABLE
                + " ( "
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                // URL (正規表現)
                + FILTER_URL + " TEXT NOT NULL, "
                // ホワイトリストフラグ
                + KIND + " INTEGER NOT NULL "
                + " ); ";

        static final String CREATE_WIFIFILTER_TABLE = " CREATE TABLE "
                + WIFIFILTER_TABLE
                + " ( "
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                // SSID
                + SSID + " TEXT NOT NULL, "
                // ホワイトリストフラグ
                + KIND + " INTEGER NOT NULL "
                + " ); ";

        /**
         * The UNIQUE pair lets one phone number appear once per kind. For example, a number can be
         * stored once with kind 0 and once with kind 1, but a second row with the same number and
         * kind 1 is rejected.
         */
        static final String CREATE_CALL_FILTER_TABLE = " CREATE TABLE"
                + " IF NOT EXISTS " + CALL_FILTER_TABLE
                + " ( "
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                // フラグ
                + KIND + " INTEGER NOT NULL, "
                // 電話番号
                + PHONE_NUMBER + " TEXT NOT NULL, "
                + " UNIQUE ( "
                + PHONE_NUMBER + " , "
                + KIND
                + " ) "
                + " ); ";

        static final String CREATE_SUBSCRIBER_ID_LOCK_TABLE = " CREATE TABLE "
                + SUBSCRIBER_ID_LOCK_TABLE
                + " ( "
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                // 許可する加入者ID
                + PERMITTED_SUBSCRIBER_ID + " TEXT NOT NULL "
                + " ); ";

        static final String CREATE_INSTALL_RESTRICTS_TABLE = " CREATE TABLE "
                + INSTALL_RESTRICTS_TABLE
                + " ( "
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + NAME + " TEXT NOT NULL, "
                + KIND + " INTEGER NOT NULL "
                + " ); ";

        /**
         * model is the only column in this table that may be NULL.
         */
        static final String CREATE_ACTIVITY_FILTER_TABLE = " CREATE TABLE "
                + " IF NOT EXISTS"
                + " " + ACTIVITY_FILTER_TABLE
                + " ( "
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                // フラグ
                + KIND + " INTEGER NOT NULL, "
                // アクティビティ
                + ACTIVITY + " TEXT NOT NULL, "
                // パッケージ
                + PACKAGE + " TEXT NOT NULL, "
                // 表示用パッケージ名
                + DISPLAY + " TEXT NOT NULL, "
                // モデル
                + MODEL + " TEXT "
                + " ); ";

        static final String CREATE_APPLICATION_FILTER_TABLE = " CREATE TABLE "
                + " IF NOT EXISTS"
                + " " + APPLICATION_FILTER_TABLE
                + " ( "
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                // フラグ
                + KIND + " INTEGER NOT NULL, "
                // ラベル
                + LABEL + " TEXT NOT NULL, "
                // パッケージ
                + PACKAGE + " TEXT NOT NULL "
                + " ); ";

        static final String CREATE_COMMON_ACTIVITY_TABLE = " CREATE TABLE "
                + " IF NOT EXISTS"
                + " " + COMMON_ACTIVITY_FILTER_TABLE
                + " ( "
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                // フラグ
                + KIND + " INTEGER NOT NULL, "
                // アクティビティ
                + ACTIVITY + " TEXT NOT NULL, "
                // パッケージ
                + PACKAGE + " TEXT NOT NULL "
                + " ); ";

        static final String CREATE_INSTALL_ACTIVITY_FILTER_TABLE = " CREATE TABLE "
                + " IF NOT EXISTS"
                + " " + INSTALL_ACTIVITY_FILTER_TABLE
                + " ( "
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                // フラグ
                + KIND + " INTEGER NOT NULL, "
                // アクティビティ
                + ACTIVITY + " TEXT NOT NULL, "
                // パッケージ
                + PACKAGE + " TEXT NOT NULL"
                + " ); ";

        /**
         * _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite may reuse the ID of a
         * deleted highest row. Column names here are written through RestrictColumns, which gives
         * the same strings as the bare constants.
         */
        static final String CREATE_RESTRICT_LOG_TABLE = " CREATE TABLE "
                + " IF NOT EXISTS"
                + " " + RestrictColumns.ApplicationRestrictLog.TABLE_NAME
                + " ( "
                + RestrictColumns.ID + " INTEGER PRIMARY KEY, "
                // 日付
                + RestrictColumns.DATE + " INTEGER NOT NULL, "
                // タイプ
                + RestrictColumns.TYPE + " INTEGER NOT NULL, "
                // パッケージ
                + RestrictColumns.PACKAGE + " TEXT NOT NULL, "
                // アプリケーション名
                + RestrictColumns.APPLICATION + " TEXT NOT NULL, "
                // 状態
                + RestrictColumns.STATE + " INTEGER NOT NULL "
                + " ); ";

        static final String CREATE_SUSPENDED_APP_TABLE = " CREATE TABLE"
                + " IF NOT EXISTS"
                + " " + RestrictColumns.SUSPENDED_APP_TABLE
                + " ( "
                + RestrictColumns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                // 対象アプリID
                + RestrictColumns.PACKAGE + " TEXT NOT NULL, "
                // サスペンド許可状態
                + RestrictColumns.KIND + " INTEGER NOT NULL, "
                // アプリケーション制限状態
                + RestrictColumns.STATE + " INTEGER NOT NULL "
                + " ); ";

        /**
         * apply_state defaults to 0, which is PermissionGrantStateApplyState.APPLY.
         * UNIQUE(package, name) allows one row per permission of each package.
         */
        static final String CREATE_PERMISSION_GRANT_STATE_TABLE = " CREATE TABLE"
                + " IF NOT EXISTS"
                + " " + PERMISSION_GRANT_STATE_TABLE
                + " ( "
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                // 対象アプリ
                + PACKAGE + " TEXT NOT NULL, "
                // 権限名
                + NAME + " TEXT NOT NULL, "
                // 状態
                + STATE + " INTEGER NOT NULL, "
                // 適用状態
                + APPLY_STATE + " INTEGER NOT NULL DEFAULT 0, "
                + " UNIQUE ( "
                + RestrictColumns.PACKAGE + " , "
                + NAME + " ) "
                + " ); ";

        static final String CREATE_PACKAGE_ACCESS_BLACK_LIST_TABLE = " CREATE TABLE"
                + " IF NOT EXISTS"
                + " " + PACKAGE_ACCESS_BLACK_LIST_TABLE
                + " ( "
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + PACKAGE + " TEXT NOT NULL, "
                + DISPLAY_PACKAGE_NAME + " TEXT NOT NULL "
                + " ); ";

        /**
         * Every column except _id may be NULL. The two timeouts are REAL and the lock message is
         * TEXT; all the others are INTEGER.
         */
        static final String CREATE_LOCAL_LOCK_SETTING_TABLE = " CREATE TABLE"
                + " IF NOT EXISTS"
                + " " + LOCAL_LOCK_SETTING_TABLE
                + " ( "
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                // パスワードｂポリシー制約
                + POLICY_UNSPECIFIED + " INTEGER, "
                + POLICY_NUMERIC + " INTEGER, "
                + POLICY_ALPHABETIC + " INTEGER, "
                + POLICY_ALPHANUMERIC + " INTEGER, "
                + POLICY_MINIMUM_LENGTH + " INTEGER, "
                + POLICY_ENFORCE + " INTEGER, "
                // パスワード強制設定
                + HISTORY_LENGTH + " INTEGER, "
                // パスワード変更期間
                + EXPIRATION_INFINITE + " INTEGER, "
                + EXPIRATION_TIMEOUT + " REAL, "
                // ロックまでの非操作可能時間
                + TIME_TO_LOCK_INFINITE + " INTEGER, "
                + TIME_TO_LOCK_TIMEOUT + " REAL, "
                // パスワード指定回数満了時のデータ消去
                + FAILED_PASSWORDS_FOR_WIPE_INFINITE + " INTEGER, "
                + FAILED_PASSWORDS_FOR_WIPE_WIPE_COUNT + " INTEGER, "
                + FAILED_PASSWORDS_FOR_WIPE_COUNT_FOR_LOCK + " INTEGER, "
                + FAILED_PASSWORDS_FOR_WIPE_LOCK_MESSAGE + " TEXT, "
                // その他
                + KEYGUARD_TYPE + " INTEGER, "
                + KEYGUARD_DISABLE_SECURE_CAMERA + " INTEGER, "
                + KEYGUARD_DISABLE_SECURE_NOTIFICATIONS + " INTEGER, "
                + KEYGUARD_DISABLE_UNREDACTED_NOTIFICATIONS + " INTEGER, "
                + KEYGUARD_DISABLE_TRUST_AGENTS + " INTEGER, "
                + KEYGUARD_DISABLE_FINGERPRINT + " INTEGER "
                + " ); ";

        // テーブル削除

        static final String DROP_RESTRICTS_TABLE = " DROP TABLE " + RESTRICTS_TABLE + " ; ";
        /**
         * Drops without IF EXISTS (restricts, apps, reason and webfilter) fail if the table is
         * missing. The IF EXISTS drops succeed either way.
         */
        static final String DROP_APPS_TABLE = " DROP TABLE " + APPS_TABLE + " ; ";
        static final String DROP_REASON_TABLE = " DROP TABLE " + RESTRICT_REASON_TABLE + " ; ";
        static final String DROP_WEBFILTER_TABLE = " DROP TABLE " + WEBFILTER_TABLE + " ; ";

        static final String DROP_APPLICATION_FILTER_TABLE = " DROP TABLE IF EXISTS" +
                " " + APPLICATION_FILTER_TABLE + " ; ";

        static final String DROP_RESTRICT_LOG_TABLE = " DROP TABLE IF EXISTS" +
                " " + RestrictColumns.ApplicationRestrictLog.TABLE_NAME + " ; ";
        /**
         * Unlike the drops above, this and the following drop strings have no trailing semicolon;
         * each string is a single statement either way.
         */
        static final String DROP_SUSPENDED_APP_TABLE = " DROP TABLE IF EXISTS"
                + " " + RestrictColumns.SUSPENDED_APP_TABLE;

        static final String DROP_PERMISSION_GRANT_STATE_TABLE = " DROP TABLE IF EXISTS"
                + " " + PERMISSION_GRANT_STATE_TABLE;
        static final String DROP_PACKAGE_ACCESS_BLACK_LIST_TABLE = " DROP TABLE IF EXISTS"
                + " " + PACKAGE_ACCESS_BLACK_LIST_TABLE;
        static final String DROP_CALL_FILTER_TABLE = " DROP TABLE IF EXISTS"
                + " " + CALL_FILTER_TABLE;

        static final String DROP_ACTIVITY_FILTER_TABLE = " DROP TABLE IF EXISTS"
                + " " + ACTIVITY_FILTER_TABLE;
        static final String DROP_COMMON_ACTIVITY_FILTER_TABLE = " DROP TABLE IF EXISTS"
                + " " + COMMON_ACTIVITY_FILTER_TABLE;
        static final String DROP_INSTALL_ACTIVITY_FILTER_TABLE = " DROP TABLE IF EXISTS"
                + " " + INSTALL_ACTIVITY_FILTER_TABLE;
        static final String DROP_LOCAL_LOCK_SETTING_TABLE = " DROP TABLE IF EXISTS"
                + " " + LOCAL_LOCK_SETTING_TABLE;


        /**
         * Adding the column fills existing rows with 1 and lets later inserts leave state out. It
         * fails with a duplicate-column error on a table made by CREATE_SUSPENDED_APP_TABLE, which
         * already declares state.
         */
        static final String ALTER_ADD_SUSPENDED_APP_STATE =
                "ALTER TABLE " + SUSPENDED_APP_TABLE + " ADD state INTEGER NOT NULL DEFAULT 1;";

        // トリガー
        static final String CRATE_RESTRICTS_DELETE_TRIGGER = " CREATE TRIGGER"
                + " restricts_deleted "
                + " BEFORE DELETE "
                + "ON " + RESTRICTS_TABLE
                + " BEGIN "
                + " DELETE FROM " + RESTRICT_REASON_TABLE
                + " WHERE " + RestrictColumns.RESTRICT_ID
                + " = OLD." + RestrictColumns.ID
                + " ; "
                + " END ";

        /**
         * Before an apps row is deleted, its reason rows are deleted, so no reason row keeps a
         * dangling app_id.
         */
        static final String CRATE_APPS_DELETE_TRIGGER = " CREATE TRIGGER"
                + " apps_deleted "
                + " BEFORE DELETE "
                + "ON " + APPS_TABLE
                + " BEGIN "
                + " DELETE FROM " + RESTRICT_REASON_TABLE
                + " WHERE " + RestrictColumns.APP_ID
                + " = OLD." + RestrictColumns.ID
                + " ; "
                + " END ";

        /**
         * Before a reason row is deleted, its app is deleted if this row is the app's only reason.
         * The count runs before the delete, so 1 means "last one". Example: app 5 has reasons from
         * restricts 1 and 2. Deleting restricts 1 sees a count of 2 and keeps app 5. Deleting
         * restricts 2 later sees a count of 1 and deletes app 5.
         */
        static final String CRATE_REASON_DELETE_TRIGGER = " CREATE TRIGGER"
                + " reason_deleted "
                + " BEFORE DELETE "
                + "ON " + RESTRICT_REASON_TABLE
                + " BEGIN "
                + " DELETE FROM " + APPS_TABLE
                + " WHERE " + RestrictColumns.ID
                + " = OLD." + RestrictColumns.APP_ID
                + " AND"
                + " ("
                + "SELECT COUNT(*) FROM " + RestrictColumns.RESTRICT_REASON_TABLE + " "
                + "WHERE " + RestrictColumns.APP_ID + " = " + "OLD." + RestrictColumns.APP_ID
                + " )"
                + " = 1 "
                + " ; "
                + " END ";

        // デフォルト値
        static final String INSERT_DEFALUT_STATE = " INSERT INTO "
                + STATE
                + " ( "
                + ID + ", "
                + ALL_ALLOW + ", "
                + EMPTY_DELETE + ", "
                + CAMERA_LOCK + ", "
                + MARKET_LOCK
                + " ) "
                + " VALUES"
                + " ( 1, 0, 0, 0, 0)";

        // 結合
        static final String JOIN_APPS_RESTRICTS = " ( "
                + APPS_TABLE + "." + RestrictColumns.ID
                + " = "
                + RESTRICT_REASON_TABLE + "." + RestrictColumns.APP_ID
                + " AND "
                + RESTRICTS_TABLE + "." + RestrictColumns.ID
                + " = "
                + RESTRICT_REASON_TABLE + "." + RestrictColumns.RESTRICT_ID
                + " ) ";
    }

    public class CallFilterType {
        /**
         * Here white list is 1 and black list is 0, the reverse of Consts.KIND_WHITE_LIST (0) and
         * KIND_BLACK_LIST (1).
         */
        public final static int WHITE_LIST = 1;
        public final static int BLACK_LIST = 0;
    }

    public class PermissionGrantStateApplyState {
        // 適用
        public final static int APPLY = 0;
        // 適応済み
        public final static int APPLIED = 1;
        // 適応解除
        public final static int RELEASE = 2;
    }

    public class PermissionGrantState {
        // テーブル名
        public final static String TABLE_NAME = PERMISSION_GRANT_STATE_TABLE;

        // カラム
        public final static String ID = TABLE_NAME + "." + RestrictColumns.ID;
        public final static String PACKAGE = TABLE_NAME + "." + RestrictColumns.PACKAGE;
        public final static String NAME = TABLE_NAME + "." + RestrictColumns.NAME;
        public final static String STATE = TABLE_NAME + "." + RestrictColumns.STATE;
    }

    public class Consts {
        /**
         * Several codes share a number. KIND_INSTALL_APPLICATION_BLACK_LIST and
         * KIND_COMMON_APN_BLACK_LIST are both 3, KIND_COMMON_WIFI_BLACK_LIST and KIND_BLACK_LIST
         * are both 1, and KIND_ACTIVITY_BLACK_LIST and KIND_WHITE_LIST are both 0. A stored kind
         * cannot tell these apart by itself.
         */
        public final static int KIND_WHITE_LIST = 0;
        public final static int KIND_BLACK_LIST = 1;
        public final static int KIND_COMMON_VPN_BLACK_LIST = 2;
        public final static int KIND_COMMON_APN_BLACK_LIST = 3;
        public final static int KIND_COMMON_APP_BLACK_LIST = 4;
        public final static int KIND_COMMON_DEVICE_BLACK_LIST = 5;
        public final static int KIND_COMMON_DEVELOP_BLACK_LIST = 6;
        public final static int KIND_INSTALL_APPLICATION_BLACK_LIST = 3;
        public final static int KIND_COMMON_WIFI_BLACK_LIST = 1;
        public final static int KIND_ACTIVITY_BLACK_LIST = 0;
        public final static int KIND_INSTALL_ACTIVITY_BLACKLIST = 7;
    }

    public class CallFilter {
        // テーブル名
        public final static String TABLE_NAME = CALL_FILTER_TABLE;

        // カラム
        public final static String ID = TABLE_NAME + "." + RestrictColumns.ID;
        public final static String KIND = TABLE_NAME + "." + RestrictColumns.KIND;
        /**
         * Gives "call_filter.phone_number", one of the two columns in that table's UNIQUE pair.
         */
        public final static String PHONE_NUMBER = TABLE_NAME + "." + RestrictColumns.PHONE_NUMBER;
    }
}
