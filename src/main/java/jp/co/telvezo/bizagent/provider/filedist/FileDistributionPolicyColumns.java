/*
 * Defines table names, column names, integer codes and SQLite DDL for file distribution policies.
 * A main table holds each policy's download, decryption, state, schedule and retry data. Four side
 * tables hold date schedules, weekly schedules, plain file options and APK options. All five
 * tables have _id and policy_identifier columns but no foreign key between them. Consts supplies
 * the integer codes stored in those columns, and several Sqls defaults have the same values. Sqls
 * pairs CREATE IF NOT EXISTS and DROP IF EXISTS statements for each table with ALTER statements
 * that add later columns to tables built without them.
 */
package jp.co.telvezo.bizagent.provider.filedist;

public class FileDistributionPolicyColumns {

    /** 配信ポリシーテーブル名 */
    public static final String DISTRIBUTION_POLICY_TABLE = "distribution_policy_table";
    /** 日付指定ポリシーテーブル名 */
    public static final String DATE_POLICY_TABLE = "date_policy_table";
    /** 曜日指定ポリシーテーブル名 */
    public static final String DAY_OF_WEEK_POLICY_TABLE = "day_of_week_policy_table";
    /** ファイル内容ポリシーテーブル名 */
    public static final String FILE_CONTENT_POLICY_TABLE = "file_content_policy_table";
    /** APK内容ポリシーテーブル名 */
    public static final String APK_CONTENT_POLICY_TABLE = "apk_content_policy_table";

    /** ID */
    public static final String ID = "_id";
    /** ポリシー識別子 */
    public static final String POLICY_IDENTIFIER = "policy_identifier";
    /** ポリシーUUID */
    public static final String POLICY_UUID = "policy_uuid";
    /** StartTimeDelay  [Long:秒数] */
    public static final String START_TIME_DELAY = "start_time_delay";
    /** アプリデバイス通知 */
    public static final String DEVICE_NOTIFICATION = "device_notification";
    /** ファイルURL */
    public static final String FILE_URL = "file_url";
    /** 復号鍵 */
    public static final String DECRYPTION_KEY = "decryption_key";
    /** 初期化ベクター */
    public static final String INITIALIZATION_VECTOR = "initialization_vector";
    /** 配信ファイルサイズ */
    public static final String FILE_SIZE = "file_size";
    /** リクエストサイズ [Byte] */
    public static final String RANGE_REQUEST_SIZE = "range_request_size";
    /** ファイル MD5*/
    public static final String FILE_MD5 = "file_md5";
    /** ダウンロード状態 [Int][DOWNLOAD_STATE状態を参照] */
    public static final String STATE = "state";
    /** キャッシュファイルパス */
    public static final String CACHE_FILE_PATH = "file_cache_path";
    /** ファイル内容種別 [Int] */
    public static final String FILE_CONTENT_TYPE = "file_content_type";
    /** スケジュール種別 [Int] */
    public static final String SCHEDULE_TYPE = "schedule_type";
    /** リトライ最大回数 [Int] */
    public static final String MAX_RETRY_COUNT = "max_retry_count";
    /** 間隔リトライ（最大秒数) [Int] */
    public static final String RETRY_INTERVAL_CAP = "retry_interval_cap";
    /** 配信実行日時 [Long:エポック秒] */
    public static final String REDISTRIBUTED_AT = "redistributed_at";
    /** 配信種別 [Int] */
    public static final String DISTRIBUTION_TYPE = "distribution_type";

    /** 再配信リトライ回数 [Int] */
    public static final String CURRENT_RETRY_COUNT = "current_retry_count";
    /** 再配信リトライインターバル基本時間 [Int] */
    public static final String RETRY_INTERVAL_BASE = "retry_interval_base";
    /** 再配信リトライインターバル分散係数 [Int] */
    public static final String RETRY_INTERVAL_DISPERSION_COEFFICIENT = "retry_interval_dispersion_coefficient";

    /** ファイル分割数 [Int] */
    public static final String FILE_PARTITION_NUM = "file_partition_num";

    /** 曜日 */
    public static final String DAY_OF_WEEK = "day_of_week";
    /** 開始時刻 */
    public static final String START_TIME = "start_time";
    /** 中断時刻 */
    public static final String INTERRUPTION_TIME = "interruption_time";

