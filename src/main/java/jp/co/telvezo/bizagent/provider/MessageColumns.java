/*
 * Declares the schema of the message table: its column names, its create and drop statements, the
 * constant values stored in its link and status columns, and table-qualified column names for
 * selections that span tables. It holds only constants and opens no database itself.
 */
package jp.co.telvezo.bizagent.provider;

public class MessageColumns {
    class Sqls {
        /**
         * message_id is UNIQUE NOT NULL, so a second row with the same id is rejected unless the
         * insert uses a replacing conflict strategy; status and automatic_link default to 0, which
         * equal STATUS_UNREAD and URL_DISABLE.
         */
        static final String CREATE_MESSAGE_TABLE =
                "CREATE TABLE IF NOT EXISTS " + MESSAGE_TABLE + " ( "
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
                + MESSAGE_ID + " TEXT UNIQUE NOT NULL, " 
                + SUBJECT + " TEXT, " 
                + BODY + " TEXT, " 
                + AUTOMATIC_LINK + " INTEGER DEFAULT 0, "
                + STATUS + " INTEGER DEFAULT 0, "
                + PUBLISHED_TIME + " LONG DEFAULT 0, "
                + READ_TIME + " LONG DEFAULT 0" 
                + "); ";

        /**
         * IF EXISTS keeps the drop from failing when the table was never created.
         */
        static final String DROP_MESSAGE_TABLE = " DROP TABLE IF EXISTS " + MESSAGE_TABLE + " ; ";
    }

    public static final String ID               = "_id";
    public static final String MESSAGE_ID       = "message_id";
    public static final String SUBJECT          = "subject";
    public static final String BODY             = "body";
    public static final String AUTOMATIC_LINK   = "automatic_link";
    public static final String STATUS           = "status";
    public static final String PUBLISHED_TIME   = "published_time";
    public static final String READ_TIME        = "read_time";
      
    public static final String MESSAGE_TABLE = "message";

    /**
     * Values for the automatic_link and status columns; the two time defaults of 0 match the
     * column defaults in the create statement.
     */
    public class Consts {
        public static final int URL_DISABLE = 0;
        public static final int URL_ENABLE = 1;
        
        public static final int STATUS_UNREAD = 0;
        public static final int STATUS_READ_UNSENT = 1;
        public static final int STATUS_READ_SENT = 2;
        
        public static final long PUBLISHED_TIME_DEFAULT = 0;
        public static final long READ_TIME_DEFAULT = 0;
    }

    public class Message{
        
        /**
         * Each name below is prefixed with the table name, for example message.status, to avoid
         * ambiguity when another table has the same column.
         */
        public static final String TABLE_NAME       = MESSAGE_TABLE;
        public static final String ID               = TABLE_NAME + "." + MessageColumns.ID;
        public static final String MESSAGE_ID       = TABLE_NAME + "." + MessageColumns.MESSAGE_ID;
        public static final String SUBJECT          = TABLE_NAME + "." + MessageColumns.SUBJECT;
        public static final String BODY             = TABLE_NAME + "." + MessageColumns.BODY;
        public static final String AUTOMATIC_LINK   = TABLE_NAME + "." + MessageColumns.AUTOMATIC_LINK;
        public static final String STATUS           = TABLE_NAME + "." + MessageColumns.STATUS;
        public static final String PUBLISHED_TIME   = TABLE_NAME + "." + MessageColumns.PUBLISHED_TIME;
        public static final String READ_TIME        = TABLE_NAME + "." + MessageColumns.READ_TIME;
    }
}
