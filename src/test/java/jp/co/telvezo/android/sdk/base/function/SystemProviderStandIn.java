/*
 * Stands in for the platform's SMS ("sms"), call log ("call_log") and contacts
 * ("com.android.contacts") content providers, which Robolectric does not have. Rows are kept in an
 * in-memory SQLite database; a table gets a column the first time a row carries it.
 */
package jp.co.telvezo.android.sdk.base.function;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SystemProviderStandIn extends ContentProvider {

    private static final List<SystemProviderStandIn> INSTALLED = new ArrayList<>();

    private SQLiteDatabase mDb;

    /** Registers the stand-in under the three platform authorities. */
    public static void install() {
        INSTALLED.add(Robolectric.setupContentProvider(SystemProviderStandIn.class, "sms"));
        INSTALLED.add(Robolectric.setupContentProvider(SystemProviderStandIn.class, "call_log"));
        INSTALLED.add(Robolectric.setupContentProvider(SystemProviderStandIn.class, "com.android.contacts"));
    }

    /** Closes the databases of the installed stand-ins (call after each test). */
    public static void uninstall() {
        for (SystemProviderStandIn provider : INSTALLED) {
            provider.mDb.close();
        }
        INSTALLED.clear();
    }

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        // The contacts provider keeps these columns on every raw contact.
        mDb.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " contact_id INTEGER, deleted INTEGER DEFAULT 0)");
        return true;
    }

    /**
     * Table of a URI: "sms" for every sms URI (content://sms/inbox, content://sms/), else the first
     * path segment; content://com.android.contacts/raw_contacts/7/data and .../7/entity address the
     * data rows of raw contact 7.
     */
    private String table(Uri uri) {
        return "sms".equals(uri.getAuthority()) ? "sms" : isChild(uri) ? "data" : uri.getPathSegments().get(0);
    }

    private boolean isChild(Uri uri) {
        return uri.getPathSegments().size() == 3;
    }

    private void ensureColumns(String table, Set<String> columns) {
        mDb.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
        Set<String> existing = new HashSet<>();
        try (Cursor c = mDb.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) {
                existing.add(c.getString(c.getColumnIndex("name")));
            }
        }
        for (String column : columns) {
            if (!existing.contains(column)) {
                mDb.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column);
            }
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (isChild(uri)) {
            row.put("raw_contact_id", Long.parseLong(uri.getPathSegments().get(1)));
        }
        String table = table(uri);
        ensureColumns(table, row.keySet());
        long id = mDb.insertOrThrow(table, null, row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String table = table(uri);
        ensureColumns(table, new HashSet<String>());
        if (isChild(uri)) {
            List<String> segments = uri.getPathSegments();
            selection = "raw_contact_id=" + Long.parseLong(segments.get(1));
        }
        return mDb.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mDb.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mDb.update(table(uri), values, selection, selectionArgs);
    }
}
