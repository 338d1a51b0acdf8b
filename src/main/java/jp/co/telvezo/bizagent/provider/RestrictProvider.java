/*
 * Exposes restriction settings held in a local SQLite database named Restrict as a content
 * provider, with one URI path per table. onCreate builds a UriMatcher from the authority string
 * resource and opens the database through the inner RestrictHelper, which creates or upgrades the
 * schema on first open. Each query, insert, update and delete maps the URI to a table with
 * getUriTables, and query, update and delete also map it to a WHERE clause with getUriWhere. Each
 * operation accepts its own subset of paths and turns argument and SQLite errors into null or 0.
 * applyBatch runs a batch of these operations in one transaction on the shared mDb handle, and
 * static helpers build URIs, read and write flags in the one-row state table, and clear most
 * tables.
 */
package jp.co.telvezo.bizagent.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

import jp.co.telvezo.bizagent.R;

/**
 * Keeps the open database and the URI matcher as instance state. Both are set in onCreate and read
 * by every CRUD method, so those methods assume onCreate returned true.
 */
public class RestrictProvider extends ContentProvider {

    /**
     * Same string resource that getAuthority reads, exposed as a resource id rather than as the
     * resolved string.
     */
    public static final int AUTHORITY_ID = R.string.authority_restrict;

    /**
     * Match codes returned by mMatcher.match. Each must differ from the others and from
     * UriMatcher.NO_MATCH (-1), because the switches in getType, getUriTables, getUriWhere and the
     * CRUD methods route only on these values.
     */
    private static final int RESTRICT_STATE                 = 8;   // 制限状態管理テーブル
    private static final int WEBFILTER                      = 9;   // Webフィルタ
    private static final int SUBSCRIBER_ID_LOCK             = 10;  // 端末乗り換え防止
    private static final int INSTALL_RESTRICTS              = 11;  // アプリインストール制限
    private static final int WIFIFILTER                     = 12;  // WIFI接続先制限
    private static final int APPLICATION_FILTER             = 13;  // アプリ制限機能
    /**
     * Code for a single applicationfilter row addressed by its numeric _id. It shares the
     * applicationfilter table with code 13 and differs only in the extra WHERE clause that
     * getUriWhere adds.
     */
    private static final int APPLICATION_FILTER_ID          = 14;
    private static final int APPLICATION_FILTERING_LOG      = 15;  // アプリ履歴機能
    private static final int ACTIVITY_FILTER                = 16;  // Activity制限機能
    private static final int COMMON_ACTIVITY_FILTER         = 17;  // 機種毎共通Activity制限機能
    private static final int INSTALL_ACTIVITY_FILTER        = 18;  // インストール禁止Activity
    private static final int CALL_FILTER                    = 19;  // 通話制限機能
    private static final int PERMISSION_GRANT_STATE         = 20;  // パッケージ権限設定機能
    private static final int SUSPENDED_APP                  = 21;  // 保護設定アプリ設定機能
    private static final int PACKAGE_ACCESS_BLACK_LIST      = 22;  // パッケージ指定アプリアクセス禁止機能
    private static final int LOCAL_LOCK_SETTING             = 23;  // ローカルロック設定

    private static final String STATE_PATH                  = "state";
    private static final String WEBFILTER_PATH              = "webfilter";
    private static final String SUBSCRIBER_ID_LOCK_PATH     = "subscriber_id_lock";
    private static final String INSTALL_RESTRICT_PATH       = "install_restricts";
    private static final String WIFIFILTER_PATH             = "wififilter";
    private static final String APPLICATION_FILTER_PATH     = "applicationfilter";
    /**
     * The # wildcard makes UriMatcher accept only a numeric last segment, such as
     * applicationfilter/42, which is what lets getUriWhere parse it with Long.valueOf.
     */
    private static final String APPLICATION_FILTER_ID_PATH  = APPLICATION_FILTER_PATH + "/#";
    private static final String APPLICATION_FILTERING_LOG_PATH = "application_filtering_log";
    private static final String ACTIVITY_FILTER_PATH        = "activity_filter";
    private static final String COMMON_ACTIVITY_FILTER_PATH = "common_activity_filter";
    private static final String INSTALL_ACTIVITY_FILTER_PATH = "install_activity_filter";
    private static final String CALL_FILTER_PATH            = "call_filter";
    private static final String PERMISSION_GRANT_STATE_PATH = "permission_grant_state";
    private static final String SUSPENDED_APP_PATH          = "suspended_app";
    private static final String PACKAGE_ACCESS_BLACK_LIST_PATH = "package_access_black_list";
    private static final String LOCAL_LOCK_SETTING_PATH     = "local_lock_setting";

    /**
     * The single writable handle, opened once in onCreate and shared by every operation and by
     * applyBatch's transaction.
     */
    private SQLiteDatabase mDb;
    private UriMatcher mMatcher;

