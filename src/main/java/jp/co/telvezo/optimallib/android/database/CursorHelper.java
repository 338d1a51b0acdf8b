/*
 * Reads typed column values from the row a Cursor is currently on, looking the column up by name
 * through getColumnIndex on every call instead of caching the index. The single-value getters
 * never move the cursor, so the caller must position it first; getStringListByPositionMoving walks
 * every row itself.
 */
package jp.co.telvezo.optimallib.android.database;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class CursorHelper {

    private CursorHelper() {
    }

    public static final String getString(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndex(columnName));
    }

    public static final byte[] getBlob(Cursor cursor, String columnName) {
        return cursor.getBlob(cursor.getColumnIndex(columnName));
    }

    public static final boolean getBoolean(Cursor cursor, String columnName) {
        // Booleans are stored as integers: any nonzero value, such as 1 or -1, reads as true, and
        // only 0 reads as false.
        return cursor.getInt(cursor.getColumnIndex(columnName)) != 0;
    }

    public static final short getShort(Cursor cursor, String columnName) {
        return cursor.getShort(cursor.getColumnIndex(columnName));
    }

    public static final int getInt(Cursor cursor, String columnName) {
        return cursor.getInt(cursor.getColumnIndex(columnName));
    }

    public static final long getLong(Cursor cursor, String columnName) {
        return cursor.getLong(cursor.getColumnIndex(columnName));
    }

    public static final float getFloat(Cursor cursor, String columnName) {
        return cursor.getFloat(cursor.getColumnIndex(columnName));
    }

    public static final double getDouble(Cursor cursor, String columnName) {
        return cursor.getDouble(cursor.getColumnIndex(columnName));
    }

    /**
     * Visits positions 0 to count-1 in order and drops null values, so three rows with one null
     * give a two-element list; the cursor is left on its last row and is not closed.
     */
    public static final List<String> getStringListByPositionMoving(Cursor cursor, String columnName) {
        List<String> list = new ArrayList<String>();
        final int count = cursor.getCount();
        for (int index = 0; index < count; index++) {
            cursor.moveToPosition(index);
            final String value = getString(cursor, columnName);
            if (value != null) {
                list.add(value);
            }
        }

        return list;
    }
}
