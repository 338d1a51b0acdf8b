/*
 * Keeps named preference values in one SQLite table behind a content provider, opening the
 * database in device-protected storage when the direct-boot check passes so it can be read before
 * the user unlocks. The static helpers build a `name = '<key>'` filter and send it through the
 * ContentResolver to this provider. The provider checks permission, maps the single `agent_prefs`
 * path to its table, and runs the request on the helper's database. Setters update first and
 * insert only when no row changed. `applyBatch` wraps the batch in one transaction.
 */
package jp.co.telvezo.bizagent.provider.directboot;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.config.AgentPermissions;
import jp.co.telvezo.bizagent.main.directboot.DirectBootUtil;
import jp.co.telvezo.bizagent.util.BuildInfomation;

public class DirectBootAgentPrefsProvider extends ContentProvider {

    /**
     * The authority comes from a string resource, so every URI here depends on that resource value
     * as resolved by the given context.
     */
    public static final int AUTHORITY_ID = R.string.authority_prefs_directboot;
    private static final String TAG = DirectBootAgentPrefsProvider.class.getSimpleName();
    public static final String getAuthority(Context context) {
        return context.getString(AUTHORITY_ID);
    }
    public static final int AGENT_PREFS = 1;
    /**
     * The content URI is just the scheme plus the authority. `agent_prefs` is the only path
     * appended to it, and it is the only path the matcher accepts.
     */
    private static final Uri getContentUri(Context context) {
        return Uri.parse("content://" + getAuthority(context));
    }
    public static final Uri AGENT_PREFS_URI(Context context) {
        return Uri.withAppendedPath(getContentUri(context),"agent_prefs");
    }

    /**
     * Both fields are assigned in `onCreate`. Every CRUD method and `applyBatch` reads them.
     */
    private UriMatcher mMatcher;
    private DirectBootAgentPrefsHelper mHelper = null;

    @Override
    public boolean onCreate() {
        Context context = getContext();
        if (context == null) {
            return false;
        }

        // When both checks pass, the database file is created in device-protected storage.
        // Otherwise it lives in the provider's default context.
        if (BuildInfomation.isSupportedNougatApi()
                && DirectBootUtil.isDirectBootModeAvailable(context) ) {
            context = getContext().createDeviceProtectedStorageContext();
        }
        // The authority is read from the possibly switched context. It is the same resource as the
        // one the static helpers use to build their URIs.
        mMatcher = createMatcher(getAuthority(context));
        mHelper = new DirectBootAgentPrefsHelper(context);
        return true;
    }

    private UriMatcher createMatcher(String authority) {
        UriMatcher mMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        mMatcher.addURI(authority, "agent_prefs", AGENT_PREFS);
        return mMatcher;
    }

