/*
 * A content provider for a single SQLite table named message, reached through an authority read
 * from a string resource. onCreate must run first: it builds a UriMatcher that knows only the
 * "message" path and opens the database, creating it through the inner helper. Each CRUD method
 * checks the URI, maps it to a table and a selection through getUriTables and getUriWhere, then
 * calls SQLiteDatabase. Failures come back as null or 0 instead of exceptions. The static helpers
 * deleteAllData and deleteOldData build the same URI and go through the ContentResolver, so their
 * deletes land back in delete here.
 */
package jp.co.telvezo.bizagent.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import jp.co.telvezo.bizagent.R;

public class MessageProvider extends ContentProvider {

    //** ContentProvider上のAuthorityID */
    public static final int AUTHORITY_ID = R.string.authority_message;

    //** null レコードID汎用定数 */
    private static final int EMPTY = -1;

    //** メッセージ */
    // @formatter:off
    public static final Uri MESSAGE_URI(Context context) {
        return Uri.withAppendedPath(getContentUri(context), "message");
    }
    public static final int MESSAGE = 1;

    //** DB設定 */
    private SQLiteDatabase mDb;
    /**
     * mDb and mMatcher are set only by onCreate; they stay null if it returns false for a missing
     * context.
     */
    private UriMatcher mMatcher;

    /*
     * (非 Javadoc)
     *
     * @see android.content.ContentProvider#onCreate()
     */
    @Override
    public boolean onCreate() {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        mMatcher = createMatcher(getAuthority(context));
        // On the first open, getWritableDatabase calls MessageHelper.onCreate, which creates the
        // table.
        mDb = new MessageHelper(context).getWritableDatabase();
        return true;
    }

    private UriMatcher createMatcher(String authority) {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Only the bare "message" path matches. A row URI such as ".../message/7", which insert
        // returns, yields NO_MATCH here.
        matcher.addURI(authority, "message", MESSAGE);
        return matcher;
    }

    /*
     * (非 Javadoc)
     *
     * @see android.content.ContentProvider#getType(android.net.Uri)
     */
    @Override
    public String getType(Uri uri) {
        if (mMatcher.match(uri) != MESSAGE) {
            return null;
        }
        return "vnd.android.cursor.dir/bizagent.message";
    }

    /*
     * (非 Javadoc)
     *
     * @see android.content.ContentProvider#query(android.net.Uri,
     * java.lang.String[], java.lang.String, java.lang.String[],
     * java.lang.String)
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            // query does no match check of its own; an unknown URI makes getUriTables throw, and
            // the catch turns that into a null cursor.
            String tables = getUriTables(uri);
            String where = getUriWhere(uri, selection);
            return mDb.query(tables, projection, where, selectionArgs, null, null, sortOrder, null);
        } catch (IllegalArgumentException | SQLiteException e) {
            return null;
        }
    }

    /*
     * (非 Javadoc)
     *
     * @see android.content.ContentProvider#insert(android.net.Uri,
     * android.content.ContentValues)
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (mMatcher.match(uri) != MESSAGE) {
            return null;
        }

        try {
            String tables = getUriTables(uri);
            // Returns the new row ID, or EMPTY when the insert fails, for example on a duplicate
            // or missing message_id.
            long id = mDb.insert(tables, null, values);
            if (id != EMPTY) {
                return Uri.withAppendedPath(uri, String.valueOf(id));
            }
        } catch (IllegalArgumentException | SQLiteException e) {
            // 未処理（nullを呼び元で判断）
        }
        return null;
    }

    /*
     * (非 Javadoc)
     *
     * @see android.content.ContentProvider#update(android.net.Uri,
     * android.content.ContentValues, java.lang.String, java.lang.String[])
     */
    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        if (mMatcher.match(uri) != MESSAGE) {
            return 0;
        }