    public static final Uri RESTRICT_STATE_URI(Context context) { return Uri.withAppendedPath(getContentUri(context), STATE_PATH); }
    public static final Uri INSTALL_RESTRICTS_URI(Context context) { return Uri.withAppendedPath(getContentUri(context), INSTALL_RESTRICT_PATH); }
    public static final Uri WEBFILTER_URI(Context context) {
        return Uri.withAppendedPath(getContentUri(context), WEBFILTER_PATH);
    }
    public static final Uri SUBSCRIBER_ID_LOCK_URI(Context context) {
        return Uri.withAppendedPath(getContentUri(context), SUBSCRIBER_ID_LOCK_PATH);
    }

    public static final Uri WIFIFILTER_URI(Context context) {
        return Uri.withAppendedPath(getContentUri(context), WIFIFILTER_PATH);
    }

    public static final Uri APPLICATION_FILTER_URI(Context context) {
        return Uri.withAppendedPath(getContentUri(context), APPLICATION_FILTER_PATH);
    }

    public static final Uri APPLICATION_FILTERING_LOG_URI(Context context) {
        return Uri.withAppendedPath(getContentUri(context), APPLICATION_FILTERING_LOG_PATH);
    }

    public static final Uri ACTIVITY_FILTER_URI(Context context) {
        return Uri.withAppendedPath(getContentUri(context), ACTIVITY_FILTER_PATH);
    }

    public static final Uri COMMON_ACTIVITY_FILTER_URI(Context context) {
        return Uri.withAppendedPath(getContentUri(context), COMMON_ACTIVITY_FILTER_PATH);
    }

    public static final Uri INSTALL_ACTIVITY_FILTER_URI(Context context) {
        return Uri.withAppendedPath(getContentUri(context), INSTALL_ACTIVITY_FILTER_PATH);
    }

    public static final Uri CALL_FILTER_URI(Context context) {
        return Uri.withAppendedPath(getContentUri(context), CALL_FILTER_PATH);
    }

    public static final Uri PERMISSION_GRANT_STATE_URI(Context context) {
        return Uri.withAppendedPath(getContentUri(context), PERMISSION_GRANT_STATE_PATH);
    }

    public static final Uri SUSPENDED_APP_URI(Context context) {
        return Uri.withAppendedPath(getContentUri(context), SUSPENDED_APP_PATH);
    }

    public static final Uri PACKAGE_ACCESS_BLACK_LIST_URI(Context context) {
        return Uri.withAppendedPath(getContentUri(context), PACKAGE_ACCESS_BLACK_LIST_PATH);
    }

    public static final Uri LOCAL_LOCK_SETTING_URI(Context context) {
        return Uri.withAppendedPath(getContentUri(context), LOCAL_LOCK_SETTING_PATH);
    }

    /**
     * Lists the tables that deleteAllData clears. state and suspended_app are not in it, so their
     * rows survive a deleteAllData call; delete would reject the state path anyway.
     */
    private static final Uri[] getRestrictProviderUris(Context context){
        return new Uri[]{
                INSTALL_RESTRICTS_URI(context),
                WEBFILTER_URI(context),
                SUBSCRIBER_ID_LOCK_URI(context),
                WIFIFILTER_URI(context),
                APPLICATION_FILTER_URI(context),
                APPLICATION_FILTERING_LOG_URI(context),
                ACTIVITY_FILTER_URI(context),
                COMMON_ACTIVITY_FILTER_URI(context),
                INSTALL_ACTIVITY_FILTER_URI(context),
                CALL_FILTER_URI(context),
                PERMISSION_GRANT_STATE_URI(context),
                PACKAGE_ACCESS_BLACK_LIST_URI(context),
                LOCAL_LOCK_SETTING_URI(context)
        };
    }

    @Override
    public boolean onCreate() {
        Context c = getContext();
        // With no Context attached, this returns false before anything is built, which leaves
        // mMatcher and mDb null.
        if (c==null)
            return false;

        // The matcher is built per instance from the resolved authority, because the authority
        // comes from a string resource and is not a compile-time constant.
        mMatcher = createMatcher(getAuthority(c));
        RestrictHelper helper = new RestrictHelper(c);
        // getWritableDatabase runs RestrictHelper.onCreate on a new database, or onUpgrade when
        // the stored version is below 12, so the schema is ready before the first client call. An
        // open failure here propagates out of onCreate.
        mDb = helper.getWritableDatabase();

        return true;
    }

