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
import android.provider.BaseColumns;

import jp.co.telvezo.bizagent.R;

/**
 * ウィルスバスター MDM　ログ Provider
 *
 *
 */
public class AntivirusLogProvider extends ContentProvider {
	//==============================================================================================
	// 定数
	//==============================================================================================
	public static final int AUTHORITY_ID = R.string.authority_antiviruslog;

	//==============================================================================================
	// ログデータベースのURI
	//==============================================================================================
	public static final Uri TMMS_THREAT_INFO_URI(Context context) { return Uri.withAppendedPath(getContentUri(context), DataBaseTables.TMMS_THREAT_INFO); }
	public static final Uri TMMS_SCAN_TIME_URI(Context context) { return Uri.withAppendedPath(getContentUri(context), DataBaseTables.TMMS_SCAN_TIME); }

	//==============================================================================================
	// メンバー変数
	//==============================================================================================
	private UriMatcher mMatcher;
	/**
	 * Opened once in onCreate and reused by every operation without being closed here, so all four
	 * operations depend on onCreate having run first.
	 */
	private SQLiteDatabase mDb;

	/**
	 * 生成時処理
	 */
	@Override public boolean onCreate() {
		// Without a context neither the authority string nor the database file can be reached, so
		// creation reports failure.
		Context context = getContext();
		if (context == null) {
			return false;
		}

		mMatcher = createMatcher(getAuthority(context));
		// getWritableDatabase creates the antiviruslog file on first use and runs the helper's
		// onCreate, so both tables exist before any query arrives.
		mDb = (new AuthInfoHelper(context)).getWritableDatabase();
		return true;
	}

	/**
	 * ログ用のURIマッチャーを作成する
	 *
	 * @return URIマッチャー
	 */
	private UriMatcher createMatcher(String authority) {
		// NO_MATCH makes match() return -1 for any URI not added below, which differs from the
		// type codes 0 and 1 and so reaches the default branches.
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI(authority, DataBaseTables.TMMS_THREAT_INFO, UriType.TMMS_THREAT_INFO_URI);
		matcher.addURI(authority, DataBaseTables.TMMS_SCAN_TIME, UriType.TMMS_SCAN_TIME_URI);
		return matcher;
	}

	/**
	 * MIMEタイプを取得
	 *
	 * @param uri
	 * @return MIMEタイプ
	 * @see android.content.ContentProvider#getType(android.net.Uri)
	 */
	@Override public String getType(Uri uri) {
		// The table name is appended with no separator, so a threat URI yields
		// vnd.android.cursor.dir/bizagent.antiviruslogtmms_threat_info; an unmatched URI gives
		// null.
		String base = "vnd.android.cursor.dir/bizagent.antiviruslog";
		switch (mMatcher.match(uri)) {
			case UriType.TMMS_THREAT_INFO_URI:
				return base + DataBaseTables.TMMS_THREAT_INFO;
			case UriType.TMMS_SCAN_TIME_URI:
				return base + DataBaseTables.TMMS_SCAN_TIME;
			default:
				return null;
		}
	}