        try {
            String tables = getUriTables(uri);
            String uriWhere = getUriWhere(uri, where);
            // Returns the number of rows changed; a null where updates every row.
            return mDb.update(tables, values, uriWhere, whereArgs);
        } catch (IllegalArgumentException | SQLiteException e) {
            return 0;
        }
    }

    /*
     * (非 Javadoc)
     *
     * @see android.content.ContentProvider#delete(android.net.Uri,
     * java.lang.String, java.lang.String[])
     */
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        if (mMatcher.match(uri) != MESSAGE) {
            return 0;
        }

        try {
            String tables = getUriTables(uri);
            String uriWhere = getUriWhere(uri, where);
            // A null where, as deleteAllData passes, deletes every row and returns how many were
            // removed.
            return mDb.delete(tables, uriWhere, whereArgs);
        } catch (IllegalArgumentException | SQLiteException e) {
            return 0;
        }
    }

    //** SQLite管理 */
    private class MessageHelper extends SQLiteOpenHelper {

        /** データーベース名 */
        private static final String DATABASE_NAME = "Message";

        /** データベースバージョン */
        private static final int DATABASE_VERSION = 1;

        public MessageHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // message_id is UNIQUE NOT NULL, so any insert that repeats a message_id or leaves it
            // out fails.
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS " + "message " + "( "
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "message_id TEXT UNIQUE NOT NULL, "
                    + "subject TEXT, "
                    + "body TEXT, " + "automatic_link INTEGER DEFAULT 0, "
                    + "status INTEGER DEFAULT 0, "
                    + "published_time LONG DEFAULT 0, "
                    + "read_time LONG DEFAULT 0"
                    + "); ");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Because the CREATE uses IF NOT EXISTS, an upgrade leaves an existing table and its
            // data as they are.
            onCreate(db);
        }

        /**
         * The empty body replaces SQLiteOpenHelper's default, which throws on a downgrade, so a
         * lower version just opens the existing data.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    /**
     * メッセージを全て削除します。
     *
     * @param context コンテキスト
     * @return true:成功 false:失敗
     */
    public static boolean deleteAllData(Context context) {
        if (context != null) {
            Uri uri = Uri.withAppendedPath(getContentUri(context), "message");
            // The delete count is ignored; true only means the context was non-null.
            context.getContentResolver().delete(uri, null, null);
        } else {
            // contextがnullのため失敗とする
            return false;
        }

        return true;
    }

    /**
     * 指定の件数を除き、メッセージを削除します。
     *
     * @param context コンテキスト
     * @param count 保持件数
     * @return 削除件数
     */
    public static int deleteOldData(Context context, int count) {
        if (context != null) {
            Uri uri = Uri.withAppendedPath(getContentUri(context), "message");
            // Keeps the count newest rows by published_time, with _id breaking ties. Example: with
            // count 100 and 150 rows, the 50 oldest go. Count 0 gives LIMIT 0 and deletes
            // everything. A negative count means no limit in SQLite, so nothing is deleted.
            String where = "_id NOT IN ("
                    + "SELECT _id FROM message "
                    + "ORDER BY "
                    + "published_time DESC, "
                    + "_id DESC "
                    + "LIMIT " + count + ")";
            return context.getContentResolver().delete(uri, where, null);
        } else {
            return 0;
        }
    }


    /**
     * Uriからテーブルを得る。
     *
     * @param uri
     * @return テーブル名
     */
    private String getUriTables(Uri uri) {
        int match = mMatcher.match(uri);
        switch (match) {
            case MESSAGE:
                return "message";
        }
        // Reached for any URI other than MESSAGE; callers catch this exception.
        throw new IllegalArgumentException();
    }

    /**
     * Uriから条件を得る。
     *
     * @param uri
     * @param where 元の条件
     * @return
     */
    private String getUriWhere(Uri uri, String where) {
        int match = mMatcher.match(uri);
        switch (match) {
            case MESSAGE:
                // The caller's selection passes through unchanged, since the URI adds no row
                // filter.
                return where;
        }
        throw new IllegalArgumentException();
    }

    // ------------- uri --------------
    private static final String getAuthority(Context context) {
        return context.getString(R.string.authority_message);
    }

    private static final Uri getContentUri(Context context) {
        // The result has no path; callers append "message" before using it.
        return Uri.parse("content://" + getAuthority(context));
    }
}
