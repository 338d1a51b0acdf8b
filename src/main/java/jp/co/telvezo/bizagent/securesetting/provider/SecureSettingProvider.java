/*
 * Exposes the app's secure-setting data as a content provider backed by one SQLite database named
 * "settings", holding tables such as entry_data, protection_apps, flags_data, master_file_param
 * and prefs. Each request URI is matched by path to a table name and, for "table/number" forms, to
 * an extra _id condition; query, insert, update and delete all resolve the table and WHERE clause
 * through those two lookups and then run on the same database handle. applyBatch runs the
 * inherited batch logic inside one transaction so a batch commits or rolls back as a whole. The
 * nested helper creates the schema and migrates older database versions. onCreate must succeed
 * before any other call, because it sets up both the matcher and the database handle.
 */
package jp.co.telvezo.bizagent.securesetting.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import jp.co.telvezo.bizagent.main.AgentUtil;

/********************************
 * セキュア設定登録内容保存用Provider
 ********************************/
public class SecureSettingProvider extends ContentProvider {

	/**
	 * Log tag, used by the helper constructor.
	 */
	private static final String TAG = "SecureSettingProvider";

	/** Uriマッチャー */
	private UriMatcher mMatcher;

	/** Uriコード (親カテゴリー) */
	private static final int CATEGORIES = 0;
	/** Uriコード (子カテゴリー) */
	private static final int CATEGORIES_ID = 1;
	/** Uriコード (詳細データ) */
	private static final int ENTRY_DATA = 2;
	/** Uriコード (詳細データ) */
	private static final int ENTRY_DATA_ID = 3;
	/** 保護アプリ */
	private static final int PROTECTION_APPS = 4;
	/** 保護アプリ */
	private static final int PROTECTION_APPS_ID = 5;
	/** 権限禁止リスト */
	private static final int MENU_BLACK_LIST = 6;
	/** 権限禁止リスト */
	private static final int MENU_BLACK_LIST_ID = 7;
	/** 許可リスト */
	private static final int PERMITTED_DATA = 8;
	/** 許可リスト */
	private static final int PERMITTED_DATA_ID = 9;
	/** フラグリスト */
	private static final int FLAGS = 10;
	/** フラグリスト */
	private static final int FLAGS_ID = 11;
	/** マスターファイルに関するパラメータ（ハッシュとか） */
	private static final int MASTER_FILE_PARAM = 12;
	/** ブロックリスト */
	private static final int BLOCK_LIST = 13;
	/** 設定値リスト */
	private static final int PREFS = 14;

	/**
	 * The one writable database opened in onCreate; all CRUD methods and applyBatch's transaction
	 * use it, and it stays null if onCreate returned early.
	 */
	private SQLiteDatabase mDb;

	/**
	 * Lists the URIs that deleteAllData clears: eight tables in total, with categories not among
	 * them, so deleteAllData leaves the categories table untouched.
	 */
	private static final Uri[] getUris(final Context context) {
		Uri[] uris = {
				SecureSettingColumns.ENTRY_DATA_URI(context),
				SecureSettingColumns.MENU_BLACK_LIST_URI(context),
				SecureSettingColumns.PROTECTION_APPS_URI(context),
				SecureSettingColumns.PERMITTED_DATA_URI(context),
				SecureSettingColumns.FLAGS_URI(context),
				SecureSettingColumns.MASTER_FILE_PARAM_URI(context),
				SecureSettingColumns.BLOCK_LIST_URI(context),
				SecureSettingColumns.PREFS_URI(context)
		};
		return uris;
	}

	@Override
	public boolean onCreate() {

		Context context = getContext();
		// Without a context, neither the matcher nor the database is set up, and later calls to
		// this provider would hit null fields.
		if (context == null) {
			return false;
		}

		// UriMatcherをセット
		mMatcher = createMatcher(SecureSettingColumns.getAuthority(context));

		// データベースのインスタンス取得
		mDb = new SecureSettingHelper(context).getWritableDatabase();

		return true;
	}

