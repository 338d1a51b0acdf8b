package jp.co.telvezo.bizagent.util;

/**
 * CREATE TABLE IF NOT EXISTS hidden_package_name (
 *  _id INTEGER PRIMARY KEY AUTOINCREMENT,
 *  package_name TEXT NOT NULL UNIQUE
 * );
 */
public class HiddenPackageNameColumns {

    public static final String HIDDEN_PACKAGE_NAME_TABLE = "hidden_package_name";
    public static final String ID = "_id";
    public static final String PACKAGE_NAME = "package_name";

    static class Sqls {

        /**
         * package_name is UNIQUE, so inserting the same package name twice fails.
         */
        static final String CREATE_HIDDEN_PACKAGE_NAME_TABLE =
                "CREATE TABLE IF NOT EXISTS " + HIDDEN_PACKAGE_NAME_TABLE + " ( "
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + PACKAGE_NAME + " TEXT NOT NULL UNIQUE"
                + " );";

        /**
         * IF EXISTS lets the drop run even when the table was never created.
         */
        static final String DROP_HIDDEN_PACKAGE_NAME_TABLE =
                "DROP TABLE IF EXISTS " + HIDDEN_PACKAGE_NAME_TABLE + " ;";

    }
}
