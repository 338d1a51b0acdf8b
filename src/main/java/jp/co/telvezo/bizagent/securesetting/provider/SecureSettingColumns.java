/*
 * Holds the schema and addressing for a settings content provider: table names, column names,
 * projections, content URIs, and the SQL that creates, alters and drops each table. Every URI
 * helper gets the authority from a string resource through getContentUri, so it needs a Context
 * and parses a new Uri on each call. Column constants feed both the projections and the DDL in
 * Sqls, so renaming one changes both, except where a table or path name is written out literally.
 * Simple supplies the 0/1 integers stored in flag-like columns.
 */
package jp.co.telvezo.bizagent.securesetting.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import jp.co.telvezo.bizagent.R;

/**
 * Implements BaseColumns only to inherit _ID. Every table here uses _ID as its INTEGER PRIMARY KEY
 * AUTOINCREMENT row id, and with AUTOINCREMENT SQLite does not reuse the ids of deleted rows.
 */
public final class SecureSettingColumns implements BaseColumns {


    //テーブル一覧を生成
    public static final String TABLE_NAME_ENTRY_DATA = "entry_data";
    public static final String TABLE_NAME_CATEGORIES = "categories";
    public static final String TABLE_NAME_PROTECTION_APPS = "protection_apps";
    public static final String TABLE_NAME_MENU_BLACK_LIST = "menu_black_list";
    public static final String TABLE_NAME_PERMITTED_DATA = "permitted_data";
    /**
     * The Java name says FLAGS but the table is called flags_data; the URIs and the DDL both go
     * through this constant.
     */
    public static final String TABLE_NAME_FLAGS = "flags_data";

    public static final String TABLE_NAME_MASTER_FILE_PARAM = "master_file_param";

    public static final String TABLE_NAME_PREFS = "prefs";

    /**
     * Holds the resource id of the authority string, not the authority text; getAuthority resolves
     * the text with Context.getString.
     */
    public static final int AUTHORITY_ID = R.string.authority_securesetting;

    //コンテント構成
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.jp.co.optim.bizagent.securesetting.provider.settings";

    /**
     * Paired with CONTENT_TYPE. The vnd.android.cursor.dir prefix marks a set of rows and
     * vnd.android.cursor.item marks a single row, the two MIME forms a content provider reports.
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.jp.co.optim.bizagent.securesetting.provider.settings";

    public static final int ENTRY_DATA_ID_PATH_POSITION = 1;
    public static final int CATEGORIES_ID_PATH_POSITION = 1;
    public static final int PROTECTION_APPS_PATH_POSITION = 1;

    public static final int MENU_BLACK_LIST_PATH_POSITION = 1;

    public static final int PERMITTED_DATA_PATH_POSITION = 1;

    public static final int FLAGS_PATH_POSITION = 1;

    //テーブル名を生成
    public static final String TABLE_NAME_BLOCK_LIST = "block_list";

    // アクセスのURIを生成
    public static final Uri CATEGORIES_URI(Context context) {
        return Uri.parse(getContentUri(context) + "/" + TABLE_NAME_CATEGORIES);
    }

    public static final Uri CATEGORIES_ID_URI_PATTERN(Context context) {
        // Adds a literal # segment, the UriMatcher placeholder for a numeric segment, so this form
        // stands for one row such as categories/12 rather than the whole table.
        return Uri.parse(getContentUri(context) + "/" + TABLE_NAME_CATEGORIES + "/#");
    }

    public static final Uri ENTRY_DATA_URI(Context context) {
        return Uri.parse(getContentUri(context) + "/" + TABLE_NAME_ENTRY_DATA);
    }

    public static final Uri ENTRY_DATA_ID_URI_PATTERN(Context context) {
        return Uri.parse(getContentUri(context) + "/" + TABLE_NAME_ENTRY_DATA + "/#");
    }

    public static final Uri PROTECTION_APPS_URI(Context context) {
        return Uri.parse(getContentUri(context) + "/" + TABLE_NAME_PROTECTION_APPS);
    }

    /**
     * Built the same way as the ID patterns, ending in the # segment, even though the name has no
     * ID in it.
     */
    public static final Uri PROTECTION_APPS_URI_PATTERN(Context context) {
        return Uri.parse(getContentUri(context) + "/" + TABLE_NAME_PROTECTION_APPS + "/#");
    }