	/**
	 * UriMatcherオブジェクト作成
	 *
	 * @param authority オーソリティ
	 * @return UriMatcher Uriマッチャー
	 */
	private UriMatcher createMatcher(final String authority) {

		// Unmatched paths return NO_MATCH, which the lookups below turn into
		// IllegalArgumentException. "#" matches only a numeric segment, so "entry_data/abc" does
		// not match. master_file_param, block_list and prefs have no "/#" form.
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		// 各種設定 (親カテゴリー)
		matcher.addURI(authority, "categories", CATEGORIES);
		// 各種設定 (子カテゴリー)
		matcher.addURI(authority, "categories/#", CATEGORIES_ID);
		// 各種設定 (詳細データ)
		matcher.addURI(authority, "entry_data", ENTRY_DATA);
		// 各種設定 (詳細データ)
		matcher.addURI(authority, "entry_data/#", ENTRY_DATA_ID);
		// 保護アプリ
		matcher.addURI(authority, "protection_apps", PROTECTION_APPS);
		// 保護アプリ
		matcher.addURI(authority, "protection_apps/#", PROTECTION_APPS_ID);
		// 権限禁止リスト
		matcher.addURI(authority, "menu_black_list", MENU_BLACK_LIST);
		// 権限禁止リスト
		matcher.addURI(authority, "menu_black_list/#", MENU_BLACK_LIST_ID);
		// 許可リスト
		matcher.addURI(authority, "permitted_data", PERMITTED_DATA);
		// 許可リスト
		matcher.addURI(authority, "permitted_data/#", PERMITTED_DATA_ID);
		// セキュア設定画面ではフラグとして利用されている（可能性がある）Systemの定数とリスト
		matcher.addURI(authority, "flags_data", FLAGS);
		// 上記リスト
		matcher.addURI(authority, "flags_data/#", FLAGS_ID);
		// マスタファイルに関するパラメータ
		matcher.addURI(authority, "master_file_param", MASTER_FILE_PARAM);
		// プログラムブロックリスト
		matcher.addURI(authority, "block_list", BLOCK_LIST);
		// 設定値リスト
		matcher.addURI(authority, "prefs", PREFS);

		return matcher;
	}

