/*
 * Exposes the three MAM tables through one content-provider authority read from a string resource.
 * Each table has a URI made of that authority plus the table name, a matcher code, a MIME type and
 * a table mapping. The base AgentContentProvider calls createMatcher, createDbHelper, getUriTables
 * and getUriWhere to route a request to SQLite. The nested helper creates all three tables in the
 * MamApplication database.
 */
package jp.co.telvezo.bizagent.provider.mam;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.provider.AgentContentProvider;
import jp.co.telvezo.bizagent.provider.AgentSQLiteOpenHelper;

public class MamApplicationProvider extends AgentContentProvider {

    static private final int AUTHORITY_ID = R.string.authority_mam_application;

    /**
     * Each URI builder appends the bare table name, which is the same path createMatcher
     * registers, so these URIs match the codes below under the same authority.
     */
    static public final Uri MAM_SDK_APPLICATION_URI(Context context) {
        return Uri.withAppendedPath(AgentContentProvider.getContentUri(context, AUTHORITY_ID),
                MamApplicationColumns.MAM_SDK_APPLICATION_TABLE);
    }

    static public final Uri APP_CLIENT_SETTING_URI(Context context) {
        return Uri.withAppendedPath(AgentContentProvider.getContentUri(context, AUTHORITY_ID),
                MamApplicationColumns.APP_CLIENT_SETTING_TABLE);
    }

    static public final Uri MAM_AUTH_COOKIE_URI(Context context) {
        return Uri.withAppendedPath(AgentContentProvider.getContentUri(context, AUTHORITY_ID),
                MamApplicationColumns.MAM_AUTH_COOKIE_TABLE);
    }

    /**
     * Matcher codes for the three tables; each appears in getType, getUriTables and getUriWhere,
     * so a new table needs a case in all three.
     */
    static private final int MAM_SDK_APPLICATION = 1;
    static private final int APP_CLIENT_SETTING = 2;
    static private final int MAM_AUTH_COOKIE = 3;
    /**
     * Only the exact table-name paths are added, so a path such as mam_auth_cookie/5 yields
     * NO_MATCH.
     */
    @Override
    protected UriMatcher createMatcher(String authority) {
        //不正なパスは、マッチしないように無効な値を指定
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(authority, MamApplicationColumns.MAM_SDK_APPLICATION_TABLE,
                MAM_SDK_APPLICATION);
        matcher.addURI(authority, MamApplicationColumns.APP_CLIENT_SETTING_TABLE,
                APP_CLIENT_SETTING);
        matcher.addURI(authority, MamApplicationColumns.MAM_AUTH_COOKIE_TABLE,
                MAM_AUTH_COOKIE);
        return matcher;
    }

    @Override
    protected AgentSQLiteOpenHelper createDbHelper(Context context) {
        return new MamApplicationHelper(context);
    }

    /**
     * Unknown URIs get null here, whereas getUriTables and getUriWhere throw
     * IllegalArgumentException for them.
     */
    @Override
    public String getType(Uri uri) {
        String type;
        switch (getMatcher().match(uri)) {
            case MAM_SDK_APPLICATION:
                type = "vnd.android.cursor.dir/bizagent." + MamApplicationColumns.MAM_SDK_APPLICATION_TABLE;
                break;
            case APP_CLIENT_SETTING:
                type = "vnd.android.cursor.dir/bizagent." + MamApplicationColumns.APP_CLIENT_SETTING_TABLE;
                break;
            case MAM_AUTH_COOKIE:
                type = "vnd.android.cursor.dir/bizagent." + MamApplicationColumns.MAM_AUTH_COOKIE_TABLE;
                break;
            default:
                type = null;
                break;
        }

        return type;
    }

    /**
     * Maps a matched URI straight to its table name; for example, MAM_AUTH_COOKIE_URI gives code 3
     * and then mam_auth_cookie.
     */
    @Override
    protected String getUriTables(Uri uri) {
        String tables;
        switch (getMatcher().match(uri)) {
            case MAM_SDK_APPLICATION:
                tables = MamApplicationColumns.MAM_SDK_APPLICATION_TABLE;
                break;
            case APP_CLIENT_SETTING:
                tables = MamApplicationColumns.APP_CLIENT_SETTING_TABLE;
                break;
            case MAM_AUTH_COOKIE:
                tables = MamApplicationColumns.MAM_AUTH_COOKIE_TABLE;
                break;
            default:
                throw new IllegalArgumentException();
        }
        return tables;
    }

    /**
     * The where clause is returned as given; the switch only rejects URIs outside the three
     * tables.
     */
    @Override
    protected String getUriWhere(Uri uri, String where) {
        switch (getMatcher().match(uri)) {
            case MAM_SDK_APPLICATION:
            case APP_CLIENT_SETTING:
            case MAM_AUTH_COOKIE:
                break;
            default:
                throw new IllegalArgumentException();
        }
        return where;
    }

    @Override
    protected int getAuthorityId() {
        return AUTHORITY_ID;
    }


    /**
     * Opens the database named MamApplication at version 1 through AgentSQLiteOpenHelper.
     */
    private static class MamApplicationHelper extends AgentSQLiteOpenHelper {

        static private final String DATABASE_NAME = "MamApplication";
        static private final int DATABASE_VERSION = 1;

        public MamApplicationHelper(Context context) {
            super(context, DATABASE_NAME, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(MamApplicationColumns.Sqls.CREATE_MAM_SDK_APPLICATION_TABLE);
            db.execSQL(MamApplicationColumns.Sqls.CREATE_APP_CLIENT_SETTING_TABLE);
            db.execSQL(MamApplicationColumns.Sqls.CREATE_MAM_AUTH_COOKIE_TABLE);
        }

        /**
         * Rerunning onCreate adds any table missing from an older database, while IF NOT EXISTS
         * leaves existing tables, their rows and their columns untouched.
         */
        @Override
        protected void onVersionUp(SQLiteDatabase db,
                int oldVersion, int newVersion) {
            onCreate(db);
        }

        /**
         * A downgrade makes no schema change here.
         */
        @Override
        protected void onVersionDown(SQLiteDatabase db,
                int oldVersion, int newVersion) {}

    }
}
