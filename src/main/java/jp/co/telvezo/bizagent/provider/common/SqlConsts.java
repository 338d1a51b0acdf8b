/*
 * Holds SQL fragments shared by the schema definitions; both nested classes carry only constants,
 * and the outer class and SqlQuery have private constructors.
 */
package jp.co.telvezo.bizagent.provider.common;

/*****************************************
 * Sqliteの定数
 *
 *****************************************
 */
public class SqlConsts {

	  private SqlConsts() {
		  // インスタンスを作らせない
	  }


	/**
	 * データベースカラムの型
	 *
	 */
	public static class SqlColumn{

		/**
		 * Type fragments start with a space and SEPARATOR ends with one, so name + TEXT +
		 * SEPARATOR yields e.g. "command_id TEXT, ".
		 */
		public static final String TEXT = " TEXT";
		public static final String BLOB = " BLOB";
		public static final String INTEGER_PRIMARY_AUTOINCREMENT = " INTEGER PRIMARY KEY AUTOINCREMENT";
		public static final String INTEGER_DEFAULT = " INTEGER DEFAULT ";
		public static final String TEXT_DEFAULT = " TEXT DEFAULT ";
		public static final String SEPARATOR = ", ";

	}

	public static class SqlQuery{

		private SqlQuery(){
			//インスタンスを作らせない
		}

		public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ";
		public static final String DROP_TABLE = "DROP TABLE IF EXISTS ";
		public static final String ADD_COLUMN = " ADD ";
		public static final String ALTER_TABLE ="ALTER TABLE ";

	}

}