    /** 保存先パス */
    public static final String SAVE_PATH = "save_path";
    /** 上書き保存 */
    public static final String OVERWRITE_SAVE = "overwrite_save";
    /** Zipファイル展開 */
    public static final String ZIP_FILE_EXTRACT = "zip_file_extract";
    /** 内部ストレージ保存 */
    public static final String INTERNAL_STORAGE_ENABLED = "internal_storage_enabled";

    /** 表示名 */
    public static final String DISPLAY_NAME = "display_name";
    /** サイレントインストール */
    public static final String SILENT_INSTALL = "silent_install";
    /** 条件付きインストール */
    public static final String CONDITIONAL_INSTALL = "conditional_install";
    /** パッケージ名 */
    public static final String PACKAGE_NAME = "package_name";
    /** バージョンコード */
    public static final String VERSION_CODE = "version_code";

    /**
     * The constructor is public, but the class holds only constants, so an instance carries no
     * state.
     */
    public FileDistributionPolicyColumns(){}

    /**
     * Integer codes stored in and compared with the columns above; many groups use -1 for an
     * unknown or unset value, which equals several column defaults in Sqls.
     */
    public final static class Consts {

        public final static class FileSize {
            /**
             * Equals the file_size column default, so a row inserted without a size holds this
             * value.
             */
            public final static int UNKNOWN = -1;
        }

        /**
         * Equals the range_request_size column default of -1.
         */
        public final static class RangeRequestSize {
            /** デフォルト(使用しない) */
            public final static int UNKNOWN = -1;
        }

        /**
         * UNKNOWN has the same value, -1, as the file_content_type column default.
         */
        public final static class ExecMode {
            /** 不明 */
            public final static int UNKNOWN = -1;
            /** ファイル */
            public final static int FILE = 0;
            /** Zipファイル */
            public final static int ZIP = 1;
            /** APKファイル */
            public final static int APK = 2;
        }

        /**
         * SILENT equals the device_notification column default of 0, so a row inserted without
         * this value holds SILENT.
         */
        public final static class DeviceNotification {
            /** DeviceNotification:Silent.通知無し*/
            public final static int SILENT = 0;
            /** DeviceNotification:Notify.通知あり*/
            public final static int NOTIFY = 1;
        }

        /**
         * ONE_PARTITION equals the file_partition_num default of 1, which both the CREATE
         * statement and the ALTER that adds the column use.
         */
        public final static class FilePartition {
            /** ファイル分割数 */
            public final static int ONE_PARTITION = 1;
        }

        /**
         * Codes for the APK table; the install flags are stored as 0 or 1 integers because SQLite
         * has no boolean type, and both columns default to 0.
         */
        public final static class ApkContent {

            /** 不明 */
            public final static class VersionCode {
                /**
                 * Its value is concatenated into the version_code column DDL, so changing it
                 * changes the default only for newly created tables, because CREATE IF NOT EXISTS
                 * leaves existing tables untouched.
                 */
                public final static int UNKNOWN = -1;
            }

            /** サイレント インストール */
            public final static class SilentInstall {
                // 非サイレントインストール
                public final static int NOT_SILENT = 0;

                // サイレントインストール
                public final static int SILENT = 1;
            }

            /** 条件付きインストール */
            public final static class ConditionalInstall {
                // 条件付きインストールしない
                public final static int UNCONDITIONAL = 0;

                // 条件付きインストールする
                public final static int CONDITIONAL = 1;
            }
        }

        /**
         * Codes for the three flag columns of the file content table; each is stored as 0 or 1 and
         * defaults to 0, which means not overwrite, not extract and internal storage disabled.
         */
        public final static class FileContent {

            /** ファイルの上書き保存 */
            public final static class FileContentOption {
                public final static class OverwriteSave {
                    //ファイルを上書き保存しない
                    public final static int NOT_OVERWRITE = 0;

                    //ファイルを上書き保存する
                    public final static int OVERWRITE = 1;
                }
            }

            /** Zipファイル展開設定 */
            public static final class ZipFileContentOption {
                public final static class ZipFileExtract {
                    // Zipファイルを展開しない
                    public final static int NOT_EXTRACT = 0;

                    // Zipファイルを展開する
                    public final static int EXTRACT = 1;
                }
            }

