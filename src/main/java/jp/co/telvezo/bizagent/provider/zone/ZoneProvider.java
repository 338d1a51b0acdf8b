/*
 * Serves the six zone-management tables through one content-provider authority read from a string
 * resource. Each table has a URI builder, a matcher code, a MIME type and a table mapping that the
 * base AgentContentProvider uses to route requests. getUriWhere passes the where clause through
 * and rejects unmatched URIs. deleteAllData empties the tables through the ContentResolver, and
 * the nested helper creates them in the ZoneManagement database.
 */
package jp.co.telvezo.bizagent.provider.zone;

import android.content.ContentResolver;
import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.provider.AgentContentProvider;
import jp.co.telvezo.bizagent.provider.AgentSQLiteOpenHelper;

public class ZoneProvider extends AgentContentProvider {

    public static final int AUTHORITY_ID = R.string.authority_zone;

    /**
     * Every builder appends the table name to the same authority URI, matching the paths
     * createMatcher registers.
     */
    static public final Uri ZONE_SETTING_URI(Context context) {
        return Uri.withAppendedPath(AgentContentProvider.getContentUri(context, AUTHORITY_ID),
                ZoneColumns.ZONE_SETTING_TABLE);
    }

    static public final Uri WIFI_POINT_POLICY_URI(Context context) {
        return Uri.withAppendedPath(AgentContentProvider.getContentUri(context, AUTHORITY_ID),
                ZoneColumns.WiFI_POINT_POLICY_TABLE);
    }

    static public final Uri LOCATION_POINT_POLICY_URI(Context context) {
        return Uri.withAppendedPath(AgentContentProvider.getContentUri(context, AUTHORITY_ID),
                ZoneColumns.LOCAIONT_POINT_POLICY_TABLE);
    }

    static public final Uri TIME_POLICY_URI(Context context) {
        return Uri.withAppendedPath(AgentContentProvider.getContentUri(context, AUTHORITY_ID),
                ZoneColumns.TIME_POLICY_TABLE);
    }

    static public final Uri POLICY_SETTINGS_URI(Context context) {
        return Uri.withAppendedPath(AgentContentProvider.getContentUri(context, AUTHORITY_ID),
                ZoneColumns.POLICY_SETTING_TABLE);
    }

    static public final Uri SETTINGS_URI(Context context) {
        return Uri.withAppendedPath(AgentContentProvider.getContentUri(context, AUTHORITY_ID),
                ZoneColumns.SETTING_TABLE);
    }

    /**
     * Lists the six table URIs in a fixed order; deleteAllData deletes in this order, zones first
     * and settings last.
     */
    static private final Uri[] getUris(Context context) {
        return new Uri[] {
                ZONE_SETTING_URI(context),
                WIFI_POINT_POLICY_URI(context),
                LOCATION_POINT_POLICY_URI(context),
                TIME_POLICY_URI(context),
                POLICY_SETTINGS_URI(context),
                SETTINGS_URI(context)
        };
    }

    /**
     * Matcher codes 1 to 6; a code missing from getUriTables or getUriWhere would make that
     * table's URI throw IllegalArgumentException there.
     */
    static private final int ZONE_SETTING = 1;
    static private final int WIFI_POINT_POLICY = 2;
    static private final int LOCATION_POINT_POLICY = 3;
    static private final int TIME_POLICY = 4;
    static private final int POLICY_SETTINGS = 5;
    static private final int SETTING = 6;

    /**
     * Registration order has no effect because every path is a distinct single segment; paths with
     * extra segments, such as setting_table/3, give NO_MATCH.
     */
    @Override
    protected UriMatcher createMatcher(String authority) {
        //不正なパスは、マッチしないように無効な値を指定
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(authority, ZoneColumns.ZONE_SETTING_TABLE, ZONE_SETTING);
        matcher.addURI(authority, ZoneColumns.POLICY_SETTING_TABLE, POLICY_SETTINGS);
        matcher.addURI(authority, ZoneColumns.WiFI_POINT_POLICY_TABLE, WIFI_POINT_POLICY);
        matcher.addURI(authority, ZoneColumns.LOCAIONT_POINT_POLICY_TABLE, LOCATION_POINT_POLICY);
        matcher.addURI(authority, ZoneColumns.TIME_POLICY_TABLE, TIME_POLICY);
        matcher.addURI(authority, ZoneColumns.SETTING_TABLE, SETTING);
        return matcher;
    }

    @Override
    protected AgentSQLiteOpenHelper createDbHelper(Context context) {
        return new AgentPolicyHelper(context);
    }