    /**
     * Registers every path against the same authority. applicationfilter and applicationfilter/#
     * can coexist because UriMatcher matches segment by segment: applicationfilter yields 13 and
     * applicationfilter/5 yields 14.
     */
    private UriMatcher createMatcher(String authority) {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

        matcher.addURI(authority, STATE_PATH, RESTRICT_STATE);
        matcher.addURI(authority, WEBFILTER_PATH, WEBFILTER);
        matcher.addURI(authority, SUBSCRIBER_ID_LOCK_PATH, SUBSCRIBER_ID_LOCK);
        matcher.addURI(authority, INSTALL_RESTRICT_PATH, INSTALL_RESTRICTS);
        matcher.addURI(authority, WIFIFILTER_PATH, WIFIFILTER);
        matcher.addURI(authority, APPLICATION_FILTER_PATH, APPLICATION_FILTER);
        matcher.addURI(authority, APPLICATION_FILTER_ID_PATH, APPLICATION_FILTER_ID);
        matcher.addURI(authority, APPLICATION_FILTERING_LOG_PATH, APPLICATION_FILTERING_LOG);
        matcher.addURI(authority, ACTIVITY_FILTER_PATH, ACTIVITY_FILTER);
        matcher.addURI(authority, COMMON_ACTIVITY_FILTER_PATH, COMMON_ACTIVITY_FILTER);
        matcher.addURI(authority, INSTALL_ACTIVITY_FILTER_PATH, INSTALL_ACTIVITY_FILTER);
        matcher.addURI(authority, CALL_FILTER_PATH, CALL_FILTER);
        matcher.addURI(authority, PERMISSION_GRANT_STATE_PATH, PERMISSION_GRANT_STATE);
        matcher.addURI(authority, SUSPENDED_APP_PATH, SUSPENDED_APP);
        matcher.addURI(authority, PACKAGE_ACCESS_BLACK_LIST_PATH, PACKAGE_ACCESS_BLACK_LIST);
        matcher.addURI(authority, LOCAL_LOCK_SETTING_PATH, LOCAL_LOCK_SETTING);

        return matcher;
    }

    @Override
    public String getType(Uri uri) {
        // Returns an item type for the paths treated as a single record (state,
        // subscriber_id_lock, applicationfilter/#) and a dir type for the rest. An unmatched URI
        // yields null.
        switch (mMatcher.match(uri)) {
            case RESTRICT_STATE:
                return "vnd.android.cursor.item/bizagent.restrict.state";
            case WEBFILTER:
                return "vnd.android.cursor.dir/bizagent.webfilter";
            case SUBSCRIBER_ID_LOCK:
                return "vnd.android.cursor.item/bizagent.subscriber.id.lock";
            case INSTALL_RESTRICTS:
                return "vnd.android.cursor.dir/bizagent.restrict.install.restricts";
            case WIFIFILTER:
                return "vnd.android.cursor.dir/bizagent.wififilter";
            case APPLICATION_FILTER:
                return "vnd.android.cursor.dir/bizagent.restrict.applocationfilter";
            case APPLICATION_FILTER_ID:
                return "vnd.android.cursor.item/bizagent.restrict.applocationfilter";
            case APPLICATION_FILTERING_LOG:
                return "vnd.android.cursor.dir/bizagent.restrict.restrictlog";
            case ACTIVITY_FILTER:
                return "vnd.android.cursor.dir/bizagent.restrict.activityfilter";
            case COMMON_ACTIVITY_FILTER:
                return "vnd.android.cursor.dir/bizagent.restrict.commonactivityfilter";
            case INSTALL_ACTIVITY_FILTER:
                return "vnd.android.cursor.dir/bizagent.restrict.installactivityfilter";
            case CALL_FILTER:
                return "vnd.android.cursor.dir/bizagent.restrict.callfilter";
            case PERMISSION_GRANT_STATE:
                return "vnd.android.cursor.dir/bizagent.restrict.permissiongrantstate";
            case SUSPENDED_APP:
                return "vnd.android.cursor.dir/bizagent.restrict.suspended_app";
            case PACKAGE_ACCESS_BLACK_LIST:
                return "vnd.android.cursor.dir/bizagent.restrict.package_access_black_list";
            case LOCAL_LOCK_SETTING:
                return "vnd.android.cursor.dir/bizagent.restrict.local_lock_setting";
            default:
                return null;
        }
    }

