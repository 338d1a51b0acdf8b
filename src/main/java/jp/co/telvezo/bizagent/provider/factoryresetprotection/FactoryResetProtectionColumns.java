/*
 * Names the columns and table of an SQLite table whose rows hold an account ID and an email as
 * text, and provides Sqls DDL that creates the table if it is missing or drops it if it is
 * present.
 */
package jp.co.telvezo.bizagent.provider.factoryresetprotection;

public class FactoryResetProtectionColumns {

    /** ID */
    public static final String ID = "_id";

    /** アカウントID */
    public static final String ACCOUNT_ID = "account_id";

    /** メールアドレス */
    public static final String EMAIL = "email";

    /** テーブル名 */
    public static final String FACTORY_RESET_PROTECTION_TABLE = "factoryresetprotection";

    private FactoryResetProtectionColumns() {}

    /**
     * Package-private, so the DDL strings can be used only from this package, for example by the
     * provider's open helper.
     */
    static class Sqls {
        private Sqls() {}

        /** テーブル生成 */
        public static final String CREATE_FACTORY_RESET_PROTECTION_TABLE = "CREATE TABLE IF NOT EXISTS "
                + FACTORY_RESET_PROTECTION_TABLE + "("
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + ACCOUNT_ID + " TEXT, "
                + EMAIL + " TEXT"
                + ");";

        /** テーブル削除 */
        public static final String DROP_FACTORY_RESET_PROTECTION_TABLE = "DROP TABLE IF EXISTS "
                + FACTORY_RESET_PROTECTION_TABLE + ";";
    }
}