    @Override
    public String getType(Uri uri) {
        // A matched URI gets `vnd.android.cursor.dir/bizagent.prefs`. Any other URI gets null.
        if(mMatcher.match(uri)!= AGENT_PREFS){
            return null;
        }
        return ContentResolver.CURSOR_DIR_BASE_TYPE+"/bizagent.prefs";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Query, insert, update and delete all call this check. Batch operations reach it too,
        // through those methods.
        enforcePermission();
        try{
            // An unmatched URI makes `getUriTables` throw, and that exception, like a SQLite
            // error, becomes a null cursor. The static getters turn a null cursor into
            // `SQLiteException("Cursor Null")`.
            String table = getUriTables(uri);
            String where = getUriWhere(uri, selection);
            // No grouping, having or limit is applied, and the caller's selection is passed
            // through unchanged.
            return mHelper.getReadableDatabase().query(table, projection, where, selectionArgs, null,null, sortOrder,null);
        }catch (IllegalArgumentException | SQLiteException e) {
            return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        enforcePermission();
        // Checking the match before the try returns null for unknown paths without opening the
        // database.
        if(mMatcher.match(uri)!= AGENT_PREFS){
            return null;
        }
        try{
            String table = getUriTables(uri);
            // The insert returns the new row id, or -1 on failure. An id of 7 gives a result of
            // `<uri>/7`. Failures and caught exceptions fall through to null.
            long id = mHelper.getWritableDatabase().insert(table,null,values);
            if(id!=-1L){
                return Uri.withAppendedPath(uri, String.valueOf(id));
            }
        }catch (IllegalArgumentException | SQLiteException e) {
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        enforcePermission();
        if(mMatcher.match(uri)!= AGENT_PREFS){
            return 0;
        }
        try {
            String table = getUriTables(uri);
            String where = getUriWhere(uri, selection);
            // Returns 0 both when no row matches and when an exception is caught. `setPrefsData`
            // reads 0 as "key absent" and inserts.
            return mHelper.getWritableDatabase().update(table, values, where, selectionArgs);
        }catch (IllegalArgumentException | SQLiteException e) {
            return 0;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        enforcePermission();
        if(mMatcher.match(uri)!= AGENT_PREFS){
            return 0;
        }
        try {
            String table = getUriTables(uri);
            String where = getUriWhere(uri, selection);
            // A null selection deletes every row; `removeAllPrefsData` depends on this.
            return mHelper.getWritableDatabase().delete(table, where, selectionArgs);
        }catch (IllegalArgumentException | SQLiteException e) {
            return 0;
        }
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        // The database is opened before the try, so a failure to open it propagates as thrown
        // rather than being wrapped.
        SQLiteDatabase db = mHelper.getWritableDatabase();
        try {
            ContentProviderResult[] result = null;
            try {
                // `super.applyBatch` runs each operation through this provider's own insert,
                // update and delete on the same thread. Their writes therefore go into this open
                // transaction.
                db.beginTransaction();
                result = super.applyBatch(operations);

                // commit only when every operation produced a count or a uri
                boolean allResultUpdated = true;
                // An update or delete always yields a count. The only result with neither count
                // nor uri is an insert that returned null, for example on an unknown path or a -1
                // id. A single such result rolls the whole batch back. An empty list commits
                // nothing.
                for(ContentProviderResult cpr:result){
                    allResultUpdated = allResultUpdated & !(cpr.count == null && cpr.uri == null);
                }
                if(allResultUpdated){
                    db.setTransactionSuccessful();
                } else {
                    throw new OperationApplicationException("batch operation produced no result");
                }
            } finally {
                // Running in finally, this rolls back unless `setTransactionSuccessful` was
                // reached, including when an operation threw.
                db.endTransaction();
            }
            return result;
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
            throw new OperationApplicationException(sqlException);
        } catch (OperationApplicationException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new OperationApplicationException(e);
        }
    }

    /**
     * Returns true when at least one row has this exact name. The key is quoted with
     * `sqlEscapeString`, so `it's` becomes `'it''s'`. A null argument or a null cursor gives
     * false.
     */
    public static boolean contains(Context context, String key){
        if(context ==null || key == null){
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        String where = "name = " + DatabaseUtils.sqlEscapeString(key);
        Cursor cursor = resolver.query(
                Uri.withAppendedPath(DirectBootAgentPrefsProvider.getContentUri(context), "agent_prefs"),
                new String[]{"agent_prefs.value"}, // カラム
                where, // where 句
                null,
                null
        );
        if(cursor!=null){
            try {
                return cursor.getCount()>0;
            }finally {
                cursor.close();
            }
        }
        return false;
    }


    /**
     * Returns the value of the first matching row, or null when no row matches. Because names are
     * not unique and no order is given, which duplicate is returned is not fixed. A null cursor
     * throws.
     */
    public static String getPrefsDataString(Context context, String key) throws SQLiteException {
        String value = null;
        if(context ==null || key == null){
            return value;
        }
        String where = "name = " + DatabaseUtils.sqlEscapeString(key);
        Uri uri = Uri.withAppendedPath(getContentUri(context), "agent_prefs");
        String[] projection = {"agent_prefs.value"};
        Cursor cursor = context.getContentResolver().query(uri, projection, where, null, null);
        if(cursor!=null) {
            if(cursor.moveToFirst()){
                value = cursor.getString(0);
            }
            cursor.close();
        }else{
            throw new SQLiteException("Cursor Null");
        }
        return value;
    }

    /**
     * The value column is TEXT, so `getInt` relies on SQLite converting the stored text. For
     * example, `"42"` written by `setPrefsData(int)` reads back as 42.
     */
    public static int getPrefsDataInt(Context context, String key, int defaultValue) throws SQLiteException {
        if(context ==null || key == null){
            return defaultValue;
        }
        String where = "name = " + DatabaseUtils.sqlEscapeString(key);
        Uri uri = Uri.withAppendedPath(getContentUri(context), "agent_prefs");
        String[] projection = {"agent_prefs.value"};
        Cursor cursor = context.getContentResolver().query(uri, projection, where, null, null);
        if(cursor!=null) {
            if(cursor.moveToFirst()){
                // `defaultValue` is replaced only when a row exists, so a missing key returns the
                // caller's default.
                defaultValue = cursor.getInt(0);
            }
            cursor.close();
        }else{
            throw new SQLiteException("Cursor Null");
        }
        return defaultValue;
    }

    public static boolean getPrefsDataBoolean(Context context, String key, boolean defaultValue) throws SQLiteException {
        if(context ==null || key == null){
            return defaultValue;
        }
        String where = "name = " + DatabaseUtils.sqlEscapeString(key);
        Uri uri = Uri.withAppendedPath(getContentUri(context), "agent_prefs");
        String[] projection = {"agent_prefs.value"};
        Cursor cursor = context.getContentResolver().query(uri, projection, where, null, null);
        if(cursor!=null) {
            if(cursor.moveToFirst()){
                // `setPrefsData(boolean)` stores 1 or 0. Any stored value above 0 reads as true; 0
                // or a negative number reads as false.
                defaultValue = cursor.getInt(0)>0;
            }
            cursor.close();
        }else{
            throw new SQLiteException("Cursor Null");
        }
        return defaultValue;
    }

    public static long getPrefsDataLong(Context context, String key, long defaultValue) throws SQLiteException {
        if(context ==null || key == null){
            return defaultValue;
        }
        String where = "name = " + DatabaseUtils.sqlEscapeString(key);
        Uri uri = Uri.withAppendedPath(getContentUri(context), "agent_prefs");
        String[] projection = {"agent_prefs.value"};
        Cursor cursor = context.getContentResolver().query(uri, projection, where, null, null);
        if(cursor!=null) {
            if(cursor.moveToFirst()){
                // Same lookup as the int getter, read as a long so values beyond int range
                // survive.
                defaultValue = cursor.getLong(0);
            }
            cursor.close();
        }else{
            throw new SQLiteException("Cursor Null");
        }
        return defaultValue;
    }

    /**
     * Update-then-insert keeps one row per key when writes go through these setters. The update
     * rewrites every row with that name. The result reflects only the argument checks, not whether
     * a row was written.
     */
    public static boolean setPrefsData(Context context, String key, String data){
        if(context ==null || key == null || data==null){
            return false;
        }
        Uri uri = Uri.withAppendedPath(getContentUri(context), "agent_prefs");
        String where = "name = " + DatabaseUtils.sqlEscapeString(key);
        ContentValues values = new ContentValues();
        values.put("name",key);
        values.put("value",data);
        int updated = context.getContentResolver().update(uri, values, where, null);
        if(updated == 0){
            context.getContentResolver().insert(uri, values);
        }
        return true;
    }
    /**
     * A primitive value needs no null check, unlike the String overload.
     */
    public static boolean setPrefsData(Context context, String key, int data){
        if(context ==null || key == null){
            return false;
        }
        Uri uri = Uri.withAppendedPath(getContentUri(context), "agent_prefs");
        String where = "name = " + DatabaseUtils.sqlEscapeString(key);
        ContentValues values = new ContentValues();
        values.put("name",key);
        values.put("value",data);
        int updated = context.getContentResolver().update(uri, values, where, null);
        if(updated == 0){
            context.getContentResolver().insert(uri, values);
        }
        return true;
    }
    public static boolean setPrefsData(Context context, String key, boolean data){
        if(context ==null || key == null){
            return false;
        }
        Uri uri = Uri.withAppendedPath(getContentUri(context), "agent_prefs");
        String where = "name = " + DatabaseUtils.sqlEscapeString(key);
        ContentValues values = new ContentValues();
        values.put("name",key);
        // Stored as 1 or 0 to match the `> 0` test in `getPrefsDataBoolean`.
        values.put("value",data?1:0);
        int updated = context.getContentResolver().update(uri, values, where, null);
        if(updated == 0){
            context.getContentResolver().insert(uri, values);
        }
        return true;
    }
    public static boolean setPrefsData(Context context, String key, long data){
        if(context ==null || key == null){
            return false;
        }
        Uri uri = Uri.withAppendedPath(getContentUri(context), "agent_prefs");
        String where = "name = " + DatabaseUtils.sqlEscapeString(key);
        ContentValues values = new ContentValues();
        values.put("name",key);
        values.put("value",data);
        int updated = context.getContentResolver().update(uri, values, where, null);
        if(updated == 0){
            context.getContentResolver().insert(uri, values);
        }
        return true;
    }

    /**
     * Deletes every row with this name and returns true even when none existed.
     */
    public static boolean removePrefsData(Context context, String key) throws SQLiteException {
        if(context ==null || key == null){
            return false;
        }
        String where = "name = " + DatabaseUtils.sqlEscapeString(key);
        Uri uri = Uri.withAppendedPath(getContentUri(context), "agent_prefs");
        context.getContentResolver().delete(uri, where, null);
        return true;
    }

    /**
     * Passing no selection clears the whole table.
     */
    public static boolean removeAllPrefsData(Context context) throws SQLiteException {
        if(context ==null){
            return false;
        }
        Uri uri = Uri.withAppendedPath(getContentUri(context), "agent_prefs");
        context.getContentResolver().delete(uri, null, null);
        return true;
    }


    /**
     * Only the `agent_prefs` match maps to a table. Anything else throws
     * `IllegalArgumentException`, which the CRUD methods catch.
     */
    private String getUriTables(Uri uri){
        switch (mMatcher.match(uri)){
            case AGENT_PREFS:
                return "agent_prefs";
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * The selection is used unchanged for the single known path, and other paths throw as in
     * `getUriTables`.
     */
    private String getUriWhere(Uri uri, String selection){
        switch (mMatcher.match(uri)){
            case AGENT_PREFS:
                return selection;
            default:
                throw new IllegalArgumentException();
        }
    }

    private class DirectBootAgentPrefsHelper extends SQLiteOpenHelper{
        /**
         * `name` has no unique constraint, so the one-row-per-key rule rests entirely on the
         * setters. Every value, whatever its Java type, is stored in the TEXT column.
         */
        private final static String DB_TABLE_CREATE_QUERY =
                "CREATE TABLE IF NOT EXISTS agent_prefs ( " +
                        "_id INTEGER PRIMARY KEY, " +
                        "name TEXT, " +
                        "value TEXT " +
                " ); ";

        private static final int DATABASE_VERSION = 1;
        /**
         * `getDatabaseName` returns the same literal. Changing one without the other makes them
         * disagree.
         */
        private static final String DATABASE_NAME = "DirectBootAgentPrefs";


        public DirectBootAgentPrefsHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            sqLiteDatabase.execSQL(DB_TABLE_CREATE_QUERY);
        }

        // DB version が更新されたときに呼ばれる
        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion){
            // Because the create statement uses IF NOT EXISTS, an upgrade keeps the existing table
            // and its rows.
            onCreate(sqLiteDatabase);

        }

        /**
         * Overriding with an empty body stops `SQLiteOpenHelper`'s default downgrade handling,
         * which throws, and leaves the data as it is.
         */
        @Override
        public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion){
        }
    }
    public static String getDatabaseName() {
        return "DirectBootAgentPrefs";
    }

    /**
     * Passes the provider's declared read permission and the class tag to `AgentPermissions`; the
     * same read permission guards writes as well.
     */
    private void enforcePermission() {
        AgentPermissions.enforcePermission(getContext(), getReadPermission(), TAG);
    }
}
