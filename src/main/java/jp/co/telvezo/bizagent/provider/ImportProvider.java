/*
 * Stores XML settings documents keyed by kind in one SQLite table and exposes them through a
 * content provider that runs a permission check on every operation. onCreate builds the matcher
 * for the single data path and opens the database used by all later calls. The static helpers wrap
 * the ContentResolver: the setters turn key-value maps into XML with ImportDataXml.generateXml and
 * insert it, getImportData reads a kind's XML back and parses it with readHierarchyData, and
 * removeImportData deletes by kind.
 */
package jp.co.telvezo.bizagent.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.config.AgentPermissions;
import jp.co.telvezo.bizagent.util.ImportDataXml;

public class ImportProvider extends ContentProvider {
    private static final String TAG = "ImportProvider";

    /**
     * Resource id of the authority string; getAuthority resolves the text.
     */
    public static final int AUTHORITY_ID = R.string.authority_import;
    public static final String CONTENT_DATA_TYPE = "vnd.android.cursor.dir/bizagent.import.data";
    public static final Uri CONTENT_DATA_URI(final Context context) {
        return Uri.withAppendedPath(getContentUri(context),ImportColumns.DATA_TABLE);
    }

    private class ImportDbHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "import.db";
        /**
         * At version 1 with empty upgrade and downgrade hooks, the schema is built only by
         * onCreate.
         */
        private static final int DATABASE_VERSION = 1;

