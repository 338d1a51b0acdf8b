/*
 * Exposes the command queue SQLite database as a content provider built on AgentContentProvider.
 * Four table names are registered in a UriMatcher, each under its own match code, and getType,
 * getUriTables and getUriWhere map a URI's code back to a MIME type, table name or selection. The
 * static URI helpers build the matching content URIs from the authority resource, and the nested
 * helper creates all four tables.
 */
package jp.co.telvezo.bizagent.provider.command;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.provider.AgentContentProvider;
import jp.co.telvezo.bizagent.provider.AgentSQLiteOpenHelper;

public class CommandQueueProvider extends AgentContentProvider {

	/**
	 * A string resource id rather than the authority text; it is passed to getContentUri to build
	 * URIs and returned from getAuthorityId.
	 */
	public static final int AUTHORITY_ID = R.string.authority_command;

	/**  デバイスロック **/
	private static final int DEVICE_LOCK = 1;
	/**  ローカルロックパスワードリセット **/
	private static final int LOCAL_LOCK_PASSWORD_RESET = 2;
	/**  設定 **/
	private static final int COMMAND_SETTING = 3;
	/**  キャッシュ削除 **/
	private static final int CACHE_CLEAR = 4;

	/**
	* リモートロックテーブル接続URI
	*/
	public static final Uri DEVICE_LOCK_COMMAND_URI(Context context) {
		// Appends the table name as one path segment to the provider's base content URI, so the
		// result matches the DEVICE_LOCK path registered in createMatcher.
		return Uri.withAppendedPath(AgentContentProvider.getContentUri(context, AUTHORITY_ID), CommandQueueColumns.DEVICE_LOCK_COMMAND_TABLE);
	}

	/**
	* ローカルロックパスワードリセットテーブル接続URI
	*/
	public static final Uri LOCAL_LOCK_PASSWORD_RESET_COMMAND_URI(Context context) {
		return Uri.withAppendedPath(AgentContentProvider.getContentUri(context, AUTHORITY_ID), CommandQueueColumns.LOCAL_LOCK_PASSWORD_RESET_COMMAND_TABLE);
	}

	/**
	* 設定コマンドテーブル接続URI
	*/
	public static final Uri COMMAND_SETTINGS_COMMAND_URI(Context context) {
		return Uri.withAppendedPath(AgentContentProvider.getContentUri(context, AUTHORITY_ID), CommandQueueColumns.COMMAND_SETTINGS_TABLE);
	}

	/**
	 * キャッシュ削除コマンドテーブル接続URI
	 */
	public static final Uri CACHE_CLEAR_COMMAND_URI(Context context) {
		return Uri.withAppendedPath(AgentContentProvider.getContentUri(context, AUTHORITY_ID), CommandQueueColumns.CACHE_CLEAR_COMMAND_TABLE);
	}

	@Override
	protected UriMatcher createMatcher(String authority) {
		// NO_MATCH as the root code makes unregistered paths return -1, which falls to the default
		// branch in each switch below.
		UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(authority, CommandQueueColumns.DEVICE_LOCK_COMMAND_TABLE, DEVICE_LOCK);
		uriMatcher.addURI(authority, CommandQueueColumns.LOCAL_LOCK_PASSWORD_RESET_COMMAND_TABLE, LOCAL_LOCK_PASSWORD_RESET);
		uriMatcher.addURI(authority, CommandQueueColumns.COMMAND_SETTINGS_TABLE, COMMAND_SETTING);
		uriMatcher.addURI(authority, CommandQueueColumns.CACHE_CLEAR_COMMAND_TABLE, CACHE_CLEAR);
		return uriMatcher;
	}

	@Override
	protected AgentSQLiteOpenHelper createDbHelper(Context context) {
		return new AgentCommandQueueHelper(context);
	}

	@Override
	public String getType(Uri uri) {
		switch (getMatcher().match(uri)) {
		case DEVICE_LOCK:
			return "vnd.android.cursor.dir/bizagent.command.devicelock";
		case LOCAL_LOCK_PASSWORD_RESET:
			return "vnd.android.cursor.dir/bizagent.command.locallock.password_reset";
        case COMMAND_SETTING:
            return "vnd.android.cursor.dir/bizagent.command.commandsetting";
		case CACHE_CLEAR:
			return "vnd.android.cursor.dir/bizagent.command.cacheclear";
		default:
			// An unknown URI gets a null type rather than an exception.
			return null;
		}
	}

	@Override
	protected String getUriTables(Uri uri) {
		switch (getMatcher().match(uri)) {
		case DEVICE_LOCK:
			return CommandQueueColumns.DEVICE_LOCK_COMMAND_TABLE;
		case LOCAL_LOCK_PASSWORD_RESET:
			return CommandQueueColumns.LOCAL_LOCK_PASSWORD_RESET_COMMAND_TABLE;
        case COMMAND_SETTING:
            return CommandQueueColumns.COMMAND_SETTINGS_TABLE;
		case CACHE_CLEAR:
			return CommandQueueColumns.CACHE_CLEAR_COMMAND_TABLE;
		default:
			// Unlike getType, an unmatched URI here throws IllegalArgumentException.
			throw new IllegalArgumentException();
		}
	}

	@Override
	protected String getUriWhere(Uri uri, String where) {
		switch (getMatcher().match(uri)) {
		case DEVICE_LOCK:
		case LOCAL_LOCK_PASSWORD_RESET:
        case COMMAND_SETTING:
		case CACHE_CLEAR:
			// All four tables are addressed by table path only, with no id segment, so the
			// caller's selection passes through unchanged.
			return where;
		default:
			throw new IllegalArgumentException();
		}
	}

	@Override
	protected int getAuthorityId() {
		return AUTHORITY_ID;
	}

	private static class AgentCommandQueueHelper extends AgentSQLiteOpenHelper {
		private static final String DATABASE_NAME = "AgentCommandQueue";
		private static final int DATABASE_VERSION = 4;

		public AgentCommandQueueHelper(Context context) {
			super(context, DATABASE_NAME, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// 対象テーブル作成
			db.execSQL(CommandQueueColumns.Sqls.CREATE_DEVICE_LOCK_COMMAND_TABLE);
			db.execSQL(CommandQueueColumns.Sqls.CREATE_LOCAL_LOCK_PASSWORD_RESET_COMMAND_TABLE);
			db.execSQL(CommandQueueColumns.Sqls.CREATE_COMMAND_SETTINGS_TABLE);
			db.execSQL(CommandQueueColumns.Sqls.CREATE_CACHE_CLEAR_COMMAND_TABLE);
		}

		@Override
		protected void onVersionUp(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Reruns onCreate; because every CREATE uses IF NOT EXISTS, only tables missing from
			// the older database are added, while existing tables keep their columns and rows.
			onCreate(db);
		}

		@Override
		protected void onVersionDown(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
