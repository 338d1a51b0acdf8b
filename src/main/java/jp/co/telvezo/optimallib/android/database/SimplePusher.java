/*
 * Maps one object to the ContentValues that SimpleSaveCommand inserts or updates for it.
 */
package jp.co.telvezo.optimallib.android.database;

import android.content.ContentValues;

public interface SimplePusher<T> {

    public ContentValues createValues(T object);
}