        public ImportDbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(ImportColumns.Sql.CREATE_DATA_TABLE);
        }

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
    }

    private static final int DATA_CODE = 1;

    private UriMatcher mMatcher;
    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        final Context context = getContext();
        if (context == null) return false;

        mMatcher = createMatcher(getAuthority(context));
        mDb = new ImportDbHelper(context).getWritableDatabase();

        // Reports success according to whether a database handle was obtained.
        return mDb != null;
    }

    private UriMatcher createMatcher(final String authority) {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(authority, ImportColumns.DATA_TABLE, DATA_CODE);
        return matcher;
    }

    @Override
    public String getType(Uri uri) {
        // Unknown URIs throw here, whereas query, insert, update and delete return null or 0 for
        // them.
        switch (mMatcher.match(uri)) {
        case DATA_CODE:
            return CONTENT_DATA_TYPE;
        default:
            throw new IllegalArgumentException();
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // The permission check runs before the URI is resolved, for every path.
        enforcePermission();
        final String table = getUriTables(uri);
        if (table == null) return null;

        // The selection goes to SQLite unchanged, with no grouping, having or limit.
        return mDb.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        enforcePermission();
        final String table = getUriTables(uri);
        if (table == null) return null;

        // replace is insert-or-replace: because kind is unique, storing an existing kind deletes
        // the old row and inserts a new one with a fresh _id, and one_time reverts to 0 unless the
        // values set it. It returns -1 on error, which becomes null here.
        long id = mDb.replace(table, null, values);
        if (id <= 0) return null;
        
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        enforcePermission();
        final String table = getUriTables(uri);
        if (table == null) return 0;

        return mDb.update(table, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        enforcePermission();
        final String table = getUriTables(uri);
        if (table == null) return 0;

        return mDb.delete(table, selection, selectionArgs);
    }

    /**
     * Returns null instead of throwing, so the CRUD methods can return null or 0 for unknown
     * paths.
     */
    private String getUriTables(Uri uri) {
        switch (mMatcher.match(uri)) {
        case DATA_CODE:
            return ImportColumns.DATA_TABLE;
        default:
            return null;
        }
    }
    
    /**
     * Returns null when no row has the given kind or its xml column is null; otherwise it reads
     * the first row, which the unique kind column makes the only one.
     */
    public static Map<String, Object> getImportData(final Context context, String kind) {
        Map<String, Object> map = null;
        String xml = null;

        ContentResolver resolver = context.getContentResolver();
        
        Cursor cursor = resolver.query(CONTENT_DATA_URI(context), null,
                    ImportColumns.KIND + " = ?", new String[]{kind}, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The column is looked up by name because the null projection returns all columns
                // in table order.
                xml = cursor.getString(cursor.getColumnIndex(ImportColumns.XML));
            }
            cursor.close();
        }

        if (xml != null) {
            map = ImportDataXml.readHierarchyData(xml, kind);
        }
        return map;
    }
    
    /**
     * Returns the URI of the stored row, or null when there is no context or resolver or the
     * insert fails; calling it again for the same kind replaces the earlier XML.
     */
    public static Uri setImportData(final Context context, String kind, String xml) {

        if (context == null) return null;
                
        ContentResolver resolver = context.getContentResolver();

        if (resolver == null) return null;
        
        ContentValues values = new ContentValues();
        values.put(ImportColumns.KIND, kind);
        values.put(ImportColumns.XML, xml);
        
        return resolver.insert(CONTENT_DATA_URI(context), values);
    }
    
    /**
     * Stores the values under kind company_credential; when the second value is null its key is
     * left out of the map, so the XML carries only company_code.
     */
    public static void setCompanyCredential(final Context context, String companyId,
            String companySecret) {
        
        if (context == null) return;
        
        String kind = "company_credential";
        String[] key = { "company_code",
                "certification_code" };
        
        Map<String, String> map = new HashMap<String, String>();
        map.put(key[0], companyId);
        if (companySecret != null) {
            map.put(key[1], companySecret);
        }

        String xml = ImportDataXml.generateXml(map, kind);
        ImportProvider.setImportData(context, kind, xml);        
    }
    
    public static void setRpcUrl(final Context context, String rpcUrl) {
        
        if (context == null) return;
        
        // The same string serves as both the kind and the map key, as it does in the setters
        // below.
        String kind = "rpc_url";        
        Map<String, String> map = new HashMap<String, String>();
        map.put(kind, rpcUrl);

        String xml = ImportDataXml.generateXml(map, kind);
        ImportProvider.setImportData(context, kind, xml);        
    }
    
    public static void setIsGSuiteAccount(final Context context, Boolean isGSuiteAccount) {
        
        if (context == null) return;
        // A null flag stores nothing and leaves any earlier value in place; otherwise the flag is
        // written as the text true or false.
        if (isGSuiteAccount == null) return;
        
        String kind = "is_g_suite_account";        
        Map<String, String> map = new HashMap<String, String>();
        
        if(isGSuiteAccount){
            map.put(kind, "true");
        }else{
            map.put(kind, "false");
        }

        String xml = ImportDataXml.generateXml(map, kind);
        ImportProvider.setImportData(context, kind, xml);        
    }
    
    public static void setAccountName(final Context context, String accountName) {
        
        if (context == null) return;
        
        String kind = "account_name";        
        Map<String, String> map = new HashMap<String, String>();
        map.put(kind, accountName);

        String xml = ImportDataXml.generateXml(map, kind);
        ImportProvider.setImportData(context, kind, xml);        
    }
    
    public static void setGSuiteAccountName(final Context context, String gSuiteAccountName) {
        
        if (context == null) return;
        
        String kind = "g_suite_account_name_key";        
        Map<String, String> map = new HashMap<String, String>();
        map.put(kind, gSuiteAccountName);

        String xml = ImportDataXml.generateXml(map, kind);
        ImportProvider.setImportData(context, kind, xml);        
    }
    
    /**
     * With onetime set, the clause becomes kind = ? AND one_time = 1, so a row stored by the
     * setters above, whose one_time defaults to 0, is kept. Returns the number of rows deleted.
     */
    public static int removeImportData(final Context context, String kind, boolean onetime) {
        
        ContentResolver resolver = context.getContentResolver();

        String where = ImportColumns.KIND + " = ?";

        if (onetime) {
            where += " AND " + ImportColumns.ONE_TIME + " = 1";
        }

        return resolver.delete(CONTENT_DATA_URI(context), where, new String[]{kind});
    }

    /**
     * Passes the provider's read permission to AgentPermissions for every operation, writes
     * included.
     */
    private void enforcePermission() {
        AgentPermissions.enforcePermission(getContext(), getReadPermission(), TAG);
    }

    private static final String getAuthority(final Context context) {
        return context.getString(R.string.authority_import);
    }

    private static final Uri getContentUri(final Context context) {
        return Uri.parse(ContentResolver.SCHEME_CONTENT + "://"
                + getAuthority(context));
    }
}