            /** 内部ストレージ保存 */
            public static final class InternalStorageEnabled {
                /**
                 * DISABLED equals the default in both CREATE_FILE_CONTENT_POLICY_TABLE and
                 * ALTER_ADD_INTERNAL_STORAGE_ENABLED, so created and upgraded tables agree.
                 */
                public final static class InternalStorageEnabledStatus {
                    // 内部ストレージ保存無効
                    public final static int DISABLED = 0;

                    // 内部ストレージ保存有効
                    public final static int ENABLED = 1;
                }
            }
        }

        public static final class DistributionSchedule {

            /**
             * UNKNOWN equals the schedule_type default, so a policy row inserted without a type
             * holds a value that matches none of ALWAYS, EVERY_WEEK or ASSIGN_DATE.
             */
            public static final class Type {
                // 不明
                public static final int UNKNOWN = -1;

                // 常時
                public static final int ALWAYS = 0;
                // 毎週(日時期間)
                public static final int EVERY_WEEK = 1;
                // 日付指定
                public static final int ASSIGN_DATE = 2;
            }

            public static final class DatePolicy {
                /**
                 * NONE is a long and equals the -1 default of start_time and interruption_time in
                 * the date and weekly tables; SQLite INTEGER columns store 64-bit values, so a
                 * long fits.
                 */
                public static final class Date {
                    /**
                     * デフォルト
                     */
                    public static final long NONE = -1;
                }
            }

            public static final class DayOfWeekPolicy {

                /**
                 * Sunday is 0 and Saturday is 6, one less than java.util.Calendar's SUNDAY 1 to
                 * SATURDAY 7, so a Calendar day needs 1 subtracted; for example,
                 * Calendar.WEDNESDAY 4 becomes 3. NONE equals the day_of_week default of -1.
                 */
                public static final class DayOfWeek {
                    /** デフォルト */
                    public static final int NONE = -1;

                    /** 日曜日 */
                    public static final int SUNDAY = 0;
                    /** 月曜日 */
                    public static final int MONDAY = 1;
                    /** 火曜日 */
                    public static final int TUESDAY = 2;
                    /** 水曜日 */
                    public static final int WEDNESDAY = 3;
                    /** 木曜日 */
                    public static final int THURSDAY = 4;
                    /** 金曜日 */
                    public static final int FRIDAY = 5;
                    /** 土曜日 */
                    public static final int SATURDAY = 6;
                }

                /**
                 * Same name and value as DatePolicy.Date.NONE, but it is a separate constant, so a
                 * change to one does not carry over to the other.
                 */
                public static final class Date {
                    /**
                     *  デフォルト
                     **/
                    public static final long NONE = -1;
                }
            }
        }

        /**
         * NONE is -1, but the distribution_type default in both CREATE and
         * ALTER_ADD_DISTRIBUTION_TYPE is 0, the FILE_DIST value, so a row inserted without a type
         * holds FILE_DIST.
         */
        public final static class DistributionType {
            /** デフォルト */
            public final static int NONE = -1;

            // ファイル配信
            public final static int FILE_DIST = 0;

            // 外部サーバー
            public final static int EXTERNAL_SERVER = 1;
        }
    }

    /**
     * DDL strings concatenated from the column constants. In the main table, a row inserted with
     * only its identifiers gets -1 for file_size and range_request_size, 1 for file_partition_num
     * and state, and -1 for file_content_type and schedule_type. Notification, delay,
     * redistributed_at, distribution_type and every retry column get 0. The date and weekly tables
     * default their times and day to -1, and the file content flags default to 0.
     */
    static final class Sqls {

