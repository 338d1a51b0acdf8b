/*
 * Exposes the delegation database, a single table of per-package delegated scopes, through
 * AgentContentProvider. One table path is registered in the UriMatcher under DELEGATED_SCOPE, and
 * getUriTables, getUriWhere and getType turn that code into the table name, the unchanged
 * selection or a MIME type. DELEGATED_SCOPE_URI builds the matching content URI, and
 * DelegationHelper creates the table.
 */
package jp.co.telvezo.bizagent.provider.delegation;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.provider.AgentContentProvider;
import jp.co.telvezo.bizagent.provider.AgentSQLiteOpenHelper;

public class DelegationProvider extends AgentContentProvider {

	/*-- override methods --*/

	public static final int AUTHORITY_ID = R.string.authority_delegation;


	@Override
	protected UriMatcher createMatcher(String authority) {
		UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		uriMatcher.addURI(authority, DelegationColumns.DELEGATED_SCOPE_TABLE,
				DELEGATED_SCOPE);
		return uriMatcher;
	}

	@Override
	protected AgentSQLiteOpenHelper createDbHelper(Context context) {
		return new DelegationHelper(context);
	}




	@Override
	protected String getUriTables(Uri uri) {
		switch (getMatcher().match(uri)) {
		case DELEGATED_SCOPE:
			return DelegationColumns.DELEGATED_SCOPE_TABLE;
		default:
			// Any other path, including the table path with an extra id segment, matches -1 and
			// throws IllegalArgumentException.
			throw new IllegalArgumentException();
		}
	}

	@Override
	protected String getUriWhere(Uri uri, String where) {
		switch (getMatcher().match(uri)) {
		case DELEGATED_SCOPE:
			return where;
		default:
			throw new IllegalArgumentException();
		}
	}

	@Override
	public String getType(Uri uri) {
		switch (getMatcher().match(uri)) {
		case DELEGATED_SCOPE:
			return "vnd.android.cursor.dir/bizagent.delegation.delegatedscope";
		default:
			// Unmatched URIs yield a null type instead of throwing.
			return null;
		}
	}

	/*-- constants --*/
	public static final int DELEGATED_SCOPE = 1;

	/*-- Utility methods --*/
	/**
	 * 委任スコープテーブル接続URI
	 */
	public static Uri DELEGATED_SCOPE_URI(Context context) {
		// Appends the table name to the base content URI so the result matches the DELEGATED_SCOPE
		// path.
		return Uri.withAppendedPath(AgentContentProvider.getContentUri(context, AUTHORITY_ID),
				DelegationColumns.DELEGATED_SCOPE_TABLE);
	}





	@Override
	protected int getAuthorityId() {
		return AUTHORITY_ID;
	}

	/*-- subordinate Classes --*/
	public static class DelegationHelper extends AgentSQLiteOpenHelper {

		/*-- constants --*/
		private static final String DATABASE_NAME = "Delegation";
		private static final int DATABASE_VERSION = 1;


		/*-- DB初期化を行うメソッド --*/
		public DelegationHelper(Context context) {
			super(context, DATABASE_NAME, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// データベースの初回作成時の処理を行う
			// テーブル作成の場合 create table を書く
			for (String sqls : new String[]{
					DelegationColumns.Sqls.CREATE_DELEGATED_SCOPE_TABLE
			}){
				// Runs each statement in the array in order, so further CREATE statements can be
				// added to the array.
				db.execSQL(sqls);
			}
		}

		@Override
		protected void onVersionUp(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			// Reruns onCreate; IF NOT EXISTS makes this a no-op when delegated_scope_table already
			// exists.
			onCreate(db);

		}

		@Override
		protected void onVersionDown(SQLiteDatabase db, int oldVersion,
				int newVersion) {

		}

	}// end of inner- Class DelegationHelper

}