    public static final Uri MENU_BLACK_LIST_URI(Context context) {
        return Uri.parse(getContentUri(context) + "/" + TABLE_NAME_MENU_BLACK_LIST);
    }

    public static final Uri MENU_BLACK_LIST_URI_PATTERN(Context context) {
        return Uri.parse(getContentUri(context) + "/" + TABLE_NAME_MENU_BLACK_LIST + "/#");
    }

    public static final Uri PERMITTED_DATA_URI(Context context) {
        return Uri.parse(getContentUri(context) + "/" + TABLE_NAME_PERMITTED_DATA);
    }

    public static final Uri PERMITTED_DATA_URI_PATTERN(Context context) {
        return Uri.parse(getContentUri(context) + "/" + TABLE_NAME_PERMITTED_DATA + "/#");
    }

    public static final Uri FLAGS_URI(Context context) {
        return Uri.parse(getContentUri(context) + "/" + TABLE_NAME_FLAGS);
    }

    public static final Uri FLAGS_PATTERN(Context context) {
        return Uri.parse(getContentUri(context) + "/" + TABLE_NAME_FLAGS + "/#");
    }

    /**
     * master_file_param has a table URI but no # row pattern or path position here.
     */
    public static final Uri MASTER_FILE_PARAM_URI(Context context) {
        return Uri.parse(getContentUri(context) + "/" + TABLE_NAME_MASTER_FILE_PARAM);
    }

    public static final Uri BLOCK_LIST_URI(Context context) {
        // The block_list segment is written literally rather than taken from
        // TABLE_NAME_BLOCK_LIST, so the two must be kept equal by hand.
        return Uri.parse(getContentUri(context) + "/block_list");
    }

    public static final Uri PREFS_URI(Context context) {
        // As with block_list, the literal prefs must match TABLE_NAME_PREFS and the literal in
        // CREATE_PREFS_TABLE.
        return Uri.parse(getContentUri(context) + "/prefs");
    }


    //column
    public static final String COLUMN_PARENT = "parent";
    public static final String COLUMN_DISPLAY_ORDER = "display_order";
    /**
     * identifier is declared INTEGER in entry_data, permitted_data and flags_data but TEXT in
     * categories and menu_black_list, so its stored type depends on the table.
     */
    public static final String COLUMN_IDENTIFIER = "identifier";
    public static final String COLUMN_PACKAGE = "package";
    public static final String COLUMN_ACTIVITY = "activity";
    public static final String COLUMN_FRAGMENT = "fragment";
    /**
     * simple and no_icon hold Simple.FALSE or Simple.TRUE as integers and default to 0 in the DDL.
     */
    public static final String COLUMN_SIMPLE = "simple";
    public static final String COLUMN_AFFINITY = "affinity";
    public static final String COLUMN_NO_ICON = "no_icon";
    public static final String COLUMN_DEFAULT_LABEL = "default_label";

    public static final String COLUMN_CLASS = "class";
    public static final String COLUMN_FIELD = "field";

    /**
     * key and value form the pairs in both master_file_param and prefs. key is NOT NULL and value
     * may be null, and neither table has a unique constraint, so the schema does not stop
     * duplicate keys.
     */
    public static final String COLUMN_KEY = "key";
    public static final String COLUMN_VALUE = "value";


    /**
     * Lists the entry_data columns in the same order as CREATE_ENTRY_DATA_TABLE, so a cursor from
     * this projection has _ID at index 0 and default_label at index 10.
     */
    public static final String[] ENTRY_DATA_ALL_PROJECTION = new String[]{
            _ID,
            COLUMN_PARENT,
            COLUMN_DISPLAY_ORDER,
            COLUMN_IDENTIFIER,
            COLUMN_PACKAGE,
            COLUMN_ACTIVITY,
            COLUMN_FRAGMENT,
            COLUMN_SIMPLE,
            COLUMN_AFFINITY,
            COLUMN_NO_ICON,
            COLUMN_DEFAULT_LABEL
    };

    public static final String[] PROTECTION_APPS_ALL_PROJECTION = new String[]{
            _ID,
            COLUMN_PACKAGE
    };

    public static final String[] MENU_BLACK_LIST_ALL_PROJECTION = new String[]{
            _ID,
            COLUMN_IDENTIFIER
    };

    public static final String[] PERMITTED_DATA_ALL_PROJECTION = new String[]{
            _ID,
            COLUMN_IDENTIFIER,
            COLUMN_PACKAGE,
            COLUMN_ACTIVITY
    };

