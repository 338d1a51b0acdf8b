/*
 * Builds a ContentValues holding exactly one key/value pair, with one overload per value type that
 * ContentValues.put accepts, so a single-column insert or update can be prepared in one call.
 * SimpleSaveCommand uses the int and String forms.
 */
package jp.co.telvezo.optimallib.android.database;

import android.content.ContentValues;

public class SimpleContentValues {

    private SimpleContentValues() {
    }

    public static final ContentValues newValues(String key, byte[] value) {
        // Capacity 1 matches the single entry each factory stores.
        ContentValues values = new ContentValues(1);
        values.put(key, value);
        return values;
    }

    public static final ContentValues newValues(String key, String value) {
        ContentValues values = new ContentValues(1);
        values.put(key, value);
        return values;
    }

    /**
     * Primitives are boxed to their own wrapper type, so the stored value keeps its width: a byte
     * stays a Byte rather than becoming an Integer.
     */
    public static final ContentValues newValues(String key, byte value) {
        ContentValues values = new ContentValues(1);
        values.put(key, value);
        return values;
    }

    public static final ContentValues newValues(String key, short value) {
        ContentValues values = new ContentValues(1);
        values.put(key, value);
        return values;
    }

    public static final ContentValues newValues(String key, int value) {
        ContentValues values = new ContentValues(1);
        values.put(key, value);
        return values;
    }

    public static final ContentValues newValues(String key, long value) {
        ContentValues values = new ContentValues(1);
        values.put(key, value);
        return values;
    }

    public static final ContentValues newValues(String key, float value) {
        ContentValues values = new ContentValues(1);
        values.put(key, value);
        return values;
    }

    public static final ContentValues newValues(String key, double value) {
        ContentValues values = new ContentValues(1);
        values.put(key, value);
        return values;
    }
}
