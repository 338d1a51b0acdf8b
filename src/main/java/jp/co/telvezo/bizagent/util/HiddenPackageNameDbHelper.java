/*
 * Opens the HiddenPackageName SQLite database at version 1 and creates the hidden_package_name
 * table when the database is first created. onUpgrade does nothing, so raising DATABASE_VERSION
 * would leave an existing schema unchanged.
 */
package jp.co.telvezo.bizagent.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HiddenPackageNameDbHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "HiddenPackageName";


    public HiddenPackageNameDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(HiddenPackageNameColumns.Sqls.CREATE_HIDDEN_PACKAGE_NAME_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
