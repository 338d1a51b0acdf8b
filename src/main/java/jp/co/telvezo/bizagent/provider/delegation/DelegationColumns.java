package jp.co.telvezo.bizagent.provider.delegation;

/************************************************************************
 * カラムクラスと実際のデータベースQueryを作成するクラがあるのクラス
 *
 * データベースを変更するクエリは{@link Sqls}として扱う
 **********************************************************************
 * 各テーブルについて
 *
 * columns vs. sqls で２種類扱う
 *
 * Sqls 内の文字列には先頭に space を含む
 **********************************************************************
 *
 */

public class DelegationColumns {

	/**
	 * Only static names and SQL. The table holds at most one row per package name, and apply_state
	 * is NOT NULL with default 0, which is ApplyState.APPLY.
	 */
	private DelegationColumns(){
		// インスタンスを防ぐ
	}


	/*-- Table Columns --*/

	// key
	/** INTEGER PRIMARY KEY AUTOINCREMENT **/
	public static final String ID = "_id";
	/** TEXT NOT NULL
	 * 代理アクセスを開始した端末からみた任意のAPP Package名
	 **/
	public static final String PACKAGE_NAME = "package";
	/** TEXT
	 * 認可したScope宣言
	 **/
	public static final String SCOPES = "scopes";
	/** INTEGER DEFAULT 0
	 * 値のapply状態 0: default, new-apply  1: applied  2: release  3: soft-delete
	 **/
	public static final String APPLY_STATE = "apply_state";


	/*-- Table Names --*/

	/** delegated_scope_table **/
	public static final String DELEGATED_SCOPE_TABLE = "delegated_scope_table";


	/*-- 各カラム用定数群 --*/

	/**
	 * 有効・無効 判定
	 */
	public static class ApplyState{
		/** 0: default new-apply */
		public static final int APPLY = 0;
		/** 1: applied apply済 */
		public static final int APPLIED = 1;
		/** 2: release 解除 */
		public static final int RELEASE = 2;
		/** 3: soft-delete 削除 */
		public static final int SOFT_DELETED = 3;

		/**
		 * Codes for apply_state. A SOFT_DELETED row keeps its package name, so under
		 * UNIQUE(package) it still blocks another row for that package.
		 */
		private ApplyState() {
			//インスタンスを防ぐ
		}
	}





	/**
	 * テーブル作成、削除に利用するクエリ
	 *
	 */
	public static class Sqls {

		// インスタンスを防ぐ
		private Sqls() {
		}


		// Table作成
		public static final String CREATE_DELEGATED_SCOPE_TABLE =
				" CREATE TABLE IF NOT EXISTS " + DELEGATED_SCOPE_TABLE + " ( "
						+ ID +" INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ PACKAGE_NAME + " TEXT NOT NULL, "
						+ SCOPES + " TEXT, "
						+ APPLY_STATE +" INTEGER NOT NULL DEFAULT 0, "
						// constraint
						+ " UNIQUE ( " +  PACKAGE_NAME +" )" + "  ); ";

		// Table削除
		static final String DROP_DELEGATED_SCOPE_TABLE =
				" DROP TABLE IF EXISTS " + DELEGATED_SCOPE_TABLE;


	}


}
