/*
 * Names for two antivirus tables, one holding a row per detected threat and one a row per scan
 * start or stop event, with their create and drop statements. It also holds a where-clause
 * template for scan-time lookups and the integer codes for scan and notify states. Both tables use
 * the _id primary key column.
 */
package jp.co.telvezo.bizagent.provider;

import android.provider.BaseColumns;

/**
 * ウイルス検知ログ・スキャン時刻情報を保持するテーブルのカラム名を定義する。
 *
 */
public class AntivirusLogColumns {
    /** テーブル名 ウイルス検索ログ */
    public static final String TMMS_THREAT_INFO_TABLE = "tmms_threat_info";

    /** テーブル名 スキャン時刻情報ログ */
    public static final String TMMS_SCAN_TIME_TABLE = "tmms_scan_time";

    /** ID（PK） */
    public static final String ID = BaseColumns._ID;

    /** 通知状態 */
    public static final String NOTIFY_STATE = "notify_state";

    /** スキャンタイプ */
    public static final String SCAN_TYPE = "scan_type";

    /** スキャン開始停止区分 */
    public static final String SCAN_STATE = "start_stop_type";

    /** ウイルス(マルウェア)名 */
    public static final String THREAT_NAME = "threat_name";

    /** ウイルス(マルウェア)検出時間 */
    public static final String DETECTED_DATE = "detected_date";

    /** ウイルス(マルウェア)ファイルパス */
    public static final String THREAT_FILE_PATH = "threat_file_path";

    /** スキャン日時 */
    public static final String SCAN_DATE = "scan_date";

    /** ID ウイルス（マルウェア） */
    public static final int ID_TMMS_THREAT_INFO = 0;

    /** ID スキャン時刻情報 */
    public static final int ID_SCAN_TIME = 1;

    /**
     * The drop statements use IF EXISTS, so dropping before the tables exist does not fail.
     */
    public class Sqls {

        /**
         * ウイルス情報保存テーブルの作成・ウイルス情報格納用TABLE
         */
        public static final String CREATE_TMMS_THREAT_INFO_TABLE =
                "CREATE TABLE IF NOT EXISTS " + TMMS_THREAT_INFO_TABLE + " ( "
                + ID + " INTEGER PRIMARY KEY, "
                + NOTIFY_STATE + " INTEGER NOT NULL DEFAULT 0, "
                + THREAT_FILE_PATH + " TEXT, "
                + THREAT_NAME + " TEXT, "
                + SCAN_TYPE + " TEXT, "
                + DETECTED_DATE + " INTEGER"
                + " );";

        /**
         * ウイルス情報保存テーブルの削除・ウイルス情報格納用TABLE
         */
        public static final String DROP_TMMS_THREAT_INFO_TABLE = "DROP TABLE IF EXISTS " + TMMS_THREAT_INFO_TABLE + " ;";

        /**
         * スキャン時刻情報保存のテーブルの作成
         * （スキャンの開始・終了時間を保存するTABLE）
         */
        public static final String CREATE_SCAN_TIME_TABLE =
                "CREATE TABLE IF NOT EXISTS " + TMMS_SCAN_TIME_TABLE + " ( "
                        + ID + " INTEGER PRIMARY KEY, "
                        + SCAN_TYPE + " TEXT, "
                        + SCAN_STATE + " INTEGER, "
                        + SCAN_DATE + " INTEGER "
                        + ");";

        /**
         * スキャン時刻情報保存のテーブルの削除
         */
        public static final String DROP_SCAN_TIME_TABLE = "DROP TABLE IF EXISTS " + TMMS_SCAN_TIME_TABLE + " ;";

        /**
         * Format template: String.format(QUERY_WHERE_SCAN_TIME, "full", ScanState.STARTED) gives
         * scan_type = 'full' AND start_stop_type = 1; the type is placed inside quotes as given,
         * so it must not contain a quote.
         */
        public static final String QUERY_WHERE_SCAN_TIME = SCAN_TYPE + " = '%s' AND " + SCAN_STATE + " = %d";
    }

    /**
     * Integer codes that fit the %d slot of QUERY_WHERE_SCAN_TIME and the integer start_stop_type
     * column.
     */
    public class ScanState {
        /** 開始 */
        public static final int STARTED = 1;

        /** 終了 */
        public static final int FINISHED = 2;
    }

    /**
     * NONE equals the column default 0, so a threat row inserted without notify_state starts as
     * NONE.
     */
    public class NotifyState {

        public static final int NONE = 0;
        public static final int FETCHED = 1;

    }

}
