package jp.co.telvezo.bizagent.provider.directboot;

/**
 * Direct Boot エージェント設定カラムラッパークラス
 *
 */
public class DirectBootAgentPrefsColumns {

    /** 設定用データベーステーブル名 */
    public static final String AGENT_PREFS_TABLE = "agent_prefs";

    /** カラム共通情報 */
    public static final String ID           = "_id";

    /** agent_prefs 設定名 */
    public static final String NAME  = "name";
    /** agent_prefs 設定値 */
    public static final String VALUE = "value";

    /**
     * プリファレンスデータベースの定数.
     */
    public class PrefsColumns {
        /** agentの設定用テーブル名 */
        public static final String TABLE_NAME = "agent_prefs";
        /** id */
        public static final String ID    = TABLE_NAME + "." + DirectBootAgentPrefsColumns.ID;
        /** 設定名 */
        public static final String NAME  = TABLE_NAME + "." + DirectBootAgentPrefsColumns.NAME;
        /** 設定値 */
        public static final String VALUE = TABLE_NAME + "." + DirectBootAgentPrefsColumns.VALUE;
    }

    /**
     * Sql定義.
     */
    class Sqls {

        /**
         * AgentPrefs Table作成用sql.
         */
        final static String CREATE_AGENT_PREFS_TABLE // エージェントの設定を行うTable
                                       = "CREATE TABLE IF NOT EXISTS " + AGENT_PREFS_TABLE
                                       + " ( "
                                       + ID
                                       + " INTEGER PRIMARY KEY, "
                                       + NAME + " TEXT, " // 設定名
                                       + VALUE + " TEXT " // 設定値
                                       + " ); ";

        /**
         * AgentPrefs Table削除用sql.
         */
        final static String DROP_AGENT_PREFS_TABLE // エージェントの設定を行うTable
                                     = " DROP TABLE " + AGENT_PREFS_TABLE
                                     + " ; ";
    }
}
