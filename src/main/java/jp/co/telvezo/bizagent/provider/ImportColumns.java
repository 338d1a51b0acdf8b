/*
 * Defines the column names, table-qualified names and DDL for the single data table of the import
 * database, which ImportProvider's helper creates. Each row stores an XML string under a unique
 * kind, along with a one_time flag.
 */
package jp.co.telvezo.bizagent.provider;

public class ImportColumns {
    class Sql {
        /**
         * kind is UNIQUE NOT NULL, which lets ImportProvider.insert use replace to overwrite the
         * row of the same kind.
         */
        static final String CREATE_DATA_TABLE =
                "CREATE TABLE IF NOT EXISTS " + DATA_TABLE + " ( "
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
                + KIND + " TEXT NOT NULL UNIQUE, "
                + XML + " TEXT, "
                + ONE_TIME + " INTEGER NOT NULL DEFAULT 0 "
                + " ); ";

        static final String DROP_DATATABLE = " DROP TABLE " + DATA_TABLE + " ; ";
    }

    public static final String ID     = "_id";
    public static final String KIND     = "kind";
    public static final String XML           = "xml";
    public static final String ONE_TIME      = "one_time";

    public static final String DATA_TABLE = "data";

    public static class Data{
        public static final String TABLE_NAME = DATA_TABLE;
        public static final String ID     = TABLE_NAME + "." + ImportColumns.ID;
        public static final String KIND     = TABLE_NAME + "." + ImportColumns.KIND;
        public static final String XML    = TABLE_NAME + "." + ImportColumns.XML;
        public static final String ONE_TIME    = TABLE_NAME + "." + ImportColumns.ONE_TIME;
    }
    
    /**
     * Matches the literal 1 that ImportProvider.removeImportData compares one_time against.
     */
    public static final int ONE_TIME_DATA = 1;
}
