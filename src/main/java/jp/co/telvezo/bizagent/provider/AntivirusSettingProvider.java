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

/**
 * アンチウイルス設定 Provider
 *
 *
 */
public class AntivirusSettingProvider extends ContentProvider {

	//==============================================================================================
	// 定数
	//==============================================================================================
	public static final int AUTHORITY_ID = R.string.authority_antivirussetting;

	// ================================================================================
	// CP内URIタイプ定義
	// ================================================================================
	public static final int VIRUS_BUSTER_SETTING = 1;
	/**
	 * Match codes 1 and 2 differ from UriMatcher.NO_MATCH (-1), so unknown URIs fall through to
	 * the default branches.
	 */
	public static final int VIRUS_BUSTER_SETUP_SETTING = 2;
	//==============================================================================================
	// 内部変数
	//==============================================================================================
	private UriMatcher mMatcher;
	/**
	 * Opened once in onCreate and shared by every operation.
	 */
	private SQLiteDatabase mDb;

	/**
	 * 生成時処理
	 */
	@Override
	public boolean onCreate() {
		// Without a context the authority and database cannot be reached, so creation reports
		// failure.
		Context context = getContext();
		if (context == null) {
			return false;
		}

		mMatcher = createMatcher(getAuthority(context));
		// The first open creates the database and runs the helper's onCreate, which builds both
		// tables from AntivirusSettingColumns.Sqls.
		mDb = (new AntivirusSettingHelper(context)).getWritableDatabase();

		return true;
	}

	// ==============================================================================================
	// ウィルスバスター設定URI
	// ==============================================================================================
	/**
	 * ウィルスバスター設定のURIを取得する
	 *
	 * @return ウィルスバスター設定のURI
	 */
	public static final Uri VIRUS_BUSTER_SETTING_URI(Context context) {
		return Uri.withAppendedPath(getContentUri(context), AntivirusSettingColumns.VIRUS_BUSTER_SETTING_TABLE);
	}

	/**
	 * ウィルスバスターセットアップ設定のURIを取得する
	 *
	 * @return ウィルスバスターセットアップ設定のURI
	 */
	public static final Uri VIRUS_BUSTER_SETUP_SETTING_URI(Context context) {
		return Uri.withAppendedPath(getContentUri(context), AntivirusSettingColumns.VIRUS_BUSTER_SETUP_SETTING_TABLE);
	}

	/**
	 * UriMatcher用のURIを配列で返す
	 *
	 * @return UriMatcher用のURI配列
	 */
	private static final Uri[] getProviderUris(Context context) {
		// Lists every URI that deleteAllData empties; a new table must appear both here and in
		// createMatcher to be cleared.
		return new Uri[] {
				VIRUS_BUSTER_SETTING_URI(context),
				VIRUS_BUSTER_SETUP_SETTING_URI(context),
		};
	}

	/**
	 * ウィルスバスター設定用のURIマッチャーを作成する
	 *
	 * @return URIマッチャー
	 */
	private UriMatcher createMatcher(String authority) {
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI(authority, AntivirusSettingColumns.VIRUS_BUSTER_SETTING_TABLE, VIRUS_BUSTER_SETTING);
		matcher.addURI(authority, AntivirusSettingColumns.VIRUS_BUSTER_SETUP_SETTING_TABLE, VIRUS_BUSTER_SETUP_SETTING);
		return matcher;
	}

	/**
	 * MIMEタイプを取得
	 *
	 * @param uri
	 * @return MIMEタイプ
	 * @see android.content.ContentProvider#getType(android.net.Uri)
	 */
	@Override
	public String getType(Uri uri) {
		// Example: a setting URI gives vnd.android.cursor.dir/bizagent.virusbuster.setting;
		// unknown URIs give null.
		String base = "vnd.android.cursor.dir/bizagent.";
		switch (mMatcher.match(uri)) {
		case VIRUS_BUSTER_SETTING:
			return base + "virusbuster.setting";
		case VIRUS_BUSTER_SETUP_SETTING:
			return base + "virusbuster.setupsetting";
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
	 * @see android.content.ContentProvider#query(android.net.Uri,
	 *      java.lang.String[], java.lang.String, java.lang.String[],
	 *      java.lang.String)
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// There is no up-front URI check here: an unknown URI makes getUriTables throw, and the
		// catch turns that into null.
		try {
			String tables = getUriTables(uri);
			String where = getUriWhere(uri, selection);

			// No row limit is applied, and sortOrder goes straight to ORDER BY; the caller owns
			// the cursor and must close it.
			return mDb.query(tables, projection, where, selectionArgs, null, null, sortOrder, null);
		} catch (IllegalArgumentException e) {
			return null;
		} catch (SQLiteException e) {
			return null;
		}
	}