        /** テーブル生成 */
        public static final String CREATE_DISTRIBUTION_POLICY_TABLE = "CREATE TABLE IF NOT EXISTS "
                + FileDistributionPolicyColumns.DISTRIBUTION_POLICY_TABLE + "("
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + POLICY_IDENTIFIER + " TEXT, "
                + POLICY_UUID + " TEXT, "
                + DEVICE_NOTIFICATION + " INTEGER DEFAULT 0, "
                + FILE_URL + " TEXT, "
                + FILE_PARTITION_NUM + " INTEGER DEFAULT 1, "
                + DECRYPTION_KEY + " TEXT, "
                + INITIALIZATION_VECTOR + " TEXT, "
                + FILE_SIZE + " INTEGER DEFAULT -1, "
                + FILE_MD5 + " TEXT, "
                + RANGE_REQUEST_SIZE + " INTEGER DEFAULT -1, "
                + STATE + " INTEGER DEFAULT 1, "
                + CACHE_FILE_PATH + " TEXT, "
                + FILE_CONTENT_TYPE + " INTEGER DEFAULT -1, "
                + SCHEDULE_TYPE + " INTEGER DEFAULT -1, "
                + START_TIME_DELAY + " INTEGER DEFAULT 0, "
                + REDISTRIBUTED_AT + " INTEGER DEFAULT 0, "
                + DISTRIBUTION_TYPE + " INTEGER DEFAULT 0, "
                + MAX_RETRY_COUNT + " INTEGER DEFAULT 0, "
                + CURRENT_RETRY_COUNT + " INTEGER DEFAULT 0, "
                + RETRY_INTERVAL_CAP + " INTEGER DEFAULT 0, "
                + RETRY_INTERVAL_BASE + " INTEGER DEFAULT 0, "
                + RETRY_INTERVAL_DISPERSION_COEFFICIENT + " INTEGER DEFAULT 0"
                + ");";

        /**
         * 時刻定期設定
         */
        public static final String CREATE_DATE_POLICY_TABLE = "CREATE TABLE IF NOT EXISTS "
                + FileDistributionPolicyColumns.DATE_POLICY_TABLE + "("
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + POLICY_IDENTIFIER + " TEXT, "
                + START_TIME + " INTEGER DEFAULT -1, "
                + INTERRUPTION_TIME + " INTEGER DEFAULT -1"
                + ");";

        /**
         * 毎週定期設定
         */
        public static final String CREATE_DAY_OF_WEEK_POLICY_TABLE = "CREATE TABLE IF NOT EXISTS "
                + FileDistributionPolicyColumns.DAY_OF_WEEK_POLICY_TABLE + "("
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + POLICY_IDENTIFIER + " TEXT, "
                + FileDistributionPolicyColumns.DAY_OF_WEEK + " INTEGER DEFAULT -1, "
                + START_TIME + " INTEGER DEFAULT -1, "
                + INTERRUPTION_TIME + " INTEGER DEFAULT -1"
                + ");";

        /**
         * ファイル内容設定
         */
        public static final String CREATE_FILE_CONTENT_POLICY_TABLE = "CREATE TABLE IF NOT EXISTS "
                + FileDistributionPolicyColumns.FILE_CONTENT_POLICY_TABLE + "("
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + POLICY_IDENTIFIER + " TEXT, "
                + SAVE_PATH + " TEXT, "
                + OVERWRITE_SAVE + " INTEGER DEFAULT 0, "
                + ZIP_FILE_EXTRACT + " INTEGER DEFAULT 0, "
                + INTERNAL_STORAGE_ENABLED + " INTEGER DEFAULT 0"
                + ");";

        /**
         * Unlike the other CREATE strings, this one takes its version_code default from Consts,
         * which yields DEFAULT -1; display_name and package_name are text with no default, so they
         * are NULL when omitted.
         */
        public static final String CREATE_APK_CONTENT_POLICY_TABLE = "CREATE TABLE IF NOT EXISTS "
                + FileDistributionPolicyColumns.APK_CONTENT_POLICY_TABLE + "("
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + POLICY_IDENTIFIER + " TEXT, "
                + DISPLAY_NAME + " TEXT, "
                + SILENT_INSTALL + " INTEGER DEFAULT 0, "
                + CONDITIONAL_INSTALL + " INTEGER DEFAULT 0, "
                + PACKAGE_NAME + " TEXT, "
                + VERSION_CODE + " INTEGER DEFAULT " + Consts.ApkContent.VersionCode.UNKNOWN
                + ");";

        /**
         * 内部ストレージ保存用カラム追加
         */
        public static final String ALTER_ADD_INTERNAL_STORAGE_ENABLED =
                "ALTER TABLE " + FILE_CONTENT_POLICY_TABLE +
                        " ADD " + INTERNAL_STORAGE_ENABLED +
                        " INTEGER DEFAULT 0";

        /**
         * 再配信用カラム追加
         */
        public static final String ALTER_ADD_DISTRIBUTION_TYPE =
                "ALTER TABLE " + DISTRIBUTION_POLICY_TABLE +
                        " ADD " + DISTRIBUTION_TYPE +
                        " INTEGER DEFAULT 0";

