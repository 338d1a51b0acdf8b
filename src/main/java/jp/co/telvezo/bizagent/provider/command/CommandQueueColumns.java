/*
 * Defines the names and SQL for the command queue database: table and column name strings, the
 * integer codes stored in the state and type columns, and CREATE/DROP statements built by joining
 * those names with the SqlConsts fragments. CommandQueueProvider uses the table names both as URI
 * path segments and as table names, and its helper runs the Sqls statements when the database is
 * created. All four tables share _id, command_id and command_state, and each adds its own payload
 * columns.
 */
package jp.co.telvezo.bizagent.provider.command;

import jp.co.telvezo.bizagent.provider.common.SqlConsts.SqlQuery;

import static jp.co.telvezo.bizagent.provider.common.SqlConsts.SqlColumn.INTEGER_PRIMARY_AUTOINCREMENT;
import static jp.co.telvezo.bizagent.provider.common.SqlConsts.SqlColumn.SEPARATOR;
import static jp.co.telvezo.bizagent.provider.common.SqlConsts.SqlColumn.TEXT;
import static jp.co.telvezo.bizagent.provider.common.SqlConsts.SqlQuery.DROP_TABLE;

public class CommandQueueColumns {

	/*-- table attribute --*/

	/* key */
	public static final String ID = "_id";
	/**
	 * Present in every table here; in cache_clear_command_table it is one half of the unique key,
	 * together with package_name.
	 */
	public static final String COMMAND_ID = "command_id";

	/* user columns */
	public static final String COMMAND_TYPE = "command_type";

	/*-- table names --*/

	public static final String DEVICE_LOCK_COMMAND_TABLE = "device_lock_command_table";
	/**
	 * Each table name below is also the path segment CommandQueueProvider registers in its
	 * UriMatcher and appends to build that table's content URI, so renaming one changes the URI
	 * clients must use.
	 */
	public static final String LOCAL_LOCK_PASSWORD_RESET_COMMAND_TABLE = "local_lock_password_reset_command_table";
	public static final String COMMAND_SETTINGS_TABLE = "command_settings_table";
	public static final String CACHE_CLEAR_COMMAND_TABLE = "cache_clear_command_table";

	/*-- DeviceLock table --*/
	public static final String LOCK_MESSAGE = "lock_message";

	/*-- Common --*/
	public static final String COMMAND_STATE = "command_state";

	/*-- CommandSettings table --*/
	public static final String TYPE = "type";
	/**
	 * type and value are both declared TEXT, so any setting value is stored as a string.
	 */
	public static final String VALUE = "value";

	/*-- CacheClear table --*/
	public static final String PACKAGE_NAME = "package_name";
	public static final String PASSWORD = "password";


	/**
	 * Integer codes for the command_state and command_type columns; the schema default of 0 equals
	 * NOT_EXECUTED and NOT_SET, so a row inserted without those columns reads as an unexecuted,
	 * unset command.
	 */
	public static final class Consts {

		/*-- 共通 --*/
		public static final class Common {
			/**
			 * 状態
			 */
			public static final class CommandState{
				/** 未実行 **/
				public static final int NOT_EXECUTED = 0;
				/** 実行済み **/
				public static final int EXECUTED = 1;
				/** 実行待ち **/
				public static final int TO_BE_EXECUTED = 2;
			}
		}

		/*-- DeviceLockテーブル用 --*/
		public static final class DeviceLock {
			/**
			 * コマンドタイプ
			 */
			public static final class ComamndType{
				/** 未設定 **/
				public static final int NOT_SET = 0;
				/** リモートロック **/
				public static final int LOCK = 1;
				/** リモートロック解除 **/
				public static final int UNLOCK = 2;
				/** 端末強制ロック **/
				public static final int SYSTEM_LOCK = 3;
			}
		}

		/*-- LocalLockPasswordResetテーブル用 --*/
		public static final class LocalLockPasswordReset {
			/**
			 * コマンドタイプ
			 */
			public static final class ComamndType{
				/** 未設定 **/
				public static final int NOT_SET = 0;
				/** パスワードのアルファベットのリセット **/
				public static final int RESET_PASSWORD_ALPHABETIC = 1;
			}
		}

	}