	/**
	 * 挿入
	 *
	 * @param uri
	 * @param values
	 * @return Uri（挿入エラー時はnull）
	 * @see android.content.ContentProvider#insert(android.net.Uri,
	 *      android.content.ContentValues)
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		switch (mMatcher.match(uri)) {
		case VIRUS_BUSTER_SETTING:
		case VIRUS_BUSTER_SETUP_SETTING:
			break;
		default:
			return null;
		}

		try {
			String tables = getUriTables(uri);

			// The id is the row's _id (INTEGER PRIMARY KEY), or -1 if SQLite rejects the values,
			// in which case null is returned below.
			long id = mDb.insert(tables, null, values);
			if (id != -1) {
				return Uri.withAppendedPath(uri, String.valueOf(id));
			}
		} catch (IllegalArgumentException e) {
			return null;
		} catch (SQLiteException e) {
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
	 * @see android.content.ContentProvider#update(android.net.Uri,
	 *      android.content.ContentValues, java.lang.String, java.lang.String[])
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		switch (mMatcher.match(uri)) {
		case VIRUS_BUSTER_SETTING:
		case VIRUS_BUSTER_SETUP_SETTING:
			break;
		default:
			return 0;
		}

		try {
			String tables = getUriTables(uri);
			String where = getUriWhere(uri, selection);

			// A null selection updates every row; the result is the count of changed rows.
			return mDb.update(tables, values, where, selectionArgs);
		} catch (IllegalArgumentException e) {
			return 0;
		} catch (SQLiteException e) {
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
	 * @see android.content.ContentProvider#delete(android.net.Uri,
	 *      java.lang.String, java.lang.String[])
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		switch (mMatcher.match(uri)) {
		case VIRUS_BUSTER_SETTING:
		case VIRUS_BUSTER_SETUP_SETTING:
			break;
		default:
			return 0;
		}

		try {
			String tables = getUriTables(uri);
			String where = getUriWhere(uri, selection);

			// A null selection removes every row, which is how deleteAllData clears a table.
			return mDb.delete(tables, where, selectionArgs);
		} catch (IllegalArgumentException e) {
			return 0;
		} catch (SQLiteException e) {
			return 0;
		}
	}

	/**
	 * 全DBデータを削除
	 */
	public static boolean deleteAllData(Context context) {
		ContentResolver resolver = context.getContentResolver();
		if (resolver == null) {
			return false;
		}

		Uri[] uris = getProviderUris(context);
		// Each delete goes through the resolver, so it reaches this provider by authority and runs
		// delete above with no selection; true is returned whatever counts those deletes report.
		for (Uri uri : uris) {
			resolver.delete(uri, null, null);
		}

		return true;
	}

	/**
	 * URIからテーブル名を取得
	 *
	 * @param uri
	 *            uri
	 * @return テーブル名
	 */
	private String getUriTables(Uri uri) {
		// Turns a matched URI into its table name; any other URI throws IllegalArgumentException,
		// which every operation catches.
		switch (mMatcher.match(uri)) {
		case VIRUS_BUSTER_SETTING:
			return AntivirusSettingColumns.VIRUS_BUSTER_SETTING_TABLE;
		case VIRUS_BUSTER_SETUP_SETTING:
			return AntivirusSettingColumns.VIRUS_BUSTER_SETUP_SETTING_TABLE;
		}
		throw new IllegalArgumentException();
	}

	/**
	 * URIからWHERE句を取得
	 *
	 * @param uri
	 *            uri
	 * @param where
	 *            元のWHERE句
	 * @return WHERE句
	 */
	private String getUriWhere(Uri uri, String where) {
		switch (mMatcher.match(uri)) {
		case VIRUS_BUSTER_SETTING:
		case VIRUS_BUSTER_SETUP_SETTING:
			return where;
		}
		throw new IllegalArgumentException();
	}

	//==============================================================================================
	// AntiVirusSetting　データベース ヘルパー
	//==============================================================================================
	private class AntivirusSettingHelper extends SQLiteOpenHelper {

		/**
		 * Raising this version runs onUpgrade, which only adds missing tables because the CREATE
		 * statements use IF NOT EXISTS.
		 */
		private static final int DATABASE_VERSION = 1;
		private static final String DATABASE_NAME = "VirusBusterSetting";

		public AntivirusSettingHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * 初回生成
		 */
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(AntivirusSettingColumns.Sqls.CREATE_VIRUS_BUSTER_SETTING_TABLE);
			db.execSQL(AntivirusSettingColumns.Sqls.CREATE_VIRUS_BUSTER_SETUP_SETTING_TABLE);
		}

		/**
		 * アップグレード
		 */
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Reruns onCreate instead of migrating, so existing tables keep their columns and
			// rows.
			onCreate(db);
		}

		/**
		 * 未使用
		 */
		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

	}

	// ==============================================================================================
	// URI取得
	// ==============================================================================================

	/** オーソリティを取得 */
	private static final String getAuthority(Context context) {
		// The same authority feeds the matcher and the public URI builders, keeping them in step.
		return context.getString(AUTHORITY_ID);
	}

	private static final Uri getContentUri(Context context) {
		return Uri.parse("content://" + getAuthority(context));
	}

}
