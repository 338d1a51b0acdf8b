/*
 * Stores settings-apply results (guid, optional hash, integer result) in a local SQLite table and
 * serves them through a content provider with a single path, apply_result. onCreate builds the URI
 * matcher from the authority string resource and opens the writable database. query, insert,
 * update and delete each run the permission check, confirm the URI matches, then resolve table and
 * where clause before calling the database. The static helpers build the same content URI and go
 * through ContentResolver. IllegalArgumentException and SQLiteException inside the four operations
 * are printed and turned into null or 0 rather than thrown.
 */
package jp.co.telvezo.bizagent.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.config.AgentPermissions;

public class AgentPropertyProvider extends ContentProvider {

    private static final String TAG = AgentPropertyProvider.class.getSimpleName();
    /**
     * Resource id of the authority string; the matcher built in onCreate and every static URI
     * helper read it, so the provider and its callers agree on one authority.
     */
    public static final int AUTHORITY_ID = R.string.authority_property;

    /**
     * Inner helper that creates the apply_result table in the database file AgentProperty at
     * version 1.
     */
    private class AgentPropertyHelper extends SQLiteOpenHelper {

        private static final String DATABASE_NAME = "AgentProperty";
        private static final int DATABASE_VERSION = 1;

        public AgentPropertyHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(" CREATE TABLE IF NOT EXISTS apply_result ( _id INTEGER PRIMARY KEY, guid TEXT NOT NULL, hash TEXT, result INTEGER NOT NULL ); ");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The create statement uses IF NOT EXISTS, so rerunning it on upgrade keeps an
            // existing table and its rows and only adds the table when it is missing.
            onCreate(db);
        }

        /**
         * The empty body replaces SQLiteOpenHelper's default, which throws on a lower version, so
         * a downgrade leaves the file as it is.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Both fields are set in onCreate; every operation below assumes onCreate has run with a
     * non-null context.
     */
    private SQLiteDatabase mDb;
    private UriMatcher mMatcher;

    /**
     * Code the matcher returns for the apply_result path; any other URI yields
     * UriMatcher.NO_MATCH.
     */
    private static final int APPLY_RESULT = 1;

    private static final String GUID_MATCH_WHERE = "guid = ?";

    public static final Uri APPLY_RESULT_URI(final Context context) {
        return Uri.withAppendedPath(getContentUri(context), "apply_result");
    }

    /**
     * Lists every URI this provider serves; deleteAllData walks the whole array, while deleteData
     * uses only its first entry.
     */
    private static final Uri[] getProviderUris(final Context context) {
        Uri uris[] = {
                APPLY_RESULT_URI(context)
        };
        return uris;
    }

    @Override
    public boolean onCreate() {
        Context contentContext = getContext();
        // Without a context neither the matcher nor the database can be built, so both fields stay
        // null.
        if (contentContext == null) {
            return false;
        }
        mMatcher = createMatcher(getAuthority(contentContext));
        // getWritableDatabase creates or upgrades the file through AgentPropertyHelper here, when
        // the provider is created, not on the first query.
        mDb = new AgentPropertyHelper(contentContext).getWritableDatabase();
        return false;
    }

    private UriMatcher createMatcher(final String authority) {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(authority, "apply_result", APPLY_RESULT);
        return matcher;
    }

