/*
 * Defines the package_difference table, its four TEXT columns and the SQL to create or drop it,
 * for PackageDifferenceProvider's database.
 */
package jp.co.telvezo.bizagent.provider.packagediff;

/**
 * パッケージ差分情報関連DB用の変数
 *
 */
public class PackageDifferenceColumns {

    /**
     * No column is a key, and updated_at and notifying_status are stored as TEXT, so nothing in
     * the schema stops duplicate package rows or checks their format.
     */
    static public final String PACKAGE_DIFFERENCE_TABLE = "package_difference";
    static public final String PACKAGE_NAME = "package_name";
    static public final String APPLICATION_HASH = "application_hash";
    static public final String NOTIFYING_STATUS = "notifying_status";
    static public final String UPDATED_AT = "updated_at";

    /**
     * SQL文
     */
    static class Sqls {

        /** 作成 */
        static public final String CREATE_PACKAGE_DIFFERENCE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + PACKAGE_DIFFERENCE_TABLE + "(" +
                    PACKAGE_NAME + " TEXT, " +
                    APPLICATION_HASH + " TEXT, " +
                    NOTIFYING_STATUS + " TEXT, " +
                    UPDATED_AT + " TEXT" +
                ");";

        /** 破棄 */
        static public final String DROP_PACKAGE_DIFFERENCE_TABLE =
            "DROP TABLE IF EXISTS " +  PACKAGE_DIFFERENCE_TABLE + ";";
    }

}
