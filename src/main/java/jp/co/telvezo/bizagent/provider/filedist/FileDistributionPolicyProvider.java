package jp.co.telvezo.bizagent.provider.filedist;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.provider.AgentContentProvider;
import jp.co.telvezo.bizagent.provider.AgentSQLiteOpenHelper;

/**
 * Content provider over the five file-distribution policy tables in the FileDistributionPolicy
 * database. Each table has one URI path with no per-row variant; file and zip contents share the
 * file content table.
 */
public class FileDistributionPolicyProvider extends AgentContentProvider {

    public static final int AUTHORITY_ID = R.string.authority_filedist;

    static public final Uri DISTRIBUTION_POLICY_URI(Context context) {
        return Uri.withAppendedPath(AgentContentProvider.getContentUri(context, AUTHORITY_ID),
                FileDistributionPolicyColumns.DISTRIBUTION_POLICY_TABLE);
    }

    static public final Uri FILE_CONTENT_POLICY_URI(Context context) {
        return Uri.withAppendedPath(AgentContentProvider.getContentUri(context, AUTHORITY_ID),
                FileDistributionPolicyColumns.FILE_CONTENT_POLICY_TABLE);
    }

    static public final Uri APK_CONTENT_POLICY_URI(Context context) {
        return Uri.withAppendedPath(AgentContentProvider.getContentUri(context, AUTHORITY_ID),
                FileDistributionPolicyColumns.APK_CONTENT_POLICY_TABLE);
    }

    static public final Uri DATE_POLICY_URI(Context context) {
        return Uri.withAppendedPath(AgentContentProvider.getContentUri(context, AUTHORITY_ID),
                FileDistributionPolicyColumns.DATE_POLICY_TABLE);
    }

    static public final Uri DAY_OF_WEEK_POLICY_URI(Context context) {
        return Uri.withAppendedPath(AgentContentProvider.getContentUri(context, AUTHORITY_ID),
                FileDistributionPolicyColumns.DAY_OF_WEEK_POLICY_TABLE);
    }

    static private final int DISTRIBUTION_POLICY = 1;
    static private final int FILE_CONTENT_POLICY = 2;
    static private final int APK_CONTENT_POLICY = 3;
    static private final int DATE_POLICY = 4;
    static private final int DAY_OF_WEEK_POLICY = 5;

    @Override
    protected UriMatcher createMatcher(String authority) {
        //不正なパスは、マッチしないように無効な値を指定
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(authority, FileDistributionPolicyColumns.DISTRIBUTION_POLICY_TABLE, DISTRIBUTION_POLICY);
        matcher.addURI(authority, FileDistributionPolicyColumns.FILE_CONTENT_POLICY_TABLE, FILE_CONTENT_POLICY);
        matcher.addURI(authority, FileDistributionPolicyColumns.APK_CONTENT_POLICY_TABLE, APK_CONTENT_POLICY);
        matcher.addURI(authority, FileDistributionPolicyColumns.DATE_POLICY_TABLE, DATE_POLICY);
        matcher.addURI(authority, FileDistributionPolicyColumns.DAY_OF_WEEK_POLICY_TABLE, DAY_OF_WEEK_POLICY);
        return matcher;
    }

    @Override
    protected AgentSQLiteOpenHelper createDbHelper(Context context) {
        return new FileDistributionPolicyHelper(context);
    }

    @Override
    public String getType(Uri uri) {
        String type;
        switch (getMatcher().match(uri)) {
            case DISTRIBUTION_POLICY:
                type = "vnd.android.cursor.dir/bizagent.filedist.distributionpolicy";
                break;

            case FILE_CONTENT_POLICY:
                type = "vnd.android.cursor.dir/bizagent.filedist.filecontentpolicy";
                break;

            case APK_CONTENT_POLICY:
                type = "vnd.android.cursor.dir/bizagent.filedist.apkcontentpolicy";
                break;

            case DATE_POLICY:
                type = "vnd.android.cursor.dir/bizagent.filedist.datepolicy";
                break;

            case DAY_OF_WEEK_POLICY:
                type = "vnd.android.cursor.dir/bizagent.filedist.dayofweekpolicy";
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
            case DISTRIBUTION_POLICY:
                tables = FileDistributionPolicyColumns.DISTRIBUTION_POLICY_TABLE;
                break;

            case FILE_CONTENT_POLICY:
                tables = FileDistributionPolicyColumns.FILE_CONTENT_POLICY_TABLE;
                break;

            case APK_CONTENT_POLICY:
                tables = FileDistributionPolicyColumns.APK_CONTENT_POLICY_TABLE;
                break;

            case DATE_POLICY:
                tables = FileDistributionPolicyColumns.DATE_POLICY_TABLE;
                break;

            case DAY_OF_WEEK_POLICY:
                tables = FileDistributionPolicyColumns.DAY_OF_WEEK_POLICY_TABLE;
                break;

            default:
                throw new IllegalArgumentException();
        }
        return tables;
    }