        /**
         * Each ALTER adds one column that the matching CREATE already includes, with the same type
         * and default, so a table upgraded in place matches a new one. SQLite rejects adding a
         * column that already exists, so these statements may run only against tables created
         * without that column.
         */
        public static final String ALTER_ADD_MAX_RETRY_COUNT =
                "ALTER TABLE " + DISTRIBUTION_POLICY_TABLE +
                        " ADD " + MAX_RETRY_COUNT +
                        " INTEGER DEFAULT 0";

        /**
         * Rows that exist when this column is added get the default 0, so their retry count starts
         * from zero.
         */
        public static final String ALTER_ADD_CURRENT_RETRY_COUNT =
                "ALTER TABLE " + DISTRIBUTION_POLICY_TABLE +
                        " ADD " + CURRENT_RETRY_COUNT +
                        " INTEGER DEFAULT 0";

        public static final String ALTER_ADD_RETRY_INTERVAL_CAP =
                "ALTER TABLE " + DISTRIBUTION_POLICY_TABLE +
                        " ADD " + RETRY_INTERVAL_CAP +
                        " INTEGER DEFAULT 0";

        public static final String ALTER_ADD_RETRY_INTERVAL_BASE =
                "ALTER TABLE " + DISTRIBUTION_POLICY_TABLE +
                        " ADD " + RETRY_INTERVAL_BASE +
                        " INTEGER DEFAULT 0";

        /**
         * Like the other retry columns, it is added with default 0, so existing rows hold 0 for
         * cap, base and this coefficient until they are written.
         */
        public static final String ALTER_ADD_RETRY_INTERVAL_DISPERSION_COEFFICIENT =
                "ALTER TABLE " + DISTRIBUTION_POLICY_TABLE +
                        " ADD " + RETRY_INTERVAL_DISPERSION_COEFFICIENT +
                        " INTEGER DEFAULT 0";

        /**
         * Because the default is 0, rows that existed before the upgrade report zero delay.
         */
        public static final String ALTER_ADD_START_TIME_DELAY =
                "ALTER TABLE " + DISTRIBUTION_POLICY_TABLE +
                        " ADD " + START_TIME_DELAY +
                        " INTEGER DEFAULT 0";

        /**
         * Existing rows get 0 for redistributed_at, the same as rows created without a value.
         */
        public static final String ALTER_ADD_REDISTRIBUTED_AT =
                "ALTER TABLE " + DISTRIBUTION_POLICY_TABLE +
                        " ADD " + REDISTRIBUTED_AT +
                        " INTEGER DEFAULT 0";

        /**
         * The only ALTER here whose default is 1 rather than 0; it matches
         * FilePartition.ONE_PARTITION, so upgraded rows count as a single partition.
         */
        public static final String ALTER_ADD_FILE_PARTITION_NUM =
                "ALTER TABLE " + DISTRIBUTION_POLICY_TABLE +
                        " ADD " + FILE_PARTITION_NUM +
                        " INTEGER DEFAULT 1";

        /** テーブル削除 */
        public static final String DROP_DISTRIBUTION_POLICY_TABLE = "DROP TABLE IF EXISTS "
                + FileDistributionPolicyColumns.DISTRIBUTION_POLICY_TABLE + ";";

        /**
         * Each DROP string uses IF EXISTS, so it runs without error even when its table was never
         * created, and a drop removes all of that table's rows.
         */
        public static final String DROP_DATE_POLICY_TABLE = "DROP TABLE IF EXISTS "
                + FileDistributionPolicyColumns.DATE_POLICY_TABLE + ";";

        public static final String DROP_DAY_OF_WEEK_POLICY_TABLE = "DROP TABLE IF EXISTS "
                + FileDistributionPolicyColumns.DAY_OF_WEEK_POLICY_TABLE + ";";

        public static final String DROP_FILE_CONTENT_POLICY_TABLE = "DROP TABLE IF EXISTS "
                + FileDistributionPolicyColumns.FILE_CONTENT_POLICY_TABLE + ";";

        public static final String DROP_APK_CONTENT_POLICY_TABLE = "DROP TABLE IF EXISTS "
                + FileDistributionPolicyColumns.APK_CONTENT_POLICY_TABLE + ";";
    }

}
