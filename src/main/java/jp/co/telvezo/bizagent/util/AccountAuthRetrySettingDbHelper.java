/*
 * Opens the single-table AccountAuthRetrySetting SQLite database. SQLiteOpenHelper calls onCreate
 * only when the database does not yet exist, and the table is then built from the statement in
 * AccountAuthRetrySettingColumns.
 */
package jp.co.telvezo.bizagent.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * アカウント認証再試行設定を配置する設定DBヘルパクラス.
 */
public class AccountAuthRetrySettingDbHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "AccountAuthRetrySetting";

    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade, which leaves the schema unchanged.
     */
    private static final int DATABASE_VERSION = 1;
    public AccountAuthRetrySettingDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * onCreate処理.
     * @param db 内部制御用SQLiteDatabase
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(AccountAuthRetrySettingColumns.Sqls.CREATE_ACCOUNT_AUTH_RETRY_SETTING_TABLE);
    }

    /**
     * onUpgrade処理　現状何もしていない.
     * @param db SQLiteDatabase
     * @param oldVersion int
     * @param newVersion int
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //何もしない
    }
}
