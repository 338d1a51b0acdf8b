/*
 * Names the three certificate tables and their columns, and holds the integer codes stored in the
 * grant and install state columns. It also holds the SQL that creates, drops and extends those
 * tables. CertificateProvider runs the create statements for a new database and the ALTER
 * statements when it opens an older one. Callers use the column constants in projections and
 * ContentValues.
 */
package jp.co.telvezo.bizagent.provider.cert;

public class CertificateColumns {

    public static final String CA_CERTIFICATE_TABLE = "ca_certificate";
    public static final String CLIENT_CERTIFICATE_TABLE = "client_certificate";
    public static final String GRANT_CERTIFICATE_TABLE = "grant_certificate";

    /**
     * These names are shared across the three tables, but not every column is in every table. For
     * example, password exists only in client_certificate, encode_cert only in ca_certificate, and
     * package_name and the grant states only in grant_certificate.
     */
    public static final String ID = "_id";
    public static final String UUID = "uuid";
    public static final String FILE_BASE_NAME = "file_base_name";
    public static final String MD5 = "md5";
    public static final String PASSWORD = "password";
    public static final String ALIAS = "alias";
    public static final String PACKAGE_NAME = "package_name";
    public static final String GRANT_STATE = "grant_state";
    public static final String PRE_GRANT_STATE = "pre_grant_state";
    public static final String INSTALL_STATE = "install_state";
    public static final String ENCODE_CERT = "encode_cert";

    public static class Consts {
        /**
         * GRANTED equals the DEFAULT 1 of the grant_state column, so a row inserted without that
         * column counts as granted.
         */
        public static class GrantState {
            // デフォルト値: 認可済み
            public static final int GRANTED = 1;
            
            public static final int NOT_GRANTED = 0;
            /**
             * No column defaults to -1, so UNKNOWN appears only when a caller writes it.
             */
            public static final int UNKNOWN = -1;
        }

        /**
         * The install_state column defaults to 0, which is NOT_INSTALLED here.
         */
        public static class InstallState {
            public static final int INSTALLED = 1;
            public static final int NOT_INSTALLED = 0;
            public static final int UNKNOWN = -1;
        }
    }

    static class Sqls {
        /**
         * Table and column names are written as literals, not built from the constants above, so
         * renaming a constant does not change the schema.
         */
        public static final String CREATE_CA_CERTIFICATE_TABLE =
                "CREATE TABLE IF NOT EXISTS ca_certificate(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "uuid TEXT, " +
                "file_base_name TEXT, " +
                "md5 TEXT, " +
                "encode_cert TEXT" +
                ");";
        public static final String DROP_CA_CERTIFICATE_TABLE =
                "DROP TABLE IF EXISTS ca_certificate;";

        public static final String CREATE_CLIENT_CERTIFICATE_TABLE =
                "CREATE TABLE IF NOT EXISTS client_certificate(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "uuid TEXT, " +
                "file_base_name TEXT, " +
                "md5 TEXT, " +
                "password TEXT, " +
                "install_state INTEGER DEFAULT 0, " +
                "alias TEXT" +
                ");";
        public static final String DROP_CLIENT_CERTIFICATE_TABLE =
                "DROP TABLE IF EXISTS client_certificate;";

        /**
         * pre_grant_state defaults to 0, which is NOT_GRANTED in GrantState terms, while
         * grant_state defaults to GRANTED.
         */
        public static final String CREATE_GRANT_CERTIFICATE_TABLE =
                "CREATE TABLE IF NOT EXISTS grant_certificate(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "uuid TEXT, " +
                "file_base_name TEXT, " +
                "alias TEXT, " +
                "package_name TEXT, " +
                "grant_state INTEGER DEFAULT 1, " +
                "pre_grant_state INTEGER DEFAULT 0" +
                ");";
        public static final String DROP_GRANT_CERTIFICATE_TABLE =
                "DROP TABLE IF EXISTS grant_certificate;";

        /**
         * SQLite rejects ADD for a column the table already has, so these statements may run only
         * on tables created by a schema that lacked the column.
         */
        public static final String ALTER_ADD_PASSWORD =
                "ALTER TABLE client_certificate ADD password TEXT";

        public static final String ALTER_ADD_ALIAS =
                "ALTER TABLE client_certificate ADD alias TEXT";

        public static final String ALTER_ADD_ENCODE_CERT =
                "ALTER TABLE ca_certificate ADD encode_cert TEXT";
    }
}