    @Override
    public String getType(final Uri uri) {
        String mime = null;
        // Only the apply_result path has a MIME type, a directory type; unmatched URIs return
        // null.
        switch(mMatcher.match(uri)) {
            case APPLY_RESULT:
                mime = "vnd.android.cursor.dir/bizagent.property.applyresult";
                break;
            default :
                break;
        }
        return mime;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        Cursor cursor = null;
        // Runs before the URI is matched, so the check applies to every URI; all four operations
        // pass this provider's declared read permission, for writes as well as reads.
        enforcePermission();
        if (mMatcher.match(uri) == APPLY_RESULT) {
            try {
                final String tables = getUriTables(uri);
                final String where = getUriWhere(uri, selection);
                // Projection, selection, arguments and sort order pass through unchanged;
                // grouping, having and limit are always null.
                cursor = mDb.query(
                        tables,
                        projection,
                        where,
                        selectionArgs,
                        null,
                        null,
                        sortOrder,
                        null);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
        // Null when the URI does not match or the query threw.
        return cursor;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues initialValues) {
        Uri result = null;
        enforcePermission();
        if (mMatcher.match(uri) == APPLY_RESULT) {
            try {
                final String tables = getUriTables(uri);
                // SQLiteDatabase.insert reports failure by returning -1 instead of throwing, hence
                // the check below.
                final long id = mDb.insert(tables, null, initialValues);
                if (id != -1) {
                    result = Uri.withAppendedPath(uri, String.valueOf(id));
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        int count = 0;
        enforcePermission();
        if (mMatcher.match(uri) == APPLY_RESULT) {
            try {
                final String tables = getUriTables(uri);
                final String where = getUriWhere(uri, selection);
                // Number of rows changed; stays 0 for an unmatched URI or a caught exception.
                count = mDb.update(tables, values, where, selectionArgs);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        int count = 0;
        enforcePermission();
        if (mMatcher.match(uri) == APPLY_RESULT) {
            try {
                final String tables = getUriTables(uri);
                final String where = getUriWhere(uri, selection);
                // A null where deletes every row, which is how deleteAllData clears the table.
                count = mDb.delete(tables, where, selectionArgs);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    /**
     * Deletes the rows whose guid equals the argument and returns true only if at least one row
     * was removed; a null resolver gives false.
     */
    public static boolean deleteData(final Context context, final String guid) {
        boolean result = false;
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver != null) {
            Uri providerUris[] = getProviderUris(context);
            if (providerUris.length > 0) {
                int count = contentResolver.delete(
                        providerUris[0],
                        GUID_MATCH_WHERE,
                        new String[] {guid});
                if (count != 0) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Clears every row behind each provider URI by deleting with no selection.
     */
    public static void deleteAllData(final Context context) {
        deleteAllData(context, null, null);
    }

    /**
     * Counts the rows returned for any content URI with no projection or selection; returns -1
     * when the resolver gives no cursor, and closes the cursor in every other case.
     */
    public static int queryNumEntries(final Context context, final Uri uri) {
        int ret = -1;
        Cursor cursor = context.getContentResolver().query(
                uri,
                null, null, null, null);
        if (cursor != null) {
            try {
                ret = cursor.getCount();
            } finally {
                cursor.close();
            }
        }
        return ret;
    }

    private static void deleteAllData(final Context context, final String where, final String[] selectionArgs) {
        ContentResolver resolver = context.getContentResolver();
        if (resolver != null) {
            Uri[] uris = getProviderUris(context);
            for (final Uri u : uris) {
                resolver.delete(u, where, selectionArgs);
            }
        }
    }

    /**
     * Maps the matched URI to its table name; any other URI throws IllegalArgumentException, which
     * the four operations catch.
     */
    private String getUriTables(final Uri uri) {
        String table = null;
        if (mMatcher.match(uri) == APPLY_RESULT) {
            table = "apply_result";
        } else {
            throw new IllegalArgumentException();
        }
        return table;
    }

    /**
     * Passes the caller's selection through for the apply_result path; no row id is read from the
     * URI.
     */
    private String getUriWhere(final Uri uri, final String selection) {
        String where = null;
        if (mMatcher.match(uri) == APPLY_RESULT) {
            where = selection;
        } else {
            throw new IllegalArgumentException();
        }
        return where;
    }

    private void enforcePermission() {
        AgentPermissions.enforcePermission(getContext(), getReadPermission(), TAG);
    }

    private static final String getAuthority(final Context context) {
        return context.getString(AUTHORITY_ID);
    }

    private static final Uri getContentUri(final Context context) {
        return Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + getAuthority(context));
    }

    /**
     * guidとhashが一致する適用結果が適用済み(result = Result.SUCCEEDED)かを返す
     **/
    public static boolean isAppliedSettings(final Context context, final String guid, final String hash) {
        boolean result = false;
        ContentResolver resolver = context.getContentResolver();
        if (resolver != null) {
            Cursor cursor = resolver.query(
                    APPLY_RESULT_URI(context),
                    null,
                    "guid = ? AND hash = ?",
                    new String[] {guid, hash},
                    null);
            if (cursor != null) {
                try {
                    // Only the first matching row is checked: later rows with the same guid and
                    // hash are ignored, and no row at all yields false.
                    if (cursor.moveToFirst()) {
                        final int value =
                                cursor.getInt(cursor.getColumnIndex("result"));
                        if (value == AgentPropertyColumns.Result.SUCCEEDED) {
                            result = true;
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return result;
    }

    /**
     * Returns the hash of the first row for the guid, or null when there is no row, the resolver
     * or cursor is null, or the stored hash is null.
     */
    public static String getHash(final Context context, final String guid) {
        String result = null;
        ContentResolver resolver = context.getContentResolver();
        if (resolver != null) {
            Cursor cursor = resolver.query(
                    APPLY_RESULT_URI(context),
                    null,
                    "guid = ?",
                    new String[] {guid},
                    null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        final int id =
                                cursor.getColumnIndex("hash");
                        result = cursor.getString(id);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return result;
    }
}
