/*
 * Defines the names and codes used for the wipe log table in the Direct Boot agent log database:
 * the table name, its column names, the integer values stored in the state column, the values
 * stored in the wipe column, and the SQL that creates and drops the table. The state column
 * defaults to STATE_NONE (0) when an insert omits it. The date and wipe columns are NOT NULL, so
 * an insert without either of them is rejected by SQLite. Only the nested Sqls strings are
 * package-private; the other constants are public.
 */
package jp.co.telvezo.bizagent.provider.directboot;

/**
 * Direct Boot エージェントログカラムラッパークラス
 *
 */
public class DirectBootAgentLogColumns {

    /** ログDB テーブル名 */
    public static final String    WIPE_LOG_TABLE       = "wipe_log";

    /**
     * カラム共通情報
     */
    public static final String ID           = "_id";

    /** 状態 */
    public static final String    STATE       = "state";
    /** 日時 */
    public static final String    DATE        = "date";

    /** 以下個別情報 */
    // wipeログ
    public static final String    WIPE        = "wipe";

    // wipe 詳細ログ
    public static final String    GUID        = "guid";
    /**
     * REASON and APPLY, like GUID, are only column names here; Sqls.CREATE_WIPE_LOG_TABLE creates
     * just the _id, state, date and wipe columns.
     */
    public static final String    REASON      = "reason"; // 理由名称
    public static final String    APPLY       = "apply"; // 適用結果

    /**
     * State カラムのバイナリ種類定義.
     */
    public static final class State {
        /** なにもしていない */
        public static final int STATE_NONE = 0;
        /** アップロード中 */
        public static final int STATE_UPLOAD = 1;
        /** 作成済み */
        public static final int STATE_CREATED = 2;
    }

    /**
     * wipeイベントのバイナリ種類定義.
     */
    public static final class WipeEvent {

        /**
         * wipeの結果定義
         */
        public static final class Wipe {
            /** wipe失敗 */
            public static final int FAILED      = 1;
            /** wipe 成功 */
            public static final int SUCCEEDED   = 2;
        }
    }

    /**
     * Sql定義.
     */
    static final class Sqls {

        /**
         * Wipe Log Table作成用sql.
         */
        final static String CREATE_WIPE_LOG_TABLE
                                       = " CREATE TABLE IF NOT EXISTS "
                                       + WIPE_LOG_TABLE
                                       + " ( "
                                       + ID
                                       + " INTEGER PRIMARY KEY, "
                                       + STATE
                                       + " INTEGER NOT NULL DEFAULT "
                                       + State.STATE_NONE
                                       + ", "
                                       + DATE                // ログが生成された時刻(System.currentTimeMillis())
                                       + " INTEGER NOT NULL, "
                                       + WIPE                    // Wipeの結果
                                       + " INTEGER NOT NULL "
                                       + " ); ";

        /**
         * Wipe Log Table削除用sql.
         */
        final static String DROP_WIPE_LOG_TABLE
                                     = " DROP TABLE IF EXISTS "
                                     + WIPE_LOG_TABLE
                                     + " ; ";
    }
}