    /**
     * Unknown URIs return null here, while the table and where lookups below throw for them.
     */
    @Override
    public String getType(Uri uri) {
        String type;
        switch (getMatcher().match(uri)) {
            case ZONE_SETTING:
                type = "vnd.android.cursor.dir/bizagent.zone.zonesetting";
                break;

            case WIFI_POINT_POLICY:
                type = "vnd.android.cursor.dir/bizagent.zone.wifipointpolicy";
                break;

            case LOCATION_POINT_POLICY:
                type = "vnd.android.cursor.dir/bizagent.zone.locationpointpolicy";
                break;

            case TIME_POLICY:
                type = "vnd.android.cursor.dir/bizagent.zone.timepolicy";
                break;

            case POLICY_SETTINGS:
                type = "vnd.android.cursor.dir/bizagent.zone.policysetting";
                break;

            case SETTING:
                type = "vnd.android.cursor.dir/bizagent.zone.setting";
                break;

            default:
                type = null;
                break;
        }

        return type;
    }

    /**
     * Turns a matched URI into its table name; for example, SETTINGS_URI maps through code 6 to
     * setting_table.
     */
    @Override
    protected String getUriTables(Uri uri) {
        String tables;
        switch (getMatcher().match(uri)) {
            case ZONE_SETTING:
                tables = ZoneColumns.ZONE_SETTING_TABLE;
                break;

            case WIFI_POINT_POLICY:
                tables = ZoneColumns.WiFI_POINT_POLICY_TABLE;
                break;

            case LOCATION_POINT_POLICY:
                tables = ZoneColumns.LOCAIONT_POINT_POLICY_TABLE;
                break;

            case TIME_POLICY:
                tables = ZoneColumns.TIME_POLICY_TABLE;
                break;

            case POLICY_SETTINGS:
                tables = ZoneColumns.POLICY_SETTING_TABLE;
                break;

            case SETTING:
                tables = ZoneColumns.SETTING_TABLE;
                break;

            default:
                throw new IllegalArgumentException();
        }
        return tables;
    }

    /**
     * The where clause is returned as given for all six tables, so callers supply any row
     * filtering themselves.
     */
    @Override
    protected String getUriWhere(Uri uri, String where) {
        switch (getMatcher().match(uri)) {
            case ZONE_SETTING:
            case WIFI_POINT_POLICY:
            case LOCATION_POINT_POLICY:
            case TIME_POLICY:
            case POLICY_SETTINGS:
            case SETTING:
                break;

            default:
                throw new IllegalArgumentException();
        }
        return where;
    }

    /**
     * Deletes through the ContentResolver with a null selection, which getUriWhere returns
     * unchanged for every table, and returns without deleting if no resolver is available. Row
     * counts are ignored, and an exception from one delete stops the loop before the remaining
     * tables.
     */
    public static void deleteAllData(Context context) {
        final ContentResolver resolver = context.getContentResolver();
        if (resolver == null) return;
        final Uri[] uris = getUris(context);
        for (Uri uri : uris) resolver.delete(uri, null, null);
    }

    @Override
    protected int getAuthorityId() {
        return AUTHORITY_ID;
    }

    /**
     * Opens the ZoneManagement database at version 1.
     */
    private static class AgentPolicyHelper extends AgentSQLiteOpenHelper {

        private final static String DATABASE_NAME = "ZoneManagement";
        private final static int DATABASE_VERSION = 1;

        public AgentPolicyHelper(Context context) {
            super(context, DATABASE_NAME, DATABASE_VERSION);
        }

        /**
         * Tables are created in an order different from getUris; with no foreign keys declared,
         * the order does not change the result.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(ZoneColumns.Sqls.CREATE_ZONE_SETTING_TABLE); // ゾーン設定
            db.execSQL(ZoneColumns.Sqls.CREATE_POLICY_SETTING_TABLE);
            db.execSQL(ZoneColumns.Sqls.CREATE_SETTING_TABLE);
            db.execSQL(ZoneColumns.Sqls.CREATE_WiFI_POINT_POLICY_TABLE);
            db.execSQL(ZoneColumns.Sqls.CREATE_LOCAIONT_POINT_POLICY_TABLE);
            db.execSQL(ZoneColumns.Sqls.CREATE_TIME_POLICY_TABLE);
        }

        /**
         * On upgrade, onCreate adds only tables that are missing; existing tables keep their rows
         * and columns, and a downgrade changes nothing.
         */
        @Override
        protected void onVersionUp(SQLiteDatabase db, int oldVersion, int newVersion) {
            onCreate(db);
        }

        @Override
        protected void onVersionDown(SQLiteDatabase db, int oldVersion, int newVersion) {}

    }
}