	/**
	 * ID URIs map to a single-item MIME type and bare table URIs map to a directory type; anything
	 * else throws instead of returning null.
	 */
	@Override
	public String getType(Uri uri) {

		// マッチング開始
		switch (mMatcher.match(uri)) {

		// IDを含むUriは単一レコード
		case ENTRY_DATA_ID:
		case CATEGORIES_ID:
		case PROTECTION_APPS_ID:
		case MENU_BLACK_LIST_ID:
		case PERMITTED_DATA_ID:
		case FLAGS_ID:

			return "vnd.android.cursor.item/vnd.jp.co.optim.bizagent.securesetting.provider.settings";

			// 各種設定 (親カテゴリー)/各種設定 (詳細カテゴリー)/保護アプリ/権限禁止リスト/各種リスト
		case CATEGORIES:
		case ENTRY_DATA:
		case PROTECTION_APPS:
		case MENU_BLACK_LIST:
		case PERMITTED_DATA:
		case FLAGS:
		case MASTER_FILE_PARAM:
		case BLOCK_LIST:
		case PREFS:

			return "vnd.android.cursor.dir/vnd.jp.co.optim.bizagent.securesetting.provider.settings";

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {

		// Stays null when the URI is unknown or SQLite fails, because both exceptions are caught
		// and only printed.
		Cursor cursor = null;
		try {

			// Throws IllegalArgumentException for an unmatched URI, which the catch below absorbs.
			String tables = getUriTables(uri);
			String where = getUriWhere(uri, selection);

			// sortOrder is passed on; when it is null, rows come back in SQLite's default order.
			cursor = mDb.query(tables, projection, where, selectionArgs, null, null, sortOrder);

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}

		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {

		// 追加したレコードのUri
		Uri result = null;
		try {
			// 追加するテーブルを取得
			String table = getUriTables(uri);
			// 追加を実施
			long rowId = mDb.insert(table, null, values);
			// -1 is SQLiteDatabase.insert's failure value. On failure result stays null; on
			// success the row id is appended, e.g. ".../entry_data" with rowId 12 gives
			// ".../entry_data/12", which matches ENTRY_DATA_ID.
			if (rowId != -1) {
				result = Uri.withAppendedPath(uri, String.valueOf(rowId));
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public int delete(Uri uri, String where, String[] selectionArgs) {

		// Returned unchanged when the URI is unknown or the delete throws, so 0 can mean either
		// nothing matched or an error occurred.
		int count = 0;
		try {
			// 削除するテーブルを取得
			String table = getUriTables(uri);

			// With a null or empty where on a bare table URI every row is removed; on an ID URI
			// only the row with that _id is removed.
			count = mDb.delete(table, getUriWhere(uri, where), selectionArgs);

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}

		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {

		// As with delete, 0 is returned both for no matching rows and for a caught error.
		int count = 0;
		try {
			// 更新するテーブルを取得
			String table = getUriTables(uri);

			// The caller's condition and the URI's id are combined by getUriWhere, so an ID URI
			// can never update more than the row with that _id.
			count = mDb.update(table, values, getUriWhere(uri, where), selectionArgs);

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}

		return count;
	}

	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {

		try {

			// トランザクションを開始
			mDb.beginTransaction();
			// super.applyBatch dispatches each operation to this provider's insert, update or
			// delete, so all of them run on mDb inside the transaction opened above.
			try {

				ContentProviderResult[] results = super.applyBatch(operations);

				// IDが設定されているかを確認して、されていなければトランザクションをキャンセルさせる
				boolean succeeded = true;
				for (ContentProviderResult result : results) {
					// A single result carrying neither a count nor a URI turns succeeded false for
					// the whole batch; once false, it stays false.
					succeeded &= !(result.count == null && result.uri == null);
				}

				// トランザクションが成功したことを通知
				if (succeeded) {
					// Only a fully successful batch is committed. Otherwise endTransaction in the
					// finally block rolls everything back, yet the results are still returned to
					// the caller.
					mDb.setTransactionSuccessful();
				}
				// 実行したオペレーションの結果を返す
				return results;

			} catch (SQLException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including the return inside the try, so the transaction opened
			// above is always closed.
			mDb.endTransaction();
		}

		// Reached only when an exception was caught; the batch has been rolled back, and an empty
		// array stands in for the results.
		ContentProviderResult[] blankResults = new ContentProviderResult[0];

		return blankResults;
	}

	/**
	 * 全データを削除する
	 * (ログイン時に前回ログイン時のデータが無いことを確認するために使う)
	 * <pre>
	 * ※データベースファイルは削除しないので、必ずContentProviderを通して削除すること
	 * </pre>
	 * @param context 呼び出し元
	 * @return boolean 実行成功ならtrue
	 */
	public static boolean deleteAllData(final Context context) {

		// Goes through the ContentResolver rather than mDb, because this method is static and has
		// no provider instance.
		final ContentResolver resolver = context.getContentResolver();
		if (resolver != null) {
			Uri[] uris = getUris(context);
			for (final Uri uri : uris) {
				// A null where on each bare table URI deletes all rows. The returned count is
				// ignored, and errors caught inside delete do not surface, so true is returned
				// whenever a resolver exists.
				resolver.delete(uri, null, null);
			}
		} else {
			return false;
		}

		return true;
	}

	/**
	 * テーブル名を取得する
	 *
	 * @param uri
	 * @return String テーブル名
	 */
	private String getUriTables(final Uri uri) {

		// マッチング開始
		switch (mMatcher.match(uri)) {

		// 各種設定
		case CATEGORIES:
		case CATEGORIES_ID:
			// Bare and ID URIs resolve to the same table; any row restriction comes only from
			// getUriWhere.
			return "categories";

			// 各種設定
		case ENTRY_DATA:
		case ENTRY_DATA_ID:
			return "entry_data";

			// 保護アプリ
		case PROTECTION_APPS:
		case PROTECTION_APPS_ID:
			return "protection_apps";

			// 権限禁止リスト
		case MENU_BLACK_LIST:
		case MENU_BLACK_LIST_ID:
			return "menu_black_list";

			// 許可アプリ
		case PERMITTED_DATA:
		case PERMITTED_DATA_ID:
			return "permitted_data";

			// フラグリスト
		case FLAGS:
		case FLAGS_ID:
			return "flags_data";

			// マスターファイルのパラメータたち
		case MASTER_FILE_PARAM:
			return "master_file_param";

		// プログラムブロックリスト
		case BLOCK_LIST:
			return "block_list";

		case PREFS:
			return "prefs";

			// マッチ無し
		default:
			// Callers in this class catch this exception, but getType lets the same case
			// propagate.
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/**
	 * WHERE文を取得する
	 *
	 * @param uri Uri
	 * @param where 条件文
	 * @return String Uriに応じた新しい条件文
	 */
	private String getUriWhere(final Uri uri, final String where) {

		// マッチング開始
		switch (mMatcher.match(uri)) {

		// idがついていないパターン
		case CATEGORIES:
		case ENTRY_DATA:
		case PROTECTION_APPS:
		case MENU_BLACK_LIST:
		case PERMITTED_DATA:
		case FLAGS:
		case MASTER_FILE_PARAM:
		case BLOCK_LIST:
		case PREFS:
			// Bare table URIs pass the caller's condition through unchanged, so null stays null
			// and matches every row.
			return where;

			// idを含むUriのパターン
		case CATEGORIES_ID:
			// Segment 0 is the table path and segment 1 is the numeric id, e.g. "categories/42"
			// gives "42". The matcher's "#" guarantees the value is digits.
			return appendWhere(where, uri.getPathSegments().get(1));
		case ENTRY_DATA_ID:
			return appendWhere(where, uri.getPathSegments().get(1));
		case PROTECTION_APPS_ID:
			return appendWhere(where, uri.getPathSegments().get(1));
		case MENU_BLACK_LIST_ID:
			return appendWhere(where, uri.getPathSegments().get(1));
		case PERMITTED_DATA_ID:
			return appendWhere(where, uri.getPathSegments().get(1));
		case FLAGS_ID:
			return appendWhere(where, uri.getPathSegments().get(1));

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/**
	 * WHERE文問い合わせ条件をURIから取得して追加する
	 *
	 * @param where 条件文
	 * @param _id URIから取得したID
	 * @return String 新しい条件文
	 */
	private String appendWhere(final String where, final String _id) {

		// Example: where "package = ?" and id "7" give " ( package = ? )  AND _id = 7", while a
		// null or empty where gives just "_id = 7". The parentheses keep an OR in the caller's
		// condition from escaping the id restriction.
		StringBuffer tmpWhere = new StringBuffer();

		// WHERE用の条件文を追加
		if (!TextUtils.isEmpty(where)) {
			tmpWhere.append(" ( ");
			tmpWhere.append(where);
			tmpWhere.append(" )  AND ");
		}

		// 条件文にID要素を追加
		tmpWhere.append(BaseColumns._ID);
		// 代入
		tmpWhere.append(" = ");
		// ID
		tmpWhere.append(_id);

		return tmpWhere.toString();
	}

	/********************************
	 * セキュア設定登録内容保存用DBをGetする
	 ********************************/
	final private class SecureSettingHelper extends SQLiteOpenHelper {

		/**
		 * Name of the database file. Raising the version below triggers onUpgrade for databases
		 * stored at a lower version.
		 */
		private static final String DATABASE_NAME = "settings";
		private static final int DATABASE_VERSION = 8;

		/**
		 * Kept for onUpgrade, which reads and removes a stored preference when migrating from
		 * before version 6.
		 */
		private Context mContext;

		/**
		 * コンストラクタ
		 *
		 * @param context コンテキスト
		 */
		public SecureSettingHelper(final Context context) {

			super(context, DATABASE_NAME, null, DATABASE_VERSION);

			Log.d(TAG, "SettingsDbHelper()");

			this.mContext = context;

		}

		/**
		 * ①Tableの作成。
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

			// カテゴリテーブル (親カテゴリー)
			db.execSQL(" CREATE TABLE IF NOT EXISTS categories ( "
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "identifier TEXT NOT NULL, "
					+ "parent TEXT, "
					+ "display_order INTEGER "
					+ " ); ");

			// リストテーブル (詳細カテゴリー)
			db.execSQL(" CREATE TABLE IF NOT EXISTS entry_data ( "
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "parent TEXT NOT NULL, "
					+ "display_order INTEGER, "
					+ "identifier INTEGER NOT NULL, "
					+ "package TEXT NOT NULL, "
					+ "activity TEXT NOT NULL, "
					+ "fragment TEXT, "
					+ "simple INTEGER NOT NULL DEFAULT 0 , "
					+ "affinity TEXT, "
					+ "no_icon INTEGER NOT NULL DEFAULT 0 , "
					+ "default_label TEXT "
					+ " ); ");

			// 保護アプリ用テーブル
			db.execSQL(" CREATE TABLE IF NOT EXISTS protection_apps ( "
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "package TEXT NOT NULL "
					+ " ); ");

			// 権限禁止アプリ用テーブル
			db.execSQL(" CREATE TABLE IF NOT EXISTS menu_black_list ( "
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "identifier TEXT NOT NULL "
					+ " ); ");

			// 許可アプリ用テーブル
			db.execSQL(" CREATE TABLE IF NOT EXISTS permitted_data ( "
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "identifier INTEGER NOT NULL, "
					+ "package TEXT NOT NULL, "
					+ "activity TEXT "
					+ " ); ");

			// フラグ用テーブル
			db.execSQL(" CREATE TABLE IF NOT EXISTS flags_data ( "
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "identifier INTEGER NOT NULL, "
					+ "affinity TEXT, "
					+ "package TEXT NOT NULL, "
					+ "class TEXT NOT NULL, "
					+ "field TEXT NOT NULL "
					+ " ); ");

			// マスターファイル用テーブル
			db.execSQL(" CREATE TABLE IF NOT EXISTS master_file_param ( "
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "key TEXT NOT NULL, "
					+ "value TEXT "
					+ " ); ");

			// プログラムブロックリスト用テーブル
			db.execSQL(" CREATE TABLE IF NOT EXISTS block_list ( "
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "package TEXT NOT NULL, "
					+ "class TEXT NOT NULL "
					+ " ); ");

			// 設定値リスト用テーブル
			db.execSQL(" CREATE TABLE IF NOT EXISTS prefs ( "
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "key TEXT NOT NULL, "
					+ "value TEXT "
					+ " ); ");

		}

		/**
		 * Re-runs CREATE TABLE IF NOT EXISTS for most tables, so tables added in later versions
		 * appear while existing tables and rows are kept; categories is not in this list. The
		 * column additions then depend on oldVersion.
		 */
		@Override
		public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

			// バージョン号の変更処理
			if (oldVersion <= newVersion) {

				// リストテーブル (詳細カテゴリー)
				db.execSQL(" CREATE TABLE IF NOT EXISTS entry_data ( "
						+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ "parent TEXT NOT NULL, "
						+ "display_order INTEGER, "
						+ "identifier INTEGER NOT NULL, "
						+ "package TEXT NOT NULL, "
						+ "activity TEXT NOT NULL, "
						+ "fragment TEXT, "
						+ "simple INTEGER NOT NULL DEFAULT 0 , "
						+ "affinity TEXT, "
						+ "no_icon INTEGER NOT NULL DEFAULT 0 , "
						+ "default_label TEXT "
						+ " ); ");

				// 保護アプリ用テーブル
				db.execSQL(" CREATE TABLE IF NOT EXISTS protection_apps ( "
						+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ "package TEXT NOT NULL "
						+ " ); ");

				// 権限禁止アプリ用テーブル
				db.execSQL(" CREATE TABLE IF NOT EXISTS menu_black_list ( "
						+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ "identifier TEXT NOT NULL "
						+ " ); ");

				// 許可アプリ用テーブル
				db.execSQL(" CREATE TABLE IF NOT EXISTS permitted_data ( "
						+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ "identifier INTEGER NOT NULL, "
						+ "package TEXT NOT NULL, "
						+ "activity TEXT "
						+ " ); ");

				// フラグ用テーブル
				db.execSQL(" CREATE TABLE IF NOT EXISTS flags_data ( "
						+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ "identifier INTEGER NOT NULL, "
						+ "affinity TEXT, "
						+ "package TEXT NOT NULL, "
						+ "class TEXT NOT NULL, "
						+ "field TEXT NOT NULL "
						+ " ); ");

				// アフィニティの追加
				if (oldVersion < 3) {
					// The version gates stack, e.g. upgrading from 2 runs all three ALTERs (3, 4
					// and 5), while upgrading from 4 adds only default_label.
					final String addAffinityQuery = "ALTER TABLE  entry_data ADD affinity TEXT ";
					db.execSQL(addAffinityQuery);
				}

				// アイコン不要フラグの追加
				if (oldVersion < 4) {
					// SQLite requires a non-null default when adding a NOT NULL column to a table
					// that already has rows; existing rows get 0.
					final String addNoIconQuery = "ALTER TABLE  entry_data ADD no_icon INTEGER NOT NULL DEFAULT 0 ";
					db.execSQL(addNoIconQuery);
				}

				// 固定ラベル文字列の追加
				if (oldVersion < 5) {
					final String addDefaultLabelQuery = "ALTER TABLE  entry_data ADD default_label TEXT ";
					db.execSQL(addDefaultLabelQuery);
				}

				// マスタファイルパラメータ用テーブル
				db.execSQL(" CREATE TABLE IF NOT EXISTS master_file_param ( "
						+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ "key TEXT NOT NULL, "
						+ "value TEXT "
						+ " ); ");

				// マスター署名ハッシュの保存先を変更
				if (oldVersion < 6) {
					// 以前の保存先の値を取得
					final String hash = AgentUtil.readPreferencesString(mContext, "optimal_secure_setting_master_hash_code");
					// An empty or missing hash inserts nothing, but the preference is removed
					// either way. master_file_param is created just above, so the insert has a
					// table to write to.
					if (!TextUtils.isEmpty(hash)) {
						// 取得できた場合は新しい保存マスターファイルに関するパラメータ用データベースに保存しておく。
						ContentValues values = new ContentValues();
						// キー：マスターファイルのハッシュ
						values.put("key", "master_file_hash");
						// 値：ハッシュ値
						values.put("value", hash);
						// 挿入実行
						db.insert("master_file_param", null, values);
					}
					// 以前の保存先の値は削除する。
					AgentUtil.removePreferences(mContext, "optimal_secure_setting_master_hash_code");
				}

				// プログラムブロックリスト用テーブル
				db.execSQL(" CREATE TABLE IF NOT EXISTS block_list ( "
						+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ "package TEXT NOT NULL, "
						+ "class TEXT NOT NULL "
						+ " ); ");

				// 設定値リスト用テーブル
				db.execSQL(" CREATE TABLE IF NOT EXISTS prefs ( "
						+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ "key TEXT NOT NULL, "
						+ "value TEXT "
						+ " ); ");

			} else {
				onDowngrade(db, oldVersion, newVersion);
			}
		}

		/**
		 * Drops every table, including categories, and recreates the schema empty, so all stored
		 * rows are lost. SQLiteOpenHelper calls this when the stored version is higher than
		 * DATABASE_VERSION.
		 */
		@Override
		public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

			// 各種設定 (親カテゴリー)
			db.execSQL(" DROP TABLE IF EXISTS categories ; ");

			// 各種設定 (詳細カテゴリー)
			db.execSQL(" DROP TABLE IF EXISTS entry_data ; ");

			// 保護アプリ
			db.execSQL(" DROP TABLE IF EXISTS protection_apps ; ");

			// 権限禁止リスト
			db.execSQL(" DROP TABLE IF EXISTS menu_black_list ; ");

			// 許可リスト
			db.execSQL(" DROP TABLE IF EXISTS permitted_data ; ");

			// フラグリスト
			db.execSQL(" DROP TABLE IF EXISTS flags_data ; ");

			// マスタファイルパラメータ
			db.execSQL(" DROP TABLE IF EXISTS master_file_param ; ");

			// ブロックリスト
			db.execSQL(" DROP TABLE IF EXISTS block_list;");

			// 設定値リスト
			db.execSQL(" DROP TABLE IF EXISTS prefs ; ");

			// Rebuilds all nine tables at the current schema, the same as on a fresh install.
			onCreate(db);
		}
	}
}
