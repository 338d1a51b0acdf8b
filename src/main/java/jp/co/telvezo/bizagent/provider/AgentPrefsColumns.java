package jp.co.telvezo.bizagent.provider;

/**
 * 環境設定（agent_prefs）のテーブルデータを扱うクラス.
 */
public class AgentPrefsColumns
{

    /* ==============================
     *****************************
     * Definition                *
     *************************
    =============================*/

    /** table name for more convenient.
     * Table : agent_prefs . */
    public static final String AGENT_PREFS_TABLE = "agent_prefs"; //$NON-NLS-1$

    /** COLUMN : _id. */
    public static final String ID = "_id"; //$NON-NLS-1$

    /** COLUMN : name. */
    public static final String NAME = "name"; //$NON-NLS-1$

    /** COLUMN : value. */
    public static final String VALUE = "value"; //$NON-NLS-1$

    /* ==============================
     ***************************
     * Sql                         *
     *************************
    =============================*/

    /** Sql accumulation.*/
    class Sqls
    {
        /** Delete table : agent_prefs. */
        static final String DROP_AGENT_PREFS_TABLE = " DROP TABLE " + AGENT_PREFS_TABLE + " ; ";

        /** Create table : agent_prefs. */
        static final String CREATE_AGENT_PREFS_TABLE =
                "CREATE TABLE IF NOT EXISTS " + AGENT_PREFS_TABLE + " ( " //$NON-NLS-1$ //$NON-NLS-2$
                        + ID + " INTEGER PRIMARY KEY, " //$NON-NLS-1$
                        + NAME + " TEXT, " //$NON-NLS-1$
                        + VALUE + " TEXT  ); "; //$NON-NLS-1$
    }

    /** Read columns.*/
    public class PrefsColumns
    {
        /** name for more convenient. */
        public static final String TABLE_NAME = AgentPrefsColumns.AGENT_PREFS_TABLE;

        /** Read columns. Table . _id*/
        public static final String ID = TABLE_NAME + "." + AgentPrefsColumns.ID; //$NON-NLS-1$

        /** Read columns. Table . name*/
        public static final String NAME = TABLE_NAME + "." + AgentPrefsColumns.NAME; //$NON-NLS-1$

        /** Read columns. Table . value*/
        public static final String VALUE = TABLE_NAME + "." + AgentPrefsColumns.VALUE; //$NON-NLS-1$
    }
}