    /**
     * Accepts every registered path, including state and applicationfilter/#. An unknown path
     * makes getUriTables throw IllegalArgumentException, and a bad column or selection throws
     * SQLiteException; both become a null cursor, which readState relies on. groupBy and having
     * are always null.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            String table = getUriTables(uri);
            // For applicationfilter/# this appends the id condition. For every other path the
            // caller's selection passes through unchanged.
            selection = getUriWhere(uri, selection);
            return mDb.query(table, projection, selection, selectionArgs, null, null, sortOrder);
        } catch (IllegalArgumentException | SQLiteException e) {
            return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only list paths are insertable. state and applicationfilter/# fall through to the final
        // return null, so the single state row can be changed with update but never created here.
        switch (mMatcher.match(uri)) {
            case WEBFILTER:
            case SUBSCRIBER_ID_LOCK:
            case INSTALL_RESTRICTS:
            case WIFIFILTER:
            case APPLICATION_FILTER:
            case APPLICATION_FILTERING_LOG:
            case ACTIVITY_FILTER:
            case COMMON_ACTIVITY_FILTER:
            case INSTALL_ACTIVITY_FILTER:
            case CALL_FILTER:
            case PERMISSION_GRANT_STATE:
            case SUSPENDED_APP:
            case PACKAGE_ACCESS_BLACK_LIST:
            case LOCAL_LOCK_SETTING: {
                long id = -1;
                try {
                    String table = getUriTables(uri);
                    // SQLiteDatabase.insert reports a failure by returning -1 rather than
                    // throwing. Examples are a duplicate (phone_number, kind) in call_filter, a
                    // duplicate (package, name) in permission_grant_state, or a missing NOT NULL
                    // column; each of these ends at the return null below.
                    id = mDb.insert(table, null, values);
                } catch (IllegalArgumentException | SQLiteException e) {
                    return null;
                }
                if (id != -1) {
                    // Builds the new row's URI from the request URI and the row id. Inserting into
                    // .../applicationfilter with row id 42 returns .../applicationfilter/42, which
                    // matches code 14. For other tables the appended form matches no registered
                    // path, so query on it returns null and update or delete return 0.
                    return Uri.withAppendedPath(uri, String.valueOf(id));
                }
            }
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Every path except subscriber_id_lock can be updated; subscriber_id_lock matches no case
        // and returns 0. writeState depends on the state case being listed here.
        switch (mMatcher.match(uri)) {
            case RESTRICT_STATE: // thru
            case WEBFILTER:
            case INSTALL_RESTRICTS: // thru
            case WIFIFILTER: // thru
            case APPLICATION_FILTER: // thru
            case APPLICATION_FILTER_ID: // thru
            case APPLICATION_FILTERING_LOG: // thru
            case ACTIVITY_FILTER: // thru
            case COMMON_ACTIVITY_FILTER:// thru
            case INSTALL_ACTIVITY_FILTER:// thru
            case CALL_FILTER: // thru
            case PERMISSION_GRANT_STATE:// thru
            case SUSPENDED_APP: // thru
            case PACKAGE_ACCESS_BLACK_LIST: // thru
            case LOCAL_LOCK_SETTING: {
                try {
                    String table = getUriTables(uri);
                    selection = getUriWhere(uri, selection);
                    return mDb.update(table, values, selection, selectionArgs);
                } catch (IllegalArgumentException | SQLiteException e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Every path except state can be deleted. Because state matches no case, the row at _id 1
        // that readState and writeState use cannot be removed through the provider. A null
        // selection deletes every row in the table, which is how deleteAllData clears them.
        switch (mMatcher.match(uri)) {
            case WEBFILTER:
            case APPLICATION_FILTER:
            case APPLICATION_FILTERING_LOG:
            case ACTIVITY_FILTER:
            case COMMON_ACTIVITY_FILTER:
            case INSTALL_ACTIVITY_FILTER:
            case APPLICATION_FILTER_ID:
            case CALL_FILTER: // thru
            case PERMISSION_GRANT_STATE:// thru
            case WIFIFILTER: // thru
            case INSTALL_RESTRICTS:// thru
            case SUBSCRIBER_ID_LOCK:// thru
            case SUSPENDED_APP: // thru
            case PACKAGE_ACCESS_BLACK_LIST: // thru
            case LOCAL_LOCK_SETTING: {
                try {
                    String table = getUriTables(uri);
                    selection = getUriWhere(uri, selection);
                    return mDb.delete(table, selection, selectionArgs);
                } catch (IllegalArgumentException | SQLiteException e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * Wraps the default applyBatch in one transaction on mDb. The default dispatches each
     * operation back into this provider's insert, update and delete, so all of those writes commit
     * or roll back together.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        ContentProviderResult[] result = null;
        try {
            mDb.beginTransaction();
            try {
                result = super.applyBatch(operations);
                // Marked successful only after every operation has run. Any exception skips this
                // line, and endTransaction in finally then rolls back the whole batch.
                mDb.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
                return new ContentProviderResult[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new ContentProviderResult[0];
        } finally {
            // Runs on the normal return and on both early returns, so the transaction opened above
            // is closed on each of those paths.
            mDb.endTransaction();
        }
        return result;
    }

    /**
     * Maps a match code to its SQLite table, with both applicationfilter codes sharing one table.
     * Unmatched URIs throw IllegalArgumentException, which every caller catches and turns into
     * null or 0.
     */
    private String getUriTables(Uri uri) {
        String tableName;
        switch (mMatcher.match(uri)) {
            case RESTRICT_STATE:
                tableName = "state";
                break;
            case WEBFILTER:
                tableName = "webfilter";
                break;
            case SUBSCRIBER_ID_LOCK:
                tableName = "subscriber_id_lock";
                break;
            case INSTALL_RESTRICTS:
                tableName = "install_restricts";
                break;
            case WIFIFILTER:
                tableName = "wififilter";
                break;
            case APPLICATION_FILTER:
            case APPLICATION_FILTER_ID:
                tableName = "applicationfilter";
                break;
            case APPLICATION_FILTERING_LOG:
                tableName = "application_filtering_log";
                break;
            case ACTIVITY_FILTER:
                tableName = "activity_filter";
                break;
            case COMMON_ACTIVITY_FILTER:
                tableName = "common_activity_filter";
                break;
            case INSTALL_ACTIVITY_FILTER:
                tableName = "install_activity_filter";
                break;
            case CALL_FILTER:
                tableName = "call_filter";
                break;
            case PERMISSION_GRANT_STATE:
                tableName = "permission_grant_state";
                break;
            case SUSPENDED_APP:
                tableName = "suspended_app";
                break;
            case PACKAGE_ACCESS_BLACK_LIST:
                tableName = "package_access_black_list";
                break;
            case LOCAL_LOCK_SETTING:
                tableName = "local_lock_setting";
                break;
            default:
                throw new IllegalArgumentException();
        }
        return tableName;
    }