	/**
	 * 照会
	 *
	 * @param uri
	 * @param projection
	 * @param selection
	 * @param selectionArgs
	 * @param sortOrder
	 * @return Cursor（取得エラー時はnull）
	 * @see android.content.ContentProvider#query(android.net.Uri, java.lang.String[], java.lang.String, java.lang.String[], java.lang.String)
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
	                    String[] selectionArgs, String sortOrder)
	{
		// Unknown URIs return null here, before the try block, so no exception is raised for them.
		if (!checkUri(uri)) {
			return null;
		}

		try {
			String tables = getUriTables(uri);
			String where = getUriWhere(uri, selection);
			// A sort order of the form "limit N", as AntivirusLogManager passes, is a row limit.
			String limit = null;
			// Example: sortOrder "limit 20" gives limit "20" and no ORDER BY; because the whole
			// string is consumed, a caller cannot combine an ordering with a limit through this
			// path.
			if (sortOrder != null && sortOrder.startsWith("limit ")) {
				limit = sortOrder.substring("limit ".length());
				sortOrder = null;
			}
			// groupBy and having are fixed to null; the returned cursor belongs to the caller, who
			// must close it.
			return mDb.query(tables, projection, where, selectionArgs,
					null, null, sortOrder, limit);
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}
		catch (SQLiteException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 挿入
	 *
	 * @param uri
	 * @param values
	 * @return Uri（挿入エラー時はnull）
	 * @see android.content.ContentProvider#insert(android.net.Uri, android.content.ContentValues)
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (!checkUri(uri)) {
			return null;
		}

		try {
			String tables = getUriTables(uri);

			// insert returns the new row id, which is the _id column because it is declared
			// INTEGER PRIMARY KEY, or -1 when SQLite rejects the row.
			long id = mDb.insert(tables, null, values);
			if (id != -1) {
				// Example: id 7 on .../tmms_threat_info gives .../tmms_threat_info/7; that longer
				// path has no pattern in the matcher, so passing it back to query, update or
				// delete is rejected.
				return Uri.withAppendedPath(uri, String.valueOf(id));
			}
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}
		catch (SQLiteException e) {
			e.printStackTrace();
			return null;
		}

		return null;
	}

	/**
	 * 更新
	 *
	 * @param uri
	 * @param values
	 * @param selection
	 * @param selectionArgs
	 * @return 更新件数
	 * @see android.content.ContentProvider#update(android.net.Uri, android.content.ContentValues, java.lang.String, java.lang.String[])
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
	                  String[] selectionArgs)
	{
		if (!checkUri(uri)) {
			return 0;
		}

		try {
			String tables = getUriTables(uri);
			String where = getUriWhere(uri, selection);

			// Returns the number of changed rows; a null where clause updates every row of the
			// table.
			return mDb.update(tables, values, where, selectionArgs);
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
			return 0;
		}
		catch (SQLiteException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 削除
	 *
	 * @param uri
	 * @param selection
	 * @param selectionArgs
	 * @return 更新件数
	 * @see android.content.ContentProvider#delete(android.net.Uri, java.lang.String, java.lang.String[])
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		if (!checkUri(uri)) {
			return 0;
		}
		try {
			String tables = getUriTables(uri);
			String where = getUriWhere(uri, selection);

			// A null where clause deletes all rows of the table, and the count of removed rows is
			// returned.
			return mDb.delete(tables, where, selectionArgs);
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
			return 0;
		}
		catch (SQLiteException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * URIからテーブル名を取得
	 *
	 * @param uri uri
	 * @return テーブル名
	 */
	private String getUriTables(Uri uri) {
		// Shared by all four operations to turn a matched URI into its table; any other URI throws
		// IllegalArgumentException, which each operation catches.
		switch (mMatcher.match(uri)) {
			case UriType.TMMS_THREAT_INFO_URI: return DataBaseTables.TMMS_THREAT_INFO;
			case UriType.TMMS_SCAN_TIME_URI: return DataBaseTables.TMMS_SCAN_TIME;
		}
		throw new IllegalArgumentException();
	}

	/**
	 * URIからWHERE句を取得
	 *
	 * @param uri uri
	 * @param where 元のWHERE句
	 * @return WHERE句
	 */
	private String getUriWhere(Uri uri, String where) {
		// Both tables pass the caller's selection through unchanged; the switch only rejects URIs
		// the matcher does not know.
		switch (mMatcher.match(uri)) {
			case UriType.TMMS_THREAT_INFO_URI: return  where;
			case UriType.TMMS_SCAN_TIME_URI: return  where;
		}
		throw new IllegalArgumentException();
	}

	/**
	 * Uriの正規チェック
	 * @param uri
	 *
	 * @return true : 正規
	 */
	private boolean checkUri(Uri uri) {
		switch (mMatcher.match(uri)) {
			case UriType.TMMS_THREAT_INFO_URI: return true;
			case UriType.TMMS_SCAN_TIME_URI: return true;
		}
		return false;
	}

	//==============================================================================================
	// テーブル名定義
	//==============================================================================================
	private static class DataBaseTables {
		/** 脅威情報 */
		public static final String TMMS_THREAT_INFO = "tmms_threat_info";
		/** スキャン時刻情報 */
		public static final String TMMS_SCAN_TIME = "tmms_scan_time";
	}

	//==============================================================================================
	// CP内URIタイプ定義
	//==============================================================================================
	private static class UriType {
		/** 脅威情報 */
		public static final int TMMS_THREAT_INFO_URI = 0;
		/** スキャン時刻情報 */
		public static final int TMMS_SCAN_TIME_URI = 1;
	}

