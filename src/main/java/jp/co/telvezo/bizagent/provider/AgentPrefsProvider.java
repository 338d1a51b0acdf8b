/*
 * Keeps name/value preference strings in one SQLite table and serves them as a ContentProvider,
 * with static helpers that reach it through the ContentResolver instead of the database directly.
 * Each CRUD entry point calls enforcePermission first, checks the URI against the single
 * registered path authority/agent_prefs, and returns null or 0 for other URIs or SQLite errors
 * without throwing. setPrefsData behaves as an upsert by updating rows with the given name and
 * inserting only when none changed, while getPrefsData returns the value of the first matching
 * row.
 */
package jp.co.telvezo.bizagent.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.config.AgentPermissions;

/**
 * 環境設定を保存するDBのContentProvider.
 *
 */
public class AgentPrefsProvider extends ContentProvider
{
	private static final String TAG = "AgentPrefsProvider"; //$NON-NLS-1$

	/** 環境設定コンテントプロバイダID. */
	public static final int AUTHORITY_ID = R.string.authority_prefs;

	/** 環境設定設定テーブルID. */
	public static final int AGENT_PREFS = 1;

	/** DB接続オブジェクト. */
	private SQLiteDatabase mDb = null;

	/** UriMatcher. */
	private UriMatcher mMatcher;

	@Override
	public boolean onCreate()
	{
		Context context = getContext();
		if (context == null) {
			return false;
		}
		// The matcher is built before any query can arrive; a null Context leaves it and mDb null
		// and onCreate returns false.
		mMatcher = createMatcher(getAuthority(context));
		// getWritableDatabase creates the table through AgentPrefsHelper.onCreate on first use;
		// the connection is then reused by every operation.
		mDb = new AgentPrefsHelper(context).getWritableDatabase();
		return true;
	}

	private UriMatcher createMatcher(String authority)
	{
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		// Only authority/agent_prefs matches, with code AGENT_PREFS; any other path, including one
		// with an appended row id, yields NO_MATCH.
		matcher.addURI(authority, AgentPrefsColumns.AGENT_PREFS_TABLE, AGENT_PREFS);
		return matcher;
	}


	@Override
	public String getType(Uri uri)
	{
		int match = mMatcher.match(uri);
		switch (match) {
			case AGENT_PREFS:
				// Gives vnd.android.cursor.dir/bizagent.prefs, marking a multi-row result;
				// unmatched URIs get null.
				return ContentResolver.CURSOR_DIR_BASE_TYPE
						+ "/bizagent.prefs"; //$NON-NLS-1$
			default:
				break;
		}
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		// Every operation, writes included, is checked against the provider's read permission.
		enforcePermission();
		try {
			String table = getUriTables(uri);
			String where = getUriWhere(uri, selection);

			return mDb.query(table, projection, where, selectionArgs, null, null, sortOrder, null);
		}
		catch (IllegalArgumentException | SQLiteException e) {
			// do nothing.
		}
		// Reached when getUriTables rejects the URI or SQLite fails; getPrefsData turns this null
		// into a SQLiteException.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		enforcePermission();

		int match = mMatcher.match(uri);
		switch (match) {
			case AGENT_PREFS:
				// DBにデータを挿入
				try {
					String table = getUriTables(uri);
					long rowId = mDb.insert(table, null, values);
					if (rowId == -1)
						return null;
					return Uri.withAppendedPath(uri, String.valueOf(rowId));
				}
				catch (IllegalArgumentException | SQLiteException e) {
					// do nothing.
				}
				break;
			default:
				// do nothing.
		}
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		enforcePermission();

		// update returns the number of matched rows; setPrefsData treats 0 as an absent name and
		// inserts.
		int match = mMatcher.match(uri);
		switch (match) {
			case AGENT_PREFS:
				try {
					String table = getUriTables(uri);
					String where = getUriWhere(uri, selection);

					return mDb.update(table, values, where, selectionArgs);
				}
				catch (IllegalArgumentException | SQLiteException e) {
					// do nothing.
				}
				break;
			default:
				// do nothing.
		}
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		enforcePermission();

		// 処理の振り分け
		int match = mMatcher.match(uri);
		switch (match) {
			case AGENT_PREFS:
				try {
					String table = getUriTables(uri);
					String where = getUriWhere(uri, selection);

					// A null selection deletes every row, which removeAllPrefsData relies on.
					return mDb.delete(table, where, selectionArgs);
				}
				catch (IllegalArgumentException | SQLiteException e) {
					// do nothing.
				}
				break;
			default:
				// do nothing.
		}
		return 0;
	}