    /**
     * Leaves the selection untouched for list paths and throws IllegalArgumentException for
     * unknown ones. Its case list mirrors getUriTables, so both must be extended together when a
     * path is added.
     */
    private String getUriWhere(Uri uri, String selection) {
        switch (mMatcher.match(uri)) {
            case RESTRICT_STATE:
            case WEBFILTER:
            case APPLICATION_FILTER:
            case APPLICATION_FILTERING_LOG:
            case ACTIVITY_FILTER:
            case COMMON_ACTIVITY_FILTER:
            case INSTALL_ACTIVITY_FILTER:
            case CALL_FILTER:
            case PERMISSION_GRANT_STATE:
            case INSTALL_RESTRICTS:
            case WIFIFILTER:
            case SUBSCRIBER_ID_LOCK:
            case SUSPENDED_APP:
            case PACKAGE_ACCESS_BLACK_LIST:
            case LOCAL_LOCK_SETTING:
                break;
            // A non-numeric id cannot reach this point, because the matcher already required
            // digits. An id too large for a long makes Long.valueOf throw NumberFormatException, a
            // subclass of IllegalArgumentException, so the callers' catch blocks return null or 0.
            case APPLICATION_FILTER_ID:
                // uri でフィルターキーを指定して取得
                String idWhere = "applicationfilter._id = " + Long.valueOf(uri.getLastPathSegment());
                // Combines the caller's selection with the id condition. For example, kind = ? on
                // .../applicationfilter/5 becomes " ( kind = ? )  AND applicationfilter._id = 5".
                // The parentheses stop an OR in the caller's clause from escaping the id filter,
                // and the id is embedded as a parsed number, not as raw URI text.
                selection = TextUtils.isEmpty(selection)
                        ? idWhere
                        : " ( " + selection + " )" + "  AND " + idWhere;
                break;
            default:
                throw new IllegalArgumentException();
        }
        return selection;
    }

    /**
     * Reads one integer column of state row 1 and returns true only when it equals 1. A null
     * cursor, such as from an unknown key that makes the provider's query fail, or a missing row
     * yields false.
     */
    public static boolean readState(Context context, String key) {
        Uri uri = RESTRICT_STATE_URI(context);
        boolean resulte = false;

        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{key}, "state._id = 1", null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The key is the only projected column, so once the query succeeded getColumnIndex
                // finds it. Any stored value other than 1, including 0 or 2, reads as false.
                resulte = (cursor.getInt(cursor.getColumnIndex(key)) == 1) ? true : false;
            }