    public static final String[] FLAGS_ALL_PROJECTION = new String[]{
            _ID,
            COLUMN_IDENTIFIER,
            COLUMN_PACKAGE,
            COLUMN_CLASS,
            COLUMN_FIELD
    };

    /**
     * block_list rows are identified by a package and class pair, and both are NOT NULL in the
     * DDL.
     */
    public static final String[] BLOCK_LIST_PROJECTION = new String[]{
            _ID,
            COLUMN_PACKAGE,
            COLUMN_CLASS
    };

    static final String getAuthority(Context context) {
        // Returns the authority text for the current configuration; AUTHORITY_ID names the same
        // resource.
        return context.getString(R.string.authority_securesetting);
    }

    static final Uri getContentUri(Context context) {
        return Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + getAuthority(context));
    }


    /**
     * SQL
     */
    static class Sqls {

        /**
         * The three ALTER statements add columns to an entry_data table created without them.
         * CREATE_ENTRY_DATA_TABLE already has all three, and SQLite rejects ADD for a column that
         * already exists, so each statement may run only on a table that lacks that column. The
         * doubled space after TABLE is harmless.
         */
        static final String ALTER_ADD_AFFINITY = "ALTER TABLE " + " " + TABLE_NAME_ENTRY_DATA + " ADD " + COLUMN_AFFINITY + " TEXT ";
        /**
         * SQLite needs a non-null default to add a NOT NULL column, so existing rows receive 0,
         * the same value as Simple.FALSE.
         */
        public static final String ALTER_ADD_NO_ICON = "ALTER TABLE " + " " + TABLE_NAME_ENTRY_DATA + " ADD " + COLUMN_NO_ICON + " INTEGER NOT NULL DEFAULT 0 ";

        // adds the default_label column
        public static final String ALTER_ADD_DEFAULT_LABEL = "ALTER TABLE " + " " + TABLE_NAME_ENTRY_DATA + " ADD " + COLUMN_DEFAULT_LABEL + " TEXT ";
        //テーブル作成DDL動作
        static final String CREATE_ENTRY_DATA_TABLE =
                " CREATE TABLE IF NOT EXISTS " + TABLE_NAME_ENTRY_DATA + " ( " +
                        _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        COLUMN_PARENT + " TEXT NOT NULL, " +
                        COLUMN_DISPLAY_ORDER + " INTEGER, " +
                        COLUMN_IDENTIFIER + " INTEGER NOT NULL, " +
                        COLUMN_PACKAGE + " TEXT NOT NULL, " +
                        COLUMN_ACTIVITY + " TEXT NOT NULL, " +
                        COLUMN_FRAGMENT + " TEXT, " +
                        COLUMN_SIMPLE + " INTEGER NOT NULL " + "DEFAULT " + Simple.FALSE + " , " +
                        COLUMN_AFFINITY + " TEXT, " +
                        COLUMN_NO_ICON + " INTEGER NOT NULL " + "DEFAULT " + Simple.FALSE + " , " +
                        COLUMN_DEFAULT_LABEL + " TEXT " +
                        " ); ";

        /**
         * With IF EXISTS, each DROP succeeds even if the table was never created. With IF NOT
         * EXISTS, the CREATE statements can run again without error, but an existing entry_data
         * keeps its old columns until the ALTER statements add them.
         */
        static final String DROP_ENTRY_DATA_TABLE = " DROP TABLE IF EXISTS " + TABLE_NAME_ENTRY_DATA + " ; ";

        //CATEGORIES
        static final String CREATE_CATEGORIES_TABLE =
                " CREATE TABLE IF NOT EXISTS " + TABLE_NAME_CATEGORIES + " ( " +
                        _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        COLUMN_IDENTIFIER + " TEXT NOT NULL, " +
                        COLUMN_PARENT + " TEXT, " +
                        COLUMN_DISPLAY_ORDER + " INTEGER " +
                        " ); ";
        /**
         * categories.parent may be null, while entry_data.parent is NOT NULL.
         */
        static final String DROP_CATEGORIES_TABLE = " DROP TABLE IF EXISTS " + TABLE_NAME_CATEGORIES + " ; ";

        //PROTECTION_APPS
        static final String CREATE_PROTECTION_APPS_TABLE =
                " CREATE TABLE IF NOT EXISTS " + TABLE_NAME_PROTECTION_APPS + " ( " +
                        _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        COLUMN_PACKAGE + " TEXT NOT NULL " +
                        " ); ";
        /**
         * protection_apps holds only package names, one per row, with no uniqueness constraint.
         */
        static final String DROP_PROTECTION_APS_TABLE = " DROP TABLE IF EXISTS " + TABLE_NAME_PROTECTION_APPS + " ; ";

        //MENU_BLACK_LIST
        static final String CREATE_MENU_BLACK_LIST_TABLE =
                " CREATE TABLE IF NOT EXISTS " + TABLE_NAME_MENU_BLACK_LIST + " ( " +
                        _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        COLUMN_IDENTIFIER + " TEXT NOT NULL " +
                        " ); ";
        /**
         * menu_black_list rows hold only a TEXT identifier.
         */
        static final String DROP_MENU_BLACK_LIST_TABLE = " DROP TABLE IF EXISTS " + TABLE_NAME_MENU_BLACK_LIST + " ; ";

        //PERMITTED_DATA
        static final String CREATE_PERMITTED_DATA_TABLE =
                " CREATE TABLE IF NOT EXISTS " + TABLE_NAME_PERMITTED_DATA + " ( " +
                        _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        COLUMN_IDENTIFIER + " INTEGER NOT NULL, " +
                        COLUMN_PACKAGE + " TEXT NOT NULL, " +
                        COLUMN_ACTIVITY + " TEXT " +
                        " ); ";
        /**
         * permitted_data.activity may be null, unlike entry_data.activity.
         */
        static final String DROP_PERMITTED_DATA_TABLE = " DROP TABLE IF EXISTS " + TABLE_NAME_PERMITTED_DATA + " ; ";

        //FLAGS
        static final String CREATE_FLAGS_TABLE =
                " CREATE TABLE IF NOT EXISTS " + TABLE_NAME_FLAGS + " ( " +
                        _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        COLUMN_IDENTIFIER + " INTEGER NOT NULL, " +
                        COLUMN_AFFINITY + " TEXT, " +
                        COLUMN_PACKAGE + " TEXT NOT NULL, " +
                        COLUMN_CLASS + " TEXT NOT NULL, " +
                        COLUMN_FIELD + " TEXT NOT NULL " +
                        " ); ";
        /**
         * flags_data also carries an optional affinity column, which FLAGS_ALL_PROJECTION does not
         * list.
         */
        static final String DROP_FLAGS_TABLE = " DROP TABLE IF EXISTS " + TABLE_NAME_FLAGS + " ; ";


        //MASTER_FILE_PARAM
        static final String CREATE_MASTER_FILE_PARAM_TABLE =
                " CREATE TABLE IF NOT EXISTS " + TABLE_NAME_MASTER_FILE_PARAM + " ( " +
                        _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        COLUMN_KEY + " TEXT NOT NULL, " +
                        COLUMN_VALUE + " TEXT " +
                        " ); ";

        /**
         * master_file_param has the same key/value layout as prefs but is a separate table.
         */
        static final String DROP_MASTER_FILE_PARAM_TABLE = " DROP TABLE IF EXISTS " + TABLE_NAME_MASTER_FILE_PARAM + " ; ";


        //BLOCK_LIST
        static final String CREATE_BLOCK_LIST_TABLE =
                " CREATE TABLE IF NOT EXISTS " + TABLE_NAME_BLOCK_LIST + " ( " +
                        _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        COLUMN_PACKAGE + " TEXT NOT NULL, " +
                        COLUMN_CLASS + " TEXT NOT NULL " +
                        " ); ";

        static final String DROP_BLOCK_LIST_TABLE = " DROP TABLE IF EXISTS " + TABLE_NAME_BLOCK_LIST +";";

        //PREFS
        static final String CREATE_PREFS_TABLE = " CREATE TABLE IF NOT EXISTS prefs ( " +
                _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COLUMN_KEY + " TEXT NOT NULL, " +
                COLUMN_VALUE + " TEXT " +
                " ); ";

        /**
         * Like CREATE_PREFS_TABLE, this names prefs literally instead of using TABLE_NAME_PREFS.
         */
        static final String DROP_PREFS_TABLE = " DROP TABLE IF EXISTS prefs ; ";
    }

    /**
     * SQLite has no boolean type, so flags are stored as integers. FALSE is also concatenated into
     * the DDL text, producing DEFAULT 0.
     */
    public static class Simple {
        public static final int FALSE = 0;
        public static final int TRUE = 1;
    }


}
