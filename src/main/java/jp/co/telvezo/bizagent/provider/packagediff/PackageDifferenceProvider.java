/*
 * Serves the single package_difference table through a content-provider authority taken from a
 * string resource. The matcher recognises only the table-name path. getUriTables and getUriWhere
 * turn that path into the table and the caller's where clause for the base AgentContentProvider,
 * and throw IllegalArgumentException for anything else. The nested helper creates the table in the
 * PackageDifference database.
 */
package jp.co.telvezo.bizagent.provider.packagediff;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.provider.AgentContentProvider;
import jp.co.telvezo.bizagent.provider.AgentSQLiteOpenHelper;

/**
 * パッケージ差分情報関連DBアクセス用クラス
 *
 */
public class PackageDifferenceProvider extends AgentContentProvider {

    public static final int AUTHORITY_ID = R.string.authority_packagediff;

    /**
     * Appends the table name to the authority URI, giving the one path createMatcher registers.
     */
    static public final Uri PACKAGE_DIFFERENCE_URI(Context context) {
        return Uri.withAppendedPath(AgentContentProvider.getContentUri(context, AUTHORITY_ID),
                PackageDifferenceColumns.PACKAGE_DIFFERENCE_TABLE);
    }

    /** パス：パッケージ差分情報 */
    static private final int PACKAGE_DIFFERENCE = 1;

    /**
     * Only PACKAGE_DIFFERENCE is registered, so paths with an id segment or other table names
     * resolve to NO_MATCH.
     */
    @Override
    protected UriMatcher createMatcher(String authority) {
        //不正なパスは、マッチしないように無効な値を指定
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(authority, PackageDifferenceColumns.PACKAGE_DIFFERENCE_TABLE, PACKAGE_DIFFERENCE);
        return matcher;
    }

    @Override
    protected AgentSQLiteOpenHelper createDbHelper(Context context) {
        return new PackageDifferenceHelper(context);
    }

    /**
     * The MIME type ends in packagediff rather than the table name; unknown URIs return null
     * rather than throwing.
     */
    @Override
    public String getType(Uri uri) {
        String type;
        switch (getMatcher().match(uri)) {
            case PACKAGE_DIFFERENCE:
                type = "vnd.android.cursor.dir/bizagent.packagediff";
                break;
            default:
                type = null;
                break;
        }

        return type;
    }

    @Override
    protected String getUriTables(Uri uri) {
        String tables;
        switch (getMatcher().match(uri)) {
            case PACKAGE_DIFFERENCE:
                tables = PackageDifferenceColumns.PACKAGE_DIFFERENCE_TABLE;
                break;
            default:
                throw new IllegalArgumentException();
        }

        return tables;
    }

    /**
     * The caller's where clause passes through untouched; the switch exists only to reject
     * unmatched URIs.
     */
    @Override
    protected String getUriWhere(Uri uri, String where) {
        switch (getMatcher().match(uri)) {
            case PACKAGE_DIFFERENCE:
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
     * Opens the PackageDifference database at version 1; onCreate creates the table with IF NOT
     * EXISTS.
     */
    private static class PackageDifferenceHelper extends AgentSQLiteOpenHelper {

        static private final String DATABASE_NAME = "PackageDifference";
        static private final int DATABASE_VERSION = 1;

        public PackageDifferenceHelper(Context context) {
            super(context, DATABASE_NAME, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(PackageDifferenceColumns.Sqls.CREATE_PACKAGE_DIFFERENCE_TABLE);
        }

        /**
         * Calling onCreate on upgrade creates the table only if it is missing, so an existing
         * table keeps its rows and columns; a downgrade changes nothing.
         */
        @Override
        protected void onVersionUp(SQLiteDatabase db,
                int oldVersion, int newVersion) {
            onCreate(db);
        }

        @Override
        protected void onVersionDown(SQLiteDatabase db,
                int oldVersion, int newVersion) {}

    }

}
