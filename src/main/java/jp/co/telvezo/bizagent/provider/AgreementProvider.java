/*
 * Content provider for a string key/value table, agreement, where each row pairs a name with a
 * value. It supplies its base class with a URI matcher for the single agreement path, a database
 * helper, table and where resolution, a MIME type and the authority resource id. The static
 * helpers read, upsert and delete entries through ContentResolver, with URIs built from the same
 * authority resource. Keys go into the where clause as escaped SQL literals rather than as
 * selection arguments.
 */
package jp.co.telvezo.bizagent.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import jp.co.telvezo.bizagent.R;

public class AgreementProvider extends AgentContentProvider {

    private static final String TAG = AgreementProvider.class.getSimpleName();
    /**
     * String resource naming the authority; getAuthorityId returns it, and the static helpers
     * build their URIs from it.
     */
    public static final int AUTHORITY_ID = R.string.authority_agreement;

    /**
     * The database file is named after the table, agreement, and is at version 1.
     */
    private static class AgreementHelper extends AgentSQLiteOpenHelper {

        private static final String DATABASE_NAME = AgreementColumns.AGREEMENT_TABLE;
        private static final int DATABASE_VERSION = 1;

        public AgreementHelper(Context context) {
            super(context, DATABASE_NAME, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(AgreementColumns.Sqls.CREATE_AGREEMENT_TABLE);
        }

        @Override
        protected void onVersionUp(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            // An upgrade only reruns the IF NOT EXISTS create, so existing rows survive.
            onCreate(db);
        }

        /**
         * A downgrade keeps the schema and rows as they are.
         */
        @Override
        protected void onVersionDown(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            // NOP
        }

    }

    public static final int AGREEMENT = 1;
    
    @Override
    protected UriMatcher createMatcher(final String authority) {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(authority, AgreementColumns.AGREEMENT_TABLE, AGREEMENT);
        return matcher;
    }

    @Override
    protected AgentSQLiteOpenHelper createDbHelper(final Context context) {
        return new AgreementHelper(context);
    }

    /**
     * Any URI other than the agreement path throws IllegalArgumentException.
     */
    @Override
    protected String getUriTables(final Uri uri) {
        String table = null;
        if (getMatcher().match(uri) == AGREEMENT) {
            table = AgreementColumns.AGREEMENT_TABLE;
        } else {
            throw new IllegalArgumentException();
        }
        return table;
    }

    @Override
    protected String getUriWhere(final Uri uri, final String selection) {
        String where = null;
        // The selection is passed through unchanged; the URI carries no row id.
        if (getMatcher().match(uri) == AGREEMENT) {
            where = selection;
        } else {
            throw new IllegalArgumentException();
        }
        return where;
    }

    @Override
    public String getType(final Uri uri) {
        String mime = null;
        // Unmatched URIs get a null MIME type.
        switch(getMatcher().match(uri)) {
            case AGREEMENT:
                mime = "vnd.android.cursor.dir/bizagent.agreement";
                break;
            default :
                break;
        }
        return mime;
    }

    public static String getPrefsData(final Context context, final String key) throws SQLiteException {
        String value = null;
        if (context != null && key != null) {
            // sqlEscapeString wraps the key in single quotes and doubles any quote inside it, so
            // the key it's gives name = 'it''s'.
            final String where = AgreementColumns.NAME + " = " + DatabaseUtils.sqlEscapeString(key);

            final Uri uri = Uri.withAppendedPath(getContentUri(context), AgreementColumns.AGREEMENT_TABLE);
            // The projection has one column, so the value is read at index 0.
            final String[] projection = new String[] {AgreementColumns.PrefsColumns.VALUE};
            Cursor cursor = context.getContentResolver().query(uri, projection, where, null, null);
            // A null cursor is reported as SQLiteException; a key with no row returns null
            // instead.
            if (cursor == null) {
                throw new SQLiteException("Cursor Null");
            } else if (cursor.moveToFirst()) {
                // If a key appears in several rows, only the first row's value is returned.
                value = cursor.getString(0);
            }
            cursor.close();
        }
        return value;
    }


    /**
     * Upsert: updates the rows with this name and inserts a new row only when no row changed.
     */
    public static boolean setPrefsData(final Context context, final String key, final String value) {
        boolean result = false;
        if (context != null && key != null && value != null) {
            Uri uri = Uri.withAppendedPath(getContentUri(context), AgreementColumns.AGREEMENT_TABLE);
            final String where = AgreementColumns.NAME + " = " + DatabaseUtils.sqlEscapeString(key);

            ContentValues contentValues = new ContentValues();
            contentValues.put(AgreementColumns.NAME, key);
            contentValues.put(AgreementColumns.VALUE, value);

            // If the key matches several rows, all of them receive the new value.
            int count = context.getContentResolver().update(uri, contentValues, where, null);
            if (count == 0) {
                context.getContentResolver().insert(uri, contentValues);
            }
            // True means only that all three arguments were non-null; the outcome of the update or
            // insert is not checked.
            result = true;
        }
        return result;
    }

    public static boolean removePrefsData(final Context context, final String key) throws SQLiteException {
        boolean result = false;
        if (context != null && key != null) {
            final String where = AgreementColumns.NAME + " = " + DatabaseUtils.sqlEscapeString(key);

            Uri uri = Uri.withAppendedPath(getContentUri(context), AgreementColumns.AGREEMENT_TABLE);
            // Returns true even when no row had the key.
            context.getContentResolver().delete(uri, where, null);
            result = true;
        }
        return result;
    }

    public static boolean removeAllPrefsData(final Context context) throws SQLiteException {
        boolean result = false;
        if (context != null) {
            Uri uri = Uri.withAppendedPath(getContentUri(context), AgreementColumns.AGREEMENT_TABLE);
            // A null selection deletes every row in the table.
            context.getContentResolver().delete(uri, null, null);

            result = true;
        }
        return result;
    }

    /**
     * Returns the authority for this provider.
     *
     * @return String
     *            The authority of this provider.
     */
    private static final String getAuthority(final Context context) {
        return context.getString(AUTHORITY_ID);
    }

    /**
     * Returns the URI for the provider.
     *
     * @return Uri
     */
    private static final Uri getContentUri(final Context context) {
        return Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + getAuthority(context));
    }

    /**
     * Returns the same resource id the static helpers use to build their URIs.
     */
    @Override
    protected int getAuthorityId() {
        return AUTHORITY_ID;
    }

}
