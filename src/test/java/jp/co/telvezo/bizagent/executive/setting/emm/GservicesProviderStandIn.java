/*
 * Stands in for Google Services Framework's settings provider ("content://com.google.android.gsf.gservices"),
 * which Robolectric does not have: it answers the values named in the selection arguments as
 * (name, value) rows, from the settings this device has.
 */
package jp.co.telvezo.bizagent.executive.setting.emm;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

public class GservicesProviderStandIn extends ContentProvider {

    /** The device's settings, e.g. its decimal android_id. */
    final Map<String, String> settings = new HashMap<String, String>();

    /** Registers the stand-in under the gservices authority. */
    public static GservicesProviderStandIn install() {
        return Robolectric.setupContentProvider(GservicesProviderStandIn.class, "com.google.android.gsf.gservices");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"key", "value"});
        if (selectionArgs != null) {
            for (String name : selectionArgs) {
                if (settings.containsKey(name)) {
                    cursor.addRow(new Object[] {name, settings.get(name)});
                }
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
