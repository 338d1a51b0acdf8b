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

public class WifiSettingProvider extends ContentProvider {

    /**
     * Opened once in onCreate and shared by every operation; it stays null if onCreate returned
     * false.
     */
    private SQLiteDatabase mDb;
    private UriMatcher mMatcher;

    public static final int AUTHORITY_ID = R.string.authority_wifisetting;

    /**
     * Match code for the table path; UriMatcher.NO_MATCH is -1, so 0 cannot be confused with "no
     * match".
     */
    private static final int PROXY = 0;

    /**
     * Builds the URI that clients use for the proxy table: the content scheme, the authority from
     * the string resource, then "/proxy".
     */
    public static final Uri WIFI_PROXY_URI(Context context) {
        return Uri.withAppendedPath(getContentUri(context), WifiSettingColumns.PROXY_TABLE);
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        // Returning early leaves both mMatcher and mDb null.
        if (context == null) {
            return false;
        }
        mMatcher = createMatcher(getAuthority(context));
        // On first use getWritableDatabase creates the file and runs the helper's onCreate, so the
        // proxy table exists before any request is served.
        mDb = new WifiSettingHelper(context).getWritableDatabase();

        return true;
    }

    private UriMatcher createMatcher(String authority) {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(authority, WifiSettingColumns.PROXY_TABLE, PROXY);

        return matcher;
    }

    @Override
    public String getType(Uri uri) {
        int matchType = mMatcher.match(uri);
        switch (matchType) {
            case PROXY:
                // A directory MIME type, because the only registered URI addresses the whole table
                // rather than a single row.
                return "vnd.android.cursor.dir/bizagent.wifisetting.proxy";
            default:
                return null;
        }
    }

    @Override
    public Cursor query(
            Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // There is no separate match check. getUriTables throws IllegalArgumentException for an
        // unknown URI, which lands in the catch and yields null, the same result as a SQLite
        // error.
        try {
            String tables = getUriTables(uri);
            String where = getUriWhere(uri, selection);

            return mDb.query(tables, projection, where, selectionArgs, null, null, sortOrder);
        } catch (IllegalArgumentException | SQLiteException e) {
            return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int matchType = mMatcher.match(uri);
        switch (matchType) {
            case PROXY:
                try {
                    String tables = getUriTables(uri);
                    // SQLiteDatabase.insert returns -1 instead of throwing when the row is
                    // rejected, for example when a NOT NULL column is missing from values. That
                    // case falls through to return null.
                    long id = mDb.insert(tables, null, values);
                    if (id != -1) {
                        // The new row id is appended to the request URI, so ".../proxy" with id 5
                        // gives ".../proxy/5". That row URI is not registered in the matcher, so
                        // this provider does not accept it.
                        return Uri.withAppendedPath(uri, String.valueOf(id));
                    }
                } catch (IllegalArgumentException | SQLiteException e) {
                }
                break;
            default:
                break;
        }
        return null;
    }

    @Override
    public int update(
            Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int matchType = mMatcher.match(uri);
        switch (matchType) {
            case PROXY:
                try {
                    String tables = getUriTables(uri);
                    String where = getUriWhere(uri, selection);

                    // Returns the number of rows changed; a null selection updates every row.
                    return mDb.update(tables, values, where, selectionArgs);
                } catch (IllegalArgumentException | SQLiteException e) {
                }
                break;
            default:
                break;
        }
        // Zero is returned for an unknown URI, a caught error, or a selection that matched
        // nothing, so callers cannot tell these cases apart.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int matchType = mMatcher.match(uri);
        switch (matchType) {
            case PROXY:
                try {
                    String tables = getUriTables(uri);
                    String where = getUriWhere(uri, selection);

                    // Returns the number of rows removed; a null selection deletes every row.
                    return mDb.delete(tables, where, selectionArgs);
                } catch (IllegalArgumentException | SQLiteException e) {
                }
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Maps a URI to its table and throws IllegalArgumentException for anything else. The public
     * operations rely on that exception to reject unknown URIs.
     */
    private String getUriTables(Uri uri) {
        switch (mMatcher.match(uri)) {
            case PROXY:
                return WifiSettingColumns.PROXY_TABLE;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * For the proxy URI the selection is returned unchanged; no row id is read from the path.
     */
    private String getUriWhere(Uri uri, String where) {
        switch (mMatcher.match(uri)) {
            case PROXY:
                return where;
            default:
                throw new IllegalArgumentException();
        }
    }

    private static final String getAuthority(Context context) {
        return context.getString(R.string.authority_wifisetting);
    }

    private static final Uri getContentUri(Context context) {
        return Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + getAuthority(context));
    }

    /**
     * Database "WifiSetting" at version 1, holding only the proxy table. The empty onDowngrade
     * replaces SQLiteOpenHelper's default, which throws, so a database with a higher version still
     * opens and its schema is left untouched.
     */
    private class WifiSettingHelper extends SQLiteOpenHelper {

        private static final String DATABASE_NAME = "WifiSetting";
        private static final int DATABASE_VERSION = 1;

        public WifiSettingHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file is first created.
            db.execSQL(WifiSettingColumns.Sqls.CREATE_PROXY_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