    @Override
    protected String getUriWhere(Uri uri, String where) {
        // This only rejects unknown URIs; the selection is returned unchanged.
        switch (getMatcher().match(uri)) {
            case DISTRIBUTION_POLICY:
            case FILE_CONTENT_POLICY:
            case APK_CONTENT_POLICY:
            case DATE_POLICY:
            case DAY_OF_WEEK_POLICY:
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

    private static class FileDistributionPolicyHelper extends AgentSQLiteOpenHelper {

        /**
         * Database file name; changing it starts from an empty database.
         */
        private final static String DATABASE_NAME = "FileDistributionPolicy";

        /**
         * 1: first tables, 2: internal_storage_enabled, 3: distribution_type and the retry
         * columns, 4: start_time_delay and redistributed_at, 5: file_partition_num.
         */
        private final static int DATABASE_VERSION = 5;

        public FileDistributionPolicyHelper(Context context) {
            super(context, DATABASE_NAME, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The CREATE statements already hold every column the ALTERs add.
            db.execSQL(FileDistributionPolicyColumns.Sqls.CREATE_DISTRIBUTION_POLICY_TABLE);
            db.execSQL(FileDistributionPolicyColumns.Sqls.CREATE_DATE_POLICY_TABLE);
            db.execSQL(FileDistributionPolicyColumns.Sqls.CREATE_DAY_OF_WEEK_POLICY_TABLE);
            db.execSQL(FileDistributionPolicyColumns.Sqls.CREATE_FILE_CONTENT_POLICY_TABLE);
            db.execSQL(FileDistributionPolicyColumns.Sqls.CREATE_APK_CONTENT_POLICY_TABLE);
        }

        @Override
        protected void onVersionUp(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Each ALTER runs once, for databases created before its version.
            if (oldVersion < 2) {
                db.execSQL(FileDistributionPolicyColumns.Sqls.ALTER_ADD_INTERNAL_STORAGE_ENABLED);
            }
            if (oldVersion < 3) {
                db.execSQL(FileDistributionPolicyColumns.Sqls.ALTER_ADD_DISTRIBUTION_TYPE);
                db.execSQL(FileDistributionPolicyColumns.Sqls.ALTER_ADD_MAX_RETRY_COUNT);
                db.execSQL(FileDistributionPolicyColumns.Sqls.ALTER_ADD_CURRENT_RETRY_COUNT);
                db.execSQL(FileDistributionPolicyColumns.Sqls.ALTER_ADD_RETRY_INTERVAL_CAP);
                db.execSQL(FileDistributionPolicyColumns.Sqls.ALTER_ADD_RETRY_INTERVAL_BASE);
                db.execSQL(FileDistributionPolicyColumns.Sqls.ALTER_ADD_RETRY_INTERVAL_DISPERSION_COEFFICIENT);
            }
            if (oldVersion < 4) {
                db.execSQL(FileDistributionPolicyColumns.Sqls.ALTER_ADD_START_TIME_DELAY);
                db.execSQL(FileDistributionPolicyColumns.Sqls.ALTER_ADD_REDISTRIBUTED_AT);
            }
            if (oldVersion < 5) {
                db.execSQL(FileDistributionPolicyColumns.Sqls.ALTER_ADD_FILE_PARTITION_NUM);
            }
        }

        /**
         * On downgrade the tables are dropped and created again, so the policies are lost.
         */
        @Override
        protected void onVersionDown(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL(FileDistributionPolicyColumns.Sqls.DROP_DISTRIBUTION_POLICY_TABLE);
            db.execSQL(FileDistributionPolicyColumns.Sqls.DROP_DATE_POLICY_TABLE);
            db.execSQL(FileDistributionPolicyColumns.Sqls.DROP_DAY_OF_WEEK_POLICY_TABLE);
            db.execSQL(FileDistributionPolicyColumns.Sqls.DROP_FILE_CONTENT_POLICY_TABLE);
            db.execSQL(FileDistributionPolicyColumns.Sqls.DROP_APK_CONTENT_POLICY_TABLE);
            onCreate(db);
        }

    }
}
