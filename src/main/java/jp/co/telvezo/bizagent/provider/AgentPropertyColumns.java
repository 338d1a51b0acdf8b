package jp.co.telvezo.bizagent.provider;

/**
 * Column names for the apply_result table. guid and result are NOT NULL, so every row needs both.
 * result holds one of Result's values, 1 to 3, and hash may be null.
 */
public class AgentPropertyColumns
{
	/* ==============================
	 ***************************
	 * Definition                *
	 *************************
	 =============================*/

	/** table name for more convenient.
	 * Table : apply_result. */
	public static final String SETTING_RESULT_TABLE = "apply_result";

	/** COLUMN : _id. */
	public static final String ID = "_id";

	/** COLUMN : guid. */
	public static final String GUID = "guid";

	/** COLUMN : hash. */
	public static final String HASH = "hash";

	/** 設定項目適用結果. */
	public static final String RESULT = "result";

	/**
	 * 設定項目適用結果.
	 */
	public class Result
	{
		/** 設定失敗の値. */
		public static final int FAILED = 1;

		/** 設定成功の値. */
		public static final int SUCCEEDED = 2;

		/** スキップされた値. */
		public static final int SKIPPED = 3;
	}

	/* ==============================
	 ***************************
	 * Sql                         *
	 *************************
	 =============================*/

	/** Sql accumulation.*/
	class Sqls
	{

		/** Create table : apply_result. */
		final static String CREATE_SETTING_RESULT_TABLE =
				" CREATE TABLE IF NOT EXISTS "
						+ SETTING_RESULT_TABLE
						+ " ( "
						+ ID + " INTEGER PRIMARY KEY, "
						+ GUID + " TEXT NOT NULL, "
						+ HASH + " TEXT, "
						+ RESULT + " INTEGER NOT NULL "
						+ "); "; //$NON-NLS-1$

		/** Delete table : apply_result. */
		final static String DROP_SETTING_RESULT_TABLE = " DROP TABLE IF EXISTS " + SETTING_RESULT_TABLE + " ; ";
	}

}
