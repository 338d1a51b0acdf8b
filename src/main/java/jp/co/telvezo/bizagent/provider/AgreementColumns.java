/*
 * Table and column names for the agreement key/value table, with the SQL that creates and drops it
 * and table-qualified column names for projections.
 */
package jp.co.telvezo.bizagent.provider;

import android.provider.BaseColumns;

public class AgreementColumns {

    public static final String ID = BaseColumns._ID;

    public static final String AGREEMENT_TABLE = "agreement";

    public static final String NAME = "name";
    
    public static final String VALUE = "value";

    /**
     * The create statement uses IF NOT EXISTS, so running it again leaves an existing table and
     * its rows untouched.
     */
    class Sqls {
        static final String CREATE_AGREEMENT_TABLE =
                "CREATE TABLE IF NOT EXISTS " + AGREEMENT_TABLE + " ( "
                        + AgreementColumns.ID + " INTEGER PRIMARY KEY, "
                        + NAME + " TEXT, "
                        + VALUE + " TEXT "
                        + " ); ";

        static final String DROP_AGREEMENT_TABLE =
                " DROP TABLE " + AGREEMENT_TABLE + " ; ";
    }
    

    /**
     * Column names prefixed with the table, for example VALUE becomes agreement.value, so they
     * stay unambiguous in a projection.
     */
    public class PrefsColumns {
        public static final String TABLE_NAME = AGREEMENT_TABLE;

        public static final String ID = TABLE_NAME + "." + AgreementColumns.ID;

        public static final String NAME = TABLE_NAME + "." + AgreementColumns.NAME;

        public static final String VALUE = TABLE_NAME + "." + AgreementColumns.VALUE;
    }

}
