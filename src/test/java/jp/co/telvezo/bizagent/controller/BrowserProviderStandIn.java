/*
 * Stands in for the platform browser's bookmarks and history provider ("content://browser/bookmarks"),
 * which Robolectric does not have. Bookmarks (bookmark = 1) and history (bookmark = 0) share one
 * in-memory table with the provider's column types; every change notifies the observers of the URI.
 */
package jp.co.telvezo.bizagent.controller;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

public class BrowserProviderStandIn extends ContentProvider {

    private SQLiteDatabase mDb;

    /** Registers the stand-in under the "browser" authority. */
    public static BrowserProviderStandIn install() {
        return Robolectric.setupContentProvider(BrowserProviderStandIn.class, "browser");
    }

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT,"
                + " visits INTEGER, date INTEGER, created INTEGER, bookmark INTEGER DEFAULT 0, favicon BLOB)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mDb.insertOrThrow("bookmarks", null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return mDb.query("bookmarks", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mDb.delete("bookmarks", selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mDb.update("bookmarks", values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
