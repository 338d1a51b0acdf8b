/*
 * Exposes five SQLite tables of app-manager settings through a content provider, mapping each URI
 * path under the resource-defined authority to the table of the same name. onCreate must run
 * first: it builds the UriMatcher and opens the writable database, and every later call shares
 * them through mMatcher and mDb. insert, query, update and delete all resolve the table with
 * getUriTables and the selection with getUriWhere, and they turn unknown paths and SQLite errors
 * into null or 0 rather than exceptions. The static URI builders and deleteAllData let other
 * components reach the tables through a ContentResolver.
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

public class AppManagerSettingProvider extends ContentProvider{
    /**
     * Holds the string resource id of the authority, not the authority text; getAuthority resolves
     * the text at runtime.
     */
    public static final int AUTHORITY_ID = R.string.authority_appmanager;
    
    /**
     * Match codes returned by mMatcher; each one selects both a table in getUriTables and a MIME
     * type in getType.
     */
    public static final int APP_MANAGER = 1;
    public static final int APP_MANAGER_AUTH = 2;
    public static final int EMM_APP_MANAGER = 3;
    public static final int EMM_APP_MANAGER_AUTH = 4;
    public static final int EMM_APP_MANAGER_GENERIC = 6;
    
    public static final Uri APP_MANAGER_SETTING_URI(final Context context) {
        return Uri.withAppendedPath(getContentUri(context),"app_manager_setting");
    }

    public static final Uri APP_MANAGER_SETTING_AUTH_URI(final Context context) {
        return Uri.withAppendedPath(getContentUri(context),"app_manager_setting_auth");
    }
    
    public static final Uri EMM_APP_MANAGER_SETTING_URI(final Context context) {
        return Uri.withAppendedPath(getContentUri(context),"emm_app_manager_setting");
    }

    public static final Uri EMM_APP_MANAGER_SETTING_AUTH_URI(final Context context) {
        return Uri.withAppendedPath(getContentUri(context),"emm_app_manager_setting_auth");
    }
    
    public static final Uri EMM_APP_MANAGER_SETTING_GENERIC_URI(final Context context) {
    	return Uri.withAppendedPath(getContentUri(context),"emm_app_manager_setting_generic");
    }

    /**
     * Lists all five table URIs in the order deleteAllData clears them, so a new table needs an
     * entry here to be wiped as well.
     */
    private static final Uri[] getAppManagerSettingUris(final Context context) {
    	return new Uri[]{APP_MANAGER_SETTING_URI(context), APP_MANAGER_SETTING_AUTH_URI(context), 
    			EMM_APP_MANAGER_SETTING_URI(context), EMM_APP_MANAGER_SETTING_AUTH_URI(context),
    			EMM_APP_MANAGER_SETTING_GENERIC_URI(context)};
    }

    /**
     * Opened once in onCreate and shared by every CRUD call.
     */
    private SQLiteDatabase mDb;

    private UriMatcher mMatcher;

    @Override
    public boolean onCreate() {
        Context context = getContext();
        // Returns false before either field is set when no Context is attached.
        if (context == null) return false;

        mMatcher = createMatcher(getAuthority(context));
        AppManagerHelper helper = new AppManagerHelper(context);
        // getWritableDatabase runs AppManagerHelper.onCreate or onUpgrade as needed, so the schema
        // is current before the first query.
        mDb = helper.getWritableDatabase();

        return true;
    }

    /**
     * Registers exact paths only, with no '#' or '*' wildcard, so a URI with an extra segment,
     * such as an appended row id, matches nothing.
     */
    private UriMatcher createMatcher(final String authority) {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(authority, "app_manager_setting", APP_MANAGER);
        matcher.addURI(authority, "app_manager_setting_auth", APP_MANAGER_AUTH);
        matcher.addURI(authority, "emm_app_manager_setting_generic", EMM_APP_MANAGER_GENERIC);
        matcher.addURI(authority, "emm_app_manager_setting", EMM_APP_MANAGER);
        matcher.addURI(authority, "emm_app_manager_setting_auth", EMM_APP_MANAGER_AUTH);
        return matcher;
    }

    @Override
    public String getType(Uri uri) {
        // Every table is reported as a directory type, and an unknown URI yields null rather than
        // an exception.
        switch (mMatcher.match(uri)) {
        case APP_MANAGER:
            return "vnd.android.cursor.dir/bizagent.appmanager";
        case APP_MANAGER_AUTH:
            return "vnd.android.cursor.dir/bizagent.appmanager.auth";
        case EMM_APP_MANAGER_GENERIC:
        	return "vnd.android.cursor.dir/bizagent.appmanager.emm.generic";
        case EMM_APP_MANAGER:
            return "vnd.android.cursor.dir/bizagent.appmanager.emm";
        case EMM_APP_MANAGER_AUTH:
            return "vnd.android.cursor.dir/bizagent.appmanager.emm.auth";
        default:
            return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int matcher_code = mMatcher.match(uri);

        // Rejects unknown paths before the database is touched; getUriTables would otherwise
        // throw, and the catch below would also turn that into null.
        if (matcher_code != APP_MANAGER
                && matcher_code != APP_MANAGER_AUTH
                && matcher_code != EMM_APP_MANAGER_GENERIC
                && matcher_code != EMM_APP_MANAGER
                && matcher_code != EMM_APP_MANAGER_AUTH) return null;

        try {
            String table = getUriTables(uri);
            // SQLiteDatabase.insert returns -1 on failure instead of throwing, hence the check.
            long id = mDb.insert(table, null, values);
            if (id != -1) {
                // For example row 7 in app_manager_setting gives .../app_manager_setting/7; that
                // URI does not match the matcher, so passing it back to query returns null.
                return Uri.withAppendedPath(uri, String.valueOf(id));
            }
        } catch (IllegalArgumentException e) {
            return null;
        } catch (SQLiteException e) {
            return null;
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        Cursor cursor = null;

        // There is no explicit code check here: an unknown path makes getUriTables throw
        // IllegalArgumentException, which is caught below as a null cursor.
        try {
            String table = getUriTables(uri);
            String where = getUriWhere(uri, selection);

            // The final null is the LIMIT argument, so all matching rows are returned.
            cursor = mDb.query(table, projection, where, selectionArgs, null, null, sortOrder, null);
        } catch (IllegalArgumentException e) {
            cursor = null;
        } catch (SQLiteException e) {
            cursor = null;
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        int matcher_code = mMatcher.match(uri);
        // Returns the affected-row count; 0 is returned both for an unknown path or SQLite error
        // and for a selection that matches no rows.
        if (matcher_code != APP_MANAGER
                && matcher_code != APP_MANAGER_AUTH
                && matcher_code != EMM_APP_MANAGER_GENERIC
                && matcher_code != EMM_APP_MANAGER
                && matcher_code != EMM_APP_MANAGER_AUTH) return 0;

        try {
            String table = getUriTables(uri);
            String where = getUriWhere(uri, selection);

            return mDb.update(table, values, where, selectionArgs);
        } catch (IllegalArgumentException e) {
            return 0;
        } catch (SQLiteException e) {
            return 0;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
    	int matcher_code = mMatcher.match(uri);
        if (matcher_code != APP_MANAGER
                && matcher_code != APP_MANAGER_AUTH
                && matcher_code != EMM_APP_MANAGER_GENERIC
                && matcher_code != EMM_APP_MANAGER
                && matcher_code != EMM_APP_MANAGER_AUTH) return 0;
    	
        try {
            String table = getUriTables(uri);
            String where = getUriWhere(uri, selection);

            // A null selection deletes every row of the table, which deleteAllData relies on.
            return mDb.delete(table, where, selectionArgs);
        } catch (IllegalArgumentException e) {
            return 0;
        } catch (SQLiteException e) {
            return 0;
        }
    }

    /**
     * Maps a match code to a table name identical to its URI path; throwing on no match is what
     * sends query, update and delete into their IllegalArgumentException handlers.
     */
    private String getUriTables(Uri uri) {
        String tables;
        switch (mMatcher.match(uri)) {
        case APP_MANAGER:
            tables = "app_manager_setting";
            break;
        case APP_MANAGER_AUTH:
            tables = "app_manager_setting_auth";
            break;
        case EMM_APP_MANAGER_GENERIC:
        	tables = "emm_app_manager_setting_generic";
        	break;
        case EMM_APP_MANAGER:
            tables = "emm_app_manager_setting";
            break;
        case EMM_APP_MANAGER_AUTH:
            tables = "emm_app_manager_setting_auth";
            break;
        default:
            throw new IllegalArgumentException();
        }
        return tables;
    }

    /**
     * Passes the caller's selection through unchanged for every known path and adds no row-id
     * condition; it rejects unknown URIs with the same exception as getUriTables.
     */
    private String getUriWhere(Uri uri, String where) {

        switch (mMatcher.match(uri)) {
        case APP_MANAGER:
        case APP_MANAGER_AUTH:
        case EMM_APP_MANAGER_GENERIC:
        case EMM_APP_MANAGER:
        case EMM_APP_MANAGER_AUTH:
            return where;
        default:
            throw new IllegalArgumentException();
        }
    }

    /**
     * Creates and migrates the AppManager database, whose version 4 schema holds all five tables.
     */
    private class AppManagerHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "AppManager";
        private static final int DATABASE_VERSION = 4;

        public AppManagerHelper(Context context) {
            super(context, DATABASE_NAME,null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The plain and emm table pairs share their layouts: the settings tables hold package
            // and version columns, and the auth tables hold licensing and signature columns.
            db.execSQL("CREATE TABLE IF NOT EXISTS app_manager_setting ( _id INTEGER PRIMARY KEY AUTOINCREMENT, label TEXT, package_name TEXT, minimum_api_level INTEGER DEFAULT 0, version_code INTEGER DEFAULT 0, version_name TEXT, icon_url TEXT, force_install INTEGER DEFAULT 0);");
            db.execSQL("CREATE TABLE IF NOT EXISTS app_manager_setting_auth ( _id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT, licensed INTEGER DEFAULT 0, service_name TEXT, cookie TEXT, signature TEXT);");

            db.execSQL("CREATE TABLE IF NOT EXISTS emm_app_manager_setting ( _id INTEGER PRIMARY KEY AUTOINCREMENT, label TEXT, package_name TEXT, minimum_api_level INTEGER DEFAULT 0, version_code INTEGER DEFAULT 0, version_name TEXT, icon_url TEXT, force_install INTEGER DEFAULT 0);");
            db.execSQL("CREATE TABLE IF NOT EXISTS emm_app_manager_setting_auth ( _id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT, licensed INTEGER DEFAULT 0, service_name TEXT, cookie TEXT, signature TEXT);");
            db.execSQL("CREATE TABLE IF NOT EXISTS emm_app_manager_setting_generic ( _id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT, payload TEXT, FOREIGN KEY (package_name) REFERENCES emm_app_manager_setting (package_name) ON DELETE CASCADE);");
        }

        /**
         * Empty, so a database stored with a higher version keeps its schema instead of failing
         * with the SQLiteException the default implementation throws.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A version 1 database gets both emm tables created with the full layout, so it skips
            // the ALTER branch; a version 2 database already has emm_app_manager_setting and gains
            // the columns added in version 3. For example, upgrading from 2 to 4 runs the ALTER
            // statements and then the generic-table step below.
            if (oldVersion < 2) {
                db.execSQL("CREATE TABLE IF NOT EXISTS emm_app_manager_setting ( _id INTEGER PRIMARY KEY AUTOINCREMENT, label TEXT, package_name TEXT, minimum_api_level INTEGER DEFAULT 0, version_code INTEGER DEFAULT 0, version_name TEXT, icon_url TEXT, force_install INTEGER DEFAULT 0);");
                db.execSQL("CREATE TABLE IF NOT EXISTS emm_app_manager_setting_auth ( _id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT, licensed INTEGER DEFAULT 0, service_name TEXT, cookie TEXT, signature TEXT);");
            } else if(oldVersion < 3) {
                try {
                    db.execSQL("ALTER TABLE emm_app_manager_setting ADD label TEXT AFTER _id;");
                    db.execSQL("ALTER TABLE emm_app_manager_setting ADD minimum_api_level INTEGER DEFAULT 0;");
                    db.execSQL("ALTER TABLE emm_app_manager_setting ADD version_code INTEGER DEFAULT 0;");
                    db.execSQL("ALTER TABLE emm_app_manager_setting ADD version_name TEXT;");
                    db.execSQL("ALTER TABLE emm_app_manager_setting ADD icon_url TEXT;");
                    db.execSQL("ALTER TABLE emm_app_manager_setting ADD force_install INTEGER DEFAULT 0;");
                } catch (SQLiteException exception) {
                    exception.printStackTrace();
                }
            }
            // The generic table is needed by every database older than version 4
            if(oldVersion < 4){
            	db.execSQL("CREATE TABLE IF NOT EXISTS emm_app_manager_setting_generic ( _id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT, payload TEXT, FOREIGN KEY (package_name) REFERENCES emm_app_manager_setting (package_name) ON DELETE CASCADE);");
            }
        }
    }

    /**
     * Deletes every row from all five tables through the ContentResolver, so the provider's own
     * delete path and error handling apply; a failure on one table returns 0 and the loop moves on
     * to the next.
     */
    public static void deleteAllData(final Context context) {
        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) return;

        Uri[] uris = getAppManagerSettingUris(context);

        for (Uri uri : uris) {
            resolver.delete(uri, null, null);
        }

    }

    /**
     * The matcher and the URI builders both read this resource, which keeps the registered
     * authority and the built URIs in step.
     */
    private static final String getAuthority(final Context context) {
        return context.getString(R.string.authority_appmanager);
    }

    private static final Uri getContentUri(final Context context) {
        return Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + getAuthority(context));
    }
}
