/*
 * Base ContentProvider that runs query, insert, update and delete against one writable SQLite
 * database, while subclasses map each URI to a table and a WHERE clause. onCreate reads the
 * authority string from a resource id, builds the subclass UriMatcher with it, then opens the
 * database through the subclass helper. An unmatched URI (IllegalArgumentException) or a SQLite
 * failure is printed and turned into a null or 0 result, so callers never see those two
 * exceptions.
 */
package jp.co.telvezo.bizagent.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

/**
 * ContentProvider共通処理クラス.
 */

public abstract class AgentContentProvider extends ContentProvider
{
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
		// getMatcher returns this matcher to subclasses; it stays null if onCreate returned false
		// because no Context was available.
		mMatcher = createMatcher(getAuthority(context, this.getAuthorityId()));
		// This one connection is kept open and shared by all four CRUD methods.
		mDb = this.createDbHelper(context).getWritableDatabase();
		return true;
	}

	protected abstract int getAuthorityId();

	protected abstract UriMatcher createMatcher(String authority);

	protected abstract AgentSQLiteOpenHelper createDbHelper(Context context);

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		try {
			String table = getUriTables(uri);
			String where = getUriWhere(uri, selection);

			return mDb.query(table, projection, where, selectionArgs, null, null, sortOrder, null);
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		catch (SQLiteException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		try {
			String table = getUriTables(uri);
			long rowId = mDb.insert(table, null, values);
			if (rowId == -1)
				return null;
			return Uri.withAppendedPath(uri, String.valueOf(rowId));
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		catch (SQLiteException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		try {
			String table = getUriTables(uri);
			String where = getUriWhere(uri, selection);

			return mDb.update(table, values, where, selectionArgs);
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		catch (SQLiteException e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		try {
			String table = getUriTables(uri);
			String where = getUriWhere(uri, selection);

			return mDb.delete(table, where, selectionArgs);
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		catch (SQLiteException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Contextから承認文字列を取得.
	 *
	 * @param context
	 * @param id
	 * @return 承認文字列
	 */
	private static final String getAuthority(Context context, int id)
	{
		return context.getString(id);
	}

	/**
	 * Contextから承認ベースの content 形式のContURIを取得
	 *
	 * @param context
	 * @param id
	 * @return Uri
	 */
	protected static final Uri getContentUri(Context context, int id)
	{
		return Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + getAuthority(context, id));
	}

	/**
	 * UriMatcherを取得.
	 *
	 * @return UriMatcher
	 */
	protected UriMatcher getMatcher()
	{
		return mMatcher;
	}

	/**
	 * Returns the table for a URI, or throws IllegalArgumentException, which the CRUD methods
	 * catch and report as null or 0.
	 */
	protected abstract String getUriTables(Uri uri);

	protected abstract String getUriWhere(Uri uri, String selection);
}
