/*
 * Turns the cursor's current row into one T; a null result makes SimpleCursorCommand skip that
 * row.
 */
package jp.co.telvezo.optimallib.android.database;

import android.database.Cursor;

public interface SimpleFetcher<T> {

    public T getResult(Cursor cursor);
}