            cursor.close();
        }

        return resulte;
    }

    /**
     * Stores the flag as 1 or 0 in state row 1 and returns true when the update changed a row.
     * Because insert rejects the state path, this works only while the row seeded by
     * RestrictHelper.onCreate exists. An unknown key makes the update throw SQLiteException inside
     * the provider, which returns 0 and so false.
     */
    public static boolean writeState(Context context, String key, boolean value) {
        Uri uri = RESTRICT_STATE_URI(context);
        ContentValues values = new ContentValues();
        // value を Integer に変換
        values.put(key, value ? 1 : 0);

        return context.getContentResolver().update(uri, values, "state._id = 1" , null) > 0;
    }

    /**
     * 全てのデータを削除する。
     * @param context
     */
    public static void deleteAllData(Context context) {
        // Goes through the ContentResolver, so each table is cleared by a separate delete call
        // with no shared transaction. A failure on one table returns 0 and does not stop the loop.
        ContentResolver resolver = context.getContentResolver();
        if (resolver != null) {
            Uri[] uris = getRestrictProviderUris(context);
            for (Uri uri : uris) {
                resolver.delete(uri, null, null);
            }
        }
    }

    /**
     * Owns the schema of the Restrict database: onCreate builds the full version-12 layout for a
     * new database, and onUpgrade adds what each older version lacks. The same table definitions
     * appear in both, so a schema change has to be made in both places, with DATABASE_VERSION
     * raised and a matching onUpgrade step added.
     */
    private class RestrictHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "Restrict";
        private static final int DATABASE_VERSION = 12;

        public RestrictHelper(Context c) {
            super(c, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Runs once, inside the transaction SQLiteOpenHelper opens for a new database, so a
         * failing statement leaves no half-built schema behind.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            StringBuilder sb;

            sb = new StringBuilder();
            // apps, restricts and reason have no URI path in createMatcher, so provider clients
            // cannot read or write them. They are kept consistent only by the triggers below.
            sb.append(" CREATE TABLE apps ( ");
            sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
            sb.append("package TEXT NOT NULL, ");
            sb.append("application TEXT NOT NULL ");
            sb.append(" ); ");
            db.execSQL(sb.toString());

            sb = new StringBuilder();
            sb.append(" CREATE TABLE restricts ( ");
            sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
            sb.append("name TEXT NOT NULL, ");
            sb.append("kind INTEGER NOT NULL ");
            sb.append(" ); ");
            db.execSQL(sb.toString());

            sb = new StringBuilder();
            sb.append(" CREATE TABLE reason ( ");
            sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
            sb.append("app_id INTEGER NOT NULL, ");
            sb.append("restrict_id INTEGER NOT NULL ");
            sb.append(" ); ");
            db.execSQL(sb.toString());

            // state has a plain INTEGER PRIMARY KEY without AUTOINCREMENT and holds one row at _id
            // 1, which is inserted further down.
            sb = new StringBuilder();
            sb.append(" CREATE TABLE state ( ");
            sb.append("_id INTEGER PRIMARY KEY, ");
            sb.append("all_allow INTEGER NOT NULL, ");
            sb.append("empty_delete INTEGER NOT NULL, ");
            sb.append("camera_look INTEGER NOT NULL, ");
            sb.append("market_look INTEGER NOT NULL ");
            sb.append(" ); ");
            db.execSQL(sb.toString());

            sb = new StringBuilder();
            sb.append(" CREATE TABLE webfilter ( ");
            sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
            sb.append("filter_url TEXT NOT NULL, ");
            sb.append("kind INTEGER NOT NULL ");
            sb.append(" ); ");
            db.execSQL(sb.toString());

            // Deleting an apps row first removes every reason row that points at it, so reason
            // never keeps an orphaned app_id; the restricts trigger does the same for restrict_id.
            sb = new StringBuilder();
            sb.append(" CREATE TRIGGER apps_deleted ");
            sb.append(" BEFORE DELETE ON apps ");
            sb.append("BEGIN ");
            sb.append(" DELETE FROM reason WHERE app_id = OLD._id ; ");
            sb.append(" END ");
            db.execSQL(sb.toString());

            sb = new StringBuilder();
            sb.append(" CREATE TRIGGER restricts_deleted ");
            sb.append(" BEFORE DELETE ON restricts ");
            sb.append("BEGIN ");
            sb.append(" DELETE FROM reason WHERE restrict_id = OLD._id ; ");
            sb.append(" END ");
            db.execSQL(sb.toString());

            // A BEFORE DELETE trigger still sees the reason row being deleted, so a count of 1
            // means it is the app's last reason, and only then is the apps row removed. For
            // example, an app with reasons 3 and 4 survives deleting 3 (count 2) and is removed
            // when 4 is deleted (count 1).
            sb = new StringBuilder();
            sb.append(" CREATE TRIGGER reason_deleted ");
            sb.append(" BEFORE DELETE ON reason ");
            sb.append("BEGIN ");
            sb.append(" DELETE FROM apps WHERE _id = OLD.app_id ");
            sb.append("AND (SELECT COUNT(*) FROM reason WHERE app_id = OLD.app_id ) = 1 ");
            sb.append(" ; ");
            sb.append(" END ");
            db.execSQL(sb.toString());

            // 最初に一回だけデータ作成
            sb = new StringBuilder();
            // Seeds the single state row with all four flags off. readState and writeState address
            // it as _id 1, and since the provider can neither insert nor delete state, this is the
            // only place the row is created.
            sb.append(" INSERT INTO state ( _id, all_allow, empty_delete, camera_look, market_look ) ");
            sb.append(" VALUES ( 1, 0, 0, 0, 0)");
            db.execSQL(sb.toString());

            sb = new StringBuilder();
            sb.append(" CREATE TABLE subscriber_id_lock ( ");
            sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
            sb.append("permitted_subscriber_id TEXT NOT NULL ");
            sb.append(" ); ");
            db.execSQL(sb.toString());

            sb = new StringBuilder();
            sb.append(" CREATE TABLE install_restricts ( ");
            sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
            sb.append("name TEXT NOT NULL, ");
            sb.append("kind INTEGER NOT NULL ");
            sb.append(" ); ");
            db.execSQL(sb.toString());

            sb = new StringBuilder();
            sb.append(" CREATE TABLE wififilter ( ");
            sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
            sb.append("ssid TEXT NOT NULL, ");
            sb.append("kind INTEGER NOT NULL ");
            sb.append(" ); ");
            db.execSQL(sb.toString());

            // IF NOT EXISTS matches the statements that onUpgrade uses for the same tables; on a
            // new database it changes nothing.
            sb = new StringBuilder();
            sb.append(" CREATE TABLE  IF NOT EXISTS applicationfilter ( ");
            sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
            sb.append("kind INTEGER NOT NULL, ");
            sb.append("label TEXT NOT NULL, ");
            sb.append("package TEXT NOT NULL ");
            sb.append(" ); ");
            db.execSQL(sb.toString());

            // _id here has no AUTOINCREMENT, so SQLite may reuse the id of the highest row after
            // that row is deleted.
            sb = new StringBuilder();
            sb.append(" CREATE TABLE  IF NOT EXISTS application_filtering_log ( ");
            sb.append("_id INTEGER PRIMARY KEY, ");
            sb.append("date INTEGER NOT NULL, ");
            sb.append("type INTEGER NOT NULL, ");
            sb.append("package TEXT NOT NULL, ");
            sb.append("application TEXT NOT NULL, ");
            sb.append("state INTEGER NOT NULL ");
            sb.append(" ); ");
            db.execSQL(sb.toString());

            sb = new StringBuilder();
            sb.append(" CREATE TABLE  IF NOT EXISTS common_activity_filter ( ");
            sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
            sb.append("kind INTEGER NOT NULL, ");
            sb.append("activity TEXT NOT NULL, ");
            sb.append("package TEXT NOT NULL ");
            sb.append(" ); ");
            db.execSQL(sb.toString());

            // model is the only nullable column in activity_filter. Inserts that omit any other
            // column fail, and insert then returns null.
            sb = new StringBuilder();
            sb.append(" CREATE TABLE  IF NOT EXISTS activity_filter ( ");
            sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
            sb.append("kind INTEGER NOT NULL, ");
            sb.append("activity TEXT NOT NULL, ");
            sb.append("package TEXT NOT NULL, ");
            sb.append("display TEXT NOT NULL, ");
            sb.append("model TEXT ");
            sb.append(" ); ");
            db.execSQL(sb.toString());

            db.execSQL(" CREATE TABLE  IF NOT EXISTS install_activity_filter ( "
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "kind INTEGER NOT NULL, "
            + "activity TEXT NOT NULL, "
            + "package TEXT NOT NULL "
            + "); ");

            // The UNIQUE pair lets a phone number appear once per kind, so the same number may be
            // stored under two different kinds. A second insert of the same pair fails, and insert
            // returns null.
            db.execSQL(  " CREATE TABLE IF NOT EXISTS call_filter ( "
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "kind INTEGER NOT NULL, "
                    + "phone_number TEXT NOT NULL, "
                    + " UNIQUE ( phone_number , kind ) "
                    + " ); ");

            // プロファイル設定保存テーブルの作成
            db.execSQL(" CREATE TABLE IF NOT EXISTS permission_grant_state ( "
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "package TEXT NOT NULL, "
                    + "name TEXT NOT NULL, "
                    + "state INTEGER NOT NULL, "
                    + "apply_state INTEGER NOT NULL DEFAULT 0, "
                    + " UNIQUE ( package , name ) " //名前は各パッケージ毎ユニーク
                    + " ); ");

            // In a table created here, or by the version-7 upgrade step, state is NOT NULL with no
            // default. A database upgraded from versions 7 through 11 gets DEFAULT 1 instead, so
            // an insert without state fails on the former and stores 1 on the latter.
            db.execSQL(" CREATE TABLE IF NOT EXISTS suspended_app ( "
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "package TEXT NOT NULL, "
                    + "kind INTEGER NOT NULL, "
                    + "state INTEGER NOT NULL "
                    + " ); ");

            db.execSQL(" CREATE TABLE IF NOT EXISTS package_access_black_list ( "
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "package TEXT NOT NULL, "
                    + "display_package_name TEXT NOT NULL "
                    + " ); ");

            // Every column except _id is nullable, so a row may hold only part of the lock policy.
            // The two timeout columns are REAL, while the others are INTEGER or TEXT.
            db.execSQL(" CREATE TABLE IF NOT EXISTS local_lock_setting ( "
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "policy_unspecified INTEGER, "
                    + "policy_numeric INTEGER, "
                    + "policy_alphabetic INTEGER, "
                    + "policy_alphanumeric INTEGER, "
                    + "policy_minimum_length INTEGER, "
                    + "policy_enforce INTEGER, "
                    + "history_length INTEGER, "
                    + "expiration_infinite INTEGER, "
                    + "expiration_timeout REAL, "
                    + "time_to_lock_infinite INTEGER, "
                    + "time_to_lock_timeout REAL, "
                    + "failed_passwords_for_wipe_infinite INTEGER, "
                    + "failed_passwords_for_wipe_wipe_count INTEGER, "
                    + "failed_passwords_for_wipe_count_for_lock INTEGER, "
                    + "failed_passwords_for_wipe_lock_message TEXT, "
                    + "keyguard_type INTEGER, "
                    + "disable_secure_camera INTEGER, "
                    + "keyguard_disable_secure_notifications INTEGER, "
                    + "keyguard_disable_unredacted_notifications INTEGER, "
                    + "keyguard_disable_trust_agents INTEGER, "
                    + "keyguard_disable_fingerprint INTEGER "
                    + " ); ");
        }

        /**
         * Applies each step whose version the old database predates, in ascending order. For
         * example, upgrading from version 3 runs the steps for 4, 5, 6, 7, 8 and 11, and IF NOT
         * EXISTS keeps a step harmless if its table is already present.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion < 2) {
                db.execSQL(" CREATE TABLE  IF NOT EXISTS applicationfilter ( _id INTEGER PRIMARY KEY AUTOINCREMENT, kind INTEGER NOT NULL, label TEXT NOT NULL, package TEXT NOT NULL  ); ");
            }

            if (oldVersion < 3) {
                db.execSQL(" CREATE TABLE  IF NOT EXISTS application_filtering_log ( _id INTEGER PRIMARY KEY, date INTEGER NOT NULL, type INTEGER NOT NULL, package TEXT NOT NULL, application TEXT NOT NULL, state INTEGER NOT NULL  ); ");
            }

            if (oldVersion < 4) {
                db.execSQL(" CREATE TABLE  IF NOT EXISTS common_activity_filter ( _id INTEGER PRIMARY KEY AUTOINCREMENT, kind INTEGER NOT NULL, activity TEXT NOT NULL, package TEXT NOT NULL  ); ");
                db.execSQL(" CREATE TABLE  IF NOT EXISTS activity_filter ( _id INTEGER PRIMARY KEY AUTOINCREMENT, kind INTEGER NOT NULL, activity TEXT NOT NULL, package TEXT NOT NULL, display TEXT NOT NULL, model TEXT  ); ");
            }

            if (oldVersion < 5) {
                db.execSQL(" CREATE TABLE  IF NOT EXISTS install_activity_filter ( "
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "kind INTEGER NOT NULL, "
                        + "activity TEXT NOT NULL, "
                        + "package TEXT NOT NULL "
                        + "); ");
            }

            // アップデート処理
            if (oldVersion < 6) {
                db.execSQL(" CREATE TABLE IF NOT EXISTS call_filter ( _id INTEGER PRIMARY KEY AUTOINCREMENT, kind INTEGER NOT NULL, phone_number TEXT NOT NULL,  UNIQUE ( phone_number , kind )  ); ");
            }

            if (oldVersion < 7) {
                db.execSQL(" CREATE TABLE IF NOT EXISTS permission_grant_state ( _id INTEGER PRIMARY KEY AUTOINCREMENT, package TEXT NOT NULL, name TEXT NOT NULL, state INTEGER NOT NULL, apply_state INTEGER NOT NULL DEFAULT 0,  UNIQUE ( package , name )  ); ");
                db.execSQL(" CREATE TABLE IF NOT EXISTS suspended_app ( _id INTEGER PRIMARY KEY AUTOINCREMENT, package TEXT NOT NULL, kind INTEGER NOT NULL, state INTEGER NOT NULL  ); ");
            }

            if (oldVersion < 8) {
                db.execSQL(" CREATE TABLE IF NOT EXISTS package_access_black_list ( "
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "package TEXT NOT NULL, "
                        + "display_package_name TEXT NOT NULL "
                        + " ); ");
            }

            if (oldVersion < 11) {
                db.execSQL(" CREATE TABLE IF NOT EXISTS local_lock_setting ( "
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "policy_unspecified INTEGER, "
                        + "policy_numeric INTEGER, "
                        + "policy_alphabetic INTEGER, "
                        + "policy_alphanumeric INTEGER, "
                        + "policy_minimum_length INTEGER, "
                        + "policy_enforce INTEGER, "
                        + "history_length INTEGER, "
                        + "expiration_infinite INTEGER, "
                        + "expiration_timeout REAL, "
                        + "time_to_lock_infinite INTEGER, "
                        + "time_to_lock_timeout REAL, "
                        + "failed_passwords_for_wipe_infinite INTEGER, "
                        + "failed_passwords_for_wipe_wipe_count INTEGER, "
                        + "failed_passwords_for_wipe_count_for_lock INTEGER, "
                        + "failed_passwords_for_wipe_lock_message TEXT, "
                        + "keyguard_type INTEGER, "
                        + "disable_secure_camera INTEGER, "
                        + "keyguard_disable_secure_notifications INTEGER, "
                        + "keyguard_disable_unredacted_notifications INTEGER, "
                        + "keyguard_disable_trust_agents INTEGER, "
                        + "keyguard_disable_fingerprint INTEGER "
                        + " ); ");
            }

            // Limited to old versions 7 through 11. Below 7, the version-7 step creates
            // suspended_app with state already included, and adding the column again would fail as
            // a duplicate. DEFAULT 1 is needed because SQLite requires a non-null default when
            // adding a NOT NULL column, and every existing row receives 1.
            if (oldVersion >= 7 && oldVersion < 12) {
                db.execSQL("ALTER TABLE suspended_app "
                        + "ADD state "
                        + "INTEGER NOT NULL DEFAULT 1;");
            }
        }

        // ダウングレード時は何もしない
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

    }

    /**
     * Resolves the authority from the string resource on every call. createMatcher and every URI
     * builder go through it, so the URIs built here and the paths the matcher accepts share one
     * authority.
     */
    public static final String getAuthority(Context context) {
        return context.getString(R.string.authority_restrict);
    }

    /**
     * Base content URI with no path. It serves only as the prefix for the per-table builders; on
     * its own it matches no registered path.
     */
    private static final Uri getContentUri(Context context) {
        return Uri.parse("content://" + getAuthority(context));
    }
}