	/**
	 * Each CREATE relies on the type fragments starting with a space, e.g. the device lock one
	 * expands to CREATE TABLE IF NOT EXISTS device_lock_command_table(_id INTEGER PRIMARY KEY
	 * AUTOINCREMENT, command_id TEXT, command_type INTEGER DEFAULT 0, lock_message TEXT,
	 * command_state INTEGER DEFAULT 0); and IF NOT EXISTS lets them rerun on an existing database.
	 */
	static final class Sqls {
		/*-- Create table --*/

		/**
		 * デバイスロックコマンドテーブル
		 */
		public static final String CREATE_DEVICE_LOCK_COMMAND_TABLE =
				SqlQuery.CREATE_TABLE + DEVICE_LOCK_COMMAND_TABLE + "("
						+ ID + INTEGER_PRIMARY_AUTOINCREMENT + SEPARATOR
						+ COMMAND_ID + TEXT + SEPARATOR
						+ COMMAND_TYPE + " INTEGER DEFAULT 0" + SEPARATOR
						+ LOCK_MESSAGE + TEXT + SEPARATOR
						+ COMMAND_STATE + " INTEGER DEFAULT 0"
						+ ");";

		/**
		 * ローカルロックパスワードリセット
		 */
		public static final String CREATE_LOCAL_LOCK_PASSWORD_RESET_COMMAND_TABLE =
				SqlQuery.CREATE_TABLE + LOCAL_LOCK_PASSWORD_RESET_COMMAND_TABLE + "("
						+ ID + INTEGER_PRIMARY_AUTOINCREMENT + SEPARATOR
						+ COMMAND_ID + TEXT + SEPARATOR
						+ COMMAND_TYPE + " INTEGER DEFAULT 0" + SEPARATOR
						+ COMMAND_STATE + " INTEGER DEFAULT 0"
						+ ");";

		/**
		 * 設定コマンドテーブル
		 */
		public static final String CREATE_COMMAND_SETTINGS_TABLE =
				SqlQuery.CREATE_TABLE + COMMAND_SETTINGS_TABLE + "("
						+ ID + INTEGER_PRIMARY_AUTOINCREMENT + SEPARATOR
						+ COMMAND_ID + TEXT + SEPARATOR
						+ TYPE + TEXT + SEPARATOR
						+ VALUE + TEXT + SEPARATOR
						+ COMMAND_STATE + " INTEGER DEFAULT 0"
						+ ");";

		/**
		 * キャッシュ削除コマンドテーブル
		 */
		public static final String CREATE_CACHE_CLEAR_COMMAND_TABLE =
				SqlQuery.CREATE_TABLE + CACHE_CLEAR_COMMAND_TABLE + "("
						+ ID + INTEGER_PRIMARY_AUTOINCREMENT + SEPARATOR
						+ COMMAND_ID + TEXT + SEPARATOR
						+ PACKAGE_NAME + TEXT + SEPARATOR
						+ COMMAND_STATE + " INTEGER DEFAULT 0" + SEPARATOR
						+ "UNIQUE (" + COMMAND_ID + SEPARATOR + PACKAGE_NAME + ")"
						+ ");";

		/*-- Drop table --*/

		public static final String DROP_REMOTE_LOCK_COMMAND_TABLE =
				DROP_TABLE + DEVICE_LOCK_COMMAND_TABLE + ";";

		public static final String DROP_LOCAL_LOCK_PASSWORD_RESET_COMMAND_TABLE =
				DROP_TABLE + LOCAL_LOCK_PASSWORD_RESET_COMMAND_TABLE + ";";

		public static final String DROP_COMMAND_SETTINGS_TABLE =
				DROP_TABLE + COMMAND_SETTINGS_TABLE + ";";

		/**
		 * UNIQUE(command_id, package_name) in the cache clear table makes a second row with the
		 * same pair a constraint violation; each DROP uses IF EXISTS, so it does nothing when the
		 * table is absent.
		 */
		public static final String DROP_CACHE_CLEAR_COMMAND_TABLE =
				DROP_TABLE + CACHE_CLEAR_COMMAND_TABLE + ";";

	}
}
