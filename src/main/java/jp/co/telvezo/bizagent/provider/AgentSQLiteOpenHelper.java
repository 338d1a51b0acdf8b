package jp.co.telvezo.bizagent.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * バージョンアップ・ダウン処理を onVersionUp / onVersionDown に振り分ける {@link SQLiteOpenHelper} の継承元。
 */
public abstract class AgentSQLiteOpenHelper extends SQLiteOpenHelper {
    /**
     * 親コンストラクタ. SQLiteOpenHelperのコンストラクタからCursorFactory引数を省略
     * @param context アプリケーションコンテキスト
     * @param databaseName DB名 (ファイル名)
     * @param version バージョン
     */
    public AgentSQLiteOpenHelper(final Context context, final String databaseName,
            final int version) {
        super(context, databaseName, null, version);
    }

    /**
     * Routes by comparing versions: equal or rising versions go to onVersionUp, falling versions
     * go to onVersionDown. Being final, subclasses implement only the two abstract hooks.
     */
    @Override
    public final void onUpgrade(final SQLiteDatabase db, final int oldVersion,
            final int newVersion) {
        if (oldVersion <= newVersion) {
            onVersionUp(db, oldVersion, newVersion);
        } else {
            onVersionDown(db, oldVersion, newVersion);
        }
    }

    /**
     * Always delegates, which replaces SQLiteOpenHelper's default of throwing on a downgrade.
     */
    @Override
    public final void onDowngrade(final SQLiteDatabase db, final int oldVersion,
            final int newVersion) {
        onVersionDown(db, oldVersion, newVersion);
    }

    /**
     * バージョンアップ時に呼ばれる onUpgrade の代替え（onUpgrade はfinal）
     * 
     * @param db
     * @param oldVersion
     * @param newVersion
     */
    protected abstract void onVersionUp(final SQLiteDatabase db, final int oldVersion,
            final int newVersion);

    /**
     * バージョンダウン時に呼ばれる onDowngrade の代替え（onDowngrade はfinal）
     * 
     * @param db
     * @param oldVersion
     * @param newVersion
     */
    protected abstract void onVersionDown(final SQLiteDatabase db, final int oldVersion,
            final int newVersion);
}