	//==============================================================================================
	// URI取得
	//==============================================================================================

	/** オーソリティを取得 */
	private static final String getAuthority(Context context) {
		// The same authority string feeds both the matcher and the public URI builders, so the
		// paths they use stay in step.
		return context.getString(AUTHORITY_ID);
	}

	private static final Uri getContentUri(Context context) {
		return Uri.parse("content://" + getAuthority(context));
	}

	//==============================================================================================
	// AntiVirusLog　データベース ヘルパー
	//==============================================================================================
	private class AuthInfoHelper extends SQLiteOpenHelper {

		/**
		 * Raising this version makes onUpgrade run, which only creates missing tables and leaves
		 * existing columns as they are.
		 */
		private static final int DATABASE_VERSION = 1;
		private static final String DATABASE_NAME = "antiviruslog";

		public AuthInfoHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/** 初回生成 */
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(SQLInstructions.CREATE_TMMS_THREAT_INFO_TABLE);
			db.execSQL(SQLInstructions.CREATE_TMMS_SCAN_TIME_TABLE);
		}

		/** アップグレード */
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Both CREATE statements use IF NOT EXISTS, so rerunning onCreate adds only absent
			// tables and never alters or clears existing ones.
			onCreate(db);
		}

		/** 未使用 */
		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

	}

	//==============================================================================================
	// SQL定義
	//==============================================================================================
	private static class SQLInstructions {
		/** 脅威情報テーブル作成 */
		public static final String CREATE_TMMS_THREAT_INFO_TABLE =
				"CREATE TABLE IF NOT EXISTS " + DataBaseTables.TMMS_THREAT_INFO + " ( "
						+ DataTables.TMMS_THREAT_INFO._ID + " INTEGER PRIMARY KEY, "
						+ DataTables.TMMS_THREAT_INFO.NOTIFY_STATE + " INTEGER NOT NULL DEFAULT 0, "
						+ DataTables.TMMS_THREAT_INFO.THREAT_FILE_PATH + " TEXT, "
						+ DataTables.TMMS_THREAT_INFO.THREAT_NAME + " TEXT, "
						+ DataTables.TMMS_THREAT_INFO.SCAN_TYPE + " TEXT, "
						+ DataTables.TMMS_THREAT_INFO.DETECTED_DATE + " INTEGER );";
		/** スキャン時刻情報テーブル作成 */
		public static final String CREATE_TMMS_SCAN_TIME_TABLE =
				"CREATE TABLE IF NOT EXISTS " + DataBaseTables.TMMS_SCAN_TIME + " ( "
						+ DataTables.TMMS_SCAN_TIME._ID + " INTEGER PRIMARY KEY, "
						+ DataTables.TMMS_SCAN_TIME.SCAN_TYPE + " TEXT, "
						+ DataTables.TMMS_SCAN_TIME.START_STOP_TYPE + " INTEGER, "
						+ DataTables.TMMS_SCAN_TIME.SCAN_DATE + " INTEGER );";

	}

	//==============================================================================================
	// テーブル カラム定義
	//==============================================================================================
	public static class DataTables {
		/** 脅威情報 */
		public static class TMMS_THREAT_INFO implements BaseColumns  {
			/**
			 * These column names are shared by the CREATE statement and by callers building
			 * ContentValues, and _ID comes from BaseColumns. notify_state is NOT NULL with default
			 * 0, so an insert that omits it stores 0.
			 */
			public static final String NOTIFY_STATE = "notify_state";
			public static final String THREAT_FILE_PATH = "threat_file_path";
			public static final String THREAT_NAME = "threat_name";
			public static final String SCAN_TYPE = "scan_type";
			public static final String DETECTED_DATE = "detected_date";
		}
		/** スキャン時刻情報 */
		public static class TMMS_SCAN_TIME implements BaseColumns  {
			/**
			 * scan_type reuses the threat table's column name, while start_stop_type and scan_date
			 * exist only in this table.
			 */
			public static final String SCAN_TYPE = "scan_type";
			public static final String START_STOP_TYPE = "start_stop_type";
			public static final String SCAN_DATE = "scan_date";
		}
	}


}