	public static boolean contains(Context context, String name) {
	    boolean result = false;
        if(context != null && name != null) {
            // sqlEscapeString quotes the name and doubles inner quotes, so O'Neil becomes
            // 'O''Neil'.
            String where = AgentPrefsColumns.NAME + " = " + DatabaseUtils.sqlEscapeString(name);
            String[] projection = {AgentPrefsColumns.PrefsColumns.VALUE};
            Uri uri = Uri.withAppendedPath(getContentUri(context), AgentPrefsColumns.AGENT_PREFS_TABLE);
            Cursor cursor = context.getContentResolver().query(uri, projection, where, null, null);
            try {
                // Any matching row counts, even one whose value is null; a null cursor from a
                // failed query gives false.
                if (cursor != null && cursor.getCount() > 0) {
                    result = true;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return result;
    }
	/**
	 * 環境設定データを取得.
	 *
	 * @param context コンテキスト
	 * @param name データ名
	 * @return valueデータ
	 * @throws SQLiteException DB例外
	 */
	public static String getPrefsData(Context context, String name) throws SQLiteException
	{
		if (context == null || name == null) {
			return null;
		}

		String where = AgentPrefsColumns.NAME + " = " + DatabaseUtils.sqlEscapeString(name);
		Uri uri = Uri.withAppendedPath(getContentUri(context), AgentPrefsColumns.AGENT_PREFS_TABLE);

		String[] projection = {
				AgentPrefsColumns.PrefsColumns.VALUE
		};
		// The projection is agent_prefs.value, so column index 0 below is that value.
		Cursor cur = context.getContentResolver().query(uri, projection, where, null, null);
		// ContentResolver.query returns null when the provider is unavailable or its query caught
		// an exception, which surfaces here as SQLiteException.
		if (cur == null) {
			throw new SQLiteException("Cursor Null"); //$NON-NLS-1$
		}
		String data = null;
		// With duplicate names only the first row's value is returned; no row gives null.
		if (cur.moveToFirst()) {
			data = cur.getString(0);
		}
		cur.close();
		return data;
	}

	/**
	 * 環境設定データを保存.
	 *
	 * @param context
	 * @param name
	 * @param value
	 * @return
	 */
	public static boolean setPrefsData(Context context, String name, String value)
	{
		if (context == null || name == null || value == null) {
			return false;
		}

		Uri uri = Uri.withAppendedPath(getContentUri(context), AgentPrefsColumns.AGENT_PREFS_TABLE);
		String where = AgentPrefsColumns.NAME + " = " + DatabaseUtils.sqlEscapeString(name);
		ContentValues values = new ContentValues();
		values.put(AgentPrefsColumns.NAME, name);
		values.put(AgentPrefsColumns.VALUE, value);

		// 更新
		int retcount = context.getContentResolver().update(uri, values, where, null);
		// Zero updated rows means no row has this name yet; with duplicates every matching row is
		// updated.
		if (retcount == 0) {
			// 更新対象のデータが存在しないので挿入
			context.getContentResolver().insert(uri, values);
		}

		// true only reflects non-null arguments; the update count and insert result are not
		// checked.
		return true;
	}

	/**
	 * 環境設定データを削除.
	 *
	 * @param context
	 * @param name
	 * @return
	 * @throws SQLiteException
	 */
	public static boolean removePrefsData(Context context, String name) throws SQLiteException
	{
		if (context == null || name == null) {
			return false;
		}

		String where = AgentPrefsColumns.NAME + " = " + DatabaseUtils.sqlEscapeString(name);
		Uri uri = Uri.withAppendedPath(getContentUri(context), AgentPrefsColumns.AGENT_PREFS_TABLE);
		// The count of deleted rows is discarded, so a name that was absent still gives true.
		context.getContentResolver().delete(uri, where, null);
		return true;
	}

	/**
	 * 環境設定DBデータ削除.
	 *
	 * @param context コンテキスト
	 * @return
	 * @throws SQLiteException DB例外
	 */
	public static boolean removeAllPrefsData(Context context) throws SQLiteException
	{
		if (context == null) {
			return false;
		}

		Uri uri = Uri.withAppendedPath(getContentUri(context), AgentPrefsColumns.AGENT_PREFS_TABLE);
		// A null WHERE clause removes every row from agent_prefs.
		context.getContentResolver().delete(uri, null, null);
		return true;
	}

	/**
	 * 環境設定データベースへアクセス.
	 *
	 *
	 */
	private class AgentPrefsHelper extends SQLiteOpenHelper
	{
		// DBバージョン
		private static final int DATABASE_VERSION = 1;

		// DB名
		private static final String DATABASE_NAME = "AgentPrefs"; //$NON-NLS-1$

		public AgentPrefsHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			// 環境設定DBを作成
			db.execSQL(AgentPrefsColumns.Sqls.CREATE_AGENT_PREFS_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// CREATE TABLE IF NOT EXISTS leaves an existing table and its rows untouched, so an
			// upgrade only adds a missing table.
			onCreate(db);
		}

		/**
		 * Overriding with an empty body stops SQLiteOpenHelper's default downgrade exception,
		 * keeping a newer-version database openable as is.
		 */
		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
		}
	}

	/**
	 * Contextから承認文字列を取得.
	 *
	 * @param context
	 * @return 承認文字列
	 */
	private static final String getAuthority(Context context)
	{
		return context.getString(AUTHORITY_ID);
	}

	/**
	 * 承認ベースの content 形式のContURIを取得.
	 *
	 * @param context
	 * @return Uri
	 */
	private static final Uri getContentUri(Context context)
	{
		return Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + getAuthority(context)); //$NON-NLS-1$
	}

	private String getUriTables(Uri uri)
	{
		int match = mMatcher.match(uri);
		switch (match) {
			case AGENT_PREFS:
				return AgentPrefsColumns.AGENT_PREFS_TABLE;
			default:
				break;
		}
		throw new IllegalArgumentException();
	}

	private String getUriWhere(Uri uri, String selection)
	{
		int match = mMatcher.match(uri);
		switch (match) {
			case AGENT_PREFS:
				// The caller's selection is used unchanged; selectionArgs pass straight to SQLite.
				return selection;
			default:
				break;
		}
		throw new IllegalArgumentException();
	}

	private void enforcePermission() {
        Context context = getContext();
        AgentPermissions.enforcePermission(context, getReadPermission(), TAG);
    }

}
