/*
 * Exposes the table defined in FactoryResetProtectionColumns through the AgentContentProvider base
 * class. createMatcher maps the authority plus the table name to FACTORY_RESET_PROTECTION.
 * getUriTables, getUriWhere and getType turn that code into the table name, the caller's selection
 * and a MIME type; any other Uri makes the first two throw. The nested helper creates the table in
 * a database file named after the table.
 */
package jp.co.telvezo.bizagent.provider.factoryresetprotection;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.provider.AgentContentProvider;
import jp.co.telvezo.bizagent.provider.AgentSQLiteOpenHelper;

public class FactoryResetProtectionProvider extends AgentContentProvider {

    /**
     * FRP Authority
     */
    public static final int AUTHORITY_ID = R.string.authority_frp;

    /**
     * FRP テーブル Uri
     *
     * @type vnd.android.cursor.dir/bizagent.frp
     */
    public static final Uri FACTORY_RESET_PROTECTION_URI(Context context) {
        // Appends the path segment factoryresetprotection to the authority Uri from getContentUri,
        // which gives the one path createMatcher registers.
        return Uri.withAppendedPath(getContentUri(context, AUTHORITY_ID),
                FactoryResetProtectionColumns.FACTORY_RESET_PROTECTION_TABLE);
    }

    /**
     * FRP テーブル
     */
    public static final int FACTORY_RESET_PROTECTION     = 1;

    @Override
    protected UriMatcher createMatcher(String AUTHORITY) {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Only the bare table path is registered, so a Uri with a trailing row ID matches nothing
        // and getUriTables and getUriWhere reject it.
        matcher.addURI(AUTHORITY,
                FactoryResetProtectionColumns.FACTORY_RESET_PROTECTION_TABLE,
                FACTORY_RESET_PROTECTION);
        return matcher;
    }

    @Override
    protected AgentSQLiteOpenHelper createDbHelper(Context context) {
        return new FactoryResetProtectionHelper(context);
    }

    @Override
    protected String getUriTables(Uri uri) {
        String tables;
        switch(getMatcher().match(uri)) {
            case FACTORY_RESET_PROTECTION:
                tables = FactoryResetProtectionColumns.FACTORY_RESET_PROTECTION_TABLE;
                break;
            default:
                throw new IllegalArgumentException();
        }
        return tables;
    }

    @Override
    protected String getUriWhere(Uri uri, String queryWhere) {
        String where = queryWhere;
        switch(getMatcher().match(uri)) {
            // The selection passes through unchanged because the table Uri carries no row ID to
            // add to it.
            case FACTORY_RESET_PROTECTION:
                break;
            default:
                throw new IllegalArgumentException();
        }
        return where;
    }

    @Override
    public String getType(Uri uri) {
        String type = null;
        // Unlike getUriTables and getUriWhere, an unmatched Uri gives null here, not an exception.
        switch (getMatcher().match(uri)) {
            case FACTORY_RESET_PROTECTION:
                type = "vnd.android.cursor.dir/bizagent.frp";
                break;
        }
        return type;
    }

    @Override
    protected int getAuthorityId() {
        return AUTHORITY_ID;
    }

    private static class FactoryResetProtectionHelper extends AgentSQLiteOpenHelper {

        private static final String DATABASE_NAME = FactoryResetProtectionColumns.FACTORY_RESET_PROTECTION_TABLE;

        private static final int DATABASE_VERSION = 1;

        public FactoryResetProtectionHelper(Context context) {
            super(context, DATABASE_NAME, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(FactoryResetProtectionColumns.Sqls.CREATE_FACTORY_RESET_PROTECTION_TABLE);
        }

        @Override
        protected void onVersionUp(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Runs the CREATE IF NOT EXISTS statement again, which adds the table when it is
            // absent and leaves an existing table and its rows as they are.
            onCreate(db);
        }

        @Override
        protected void onVersionDown(SQLiteDatabase db, int oldVersion, int newVersion) {
            // ignore
        }
    }

}
