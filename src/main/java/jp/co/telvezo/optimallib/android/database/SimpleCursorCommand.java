/*
 * Runs a SimpleFetcher over a query Cursor and collects the results, taking ownership of the
 * cursor. Each method closes the cursor in a finally block, so it is released even if the fetcher
 * throws, and the caller must not use it afterwards. A null cursor is treated as having no rows.
 */
package jp.co.telvezo.optimallib.android.database;

import android.database.Cursor;

import java.util.List;
import java.util.Set;

import jp.co.telvezo.optimallib.common.collect.Lists;
import jp.co.telvezo.optimallib.common.collect.Sets;

public class SimpleCursorCommand {

    private SimpleCursorCommand() {
    }

    /**
     * Returns null when the cursor is null, when it has no rows, or when the fetcher yields null
     * for row 0.
     */
    public static final <T> T fetchFirst(Cursor cursor, SimpleFetcher<T> fetcher) {
        T result = null;
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToPosition(0);
                    result = fetcher.getResult(cursor);
                }
            } finally {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Null fetcher results are dropped, so five rows with two nulls give three elements, kept in
     * row order.
     */
    public static final <T> List<T> fetchAsList(Cursor cursor, SimpleFetcher<T> fetcher) {
        List<T> list;
        if (cursor != null) {
            try {
                final int count = cursor.getCount();
                list = Lists.newArrayListWithCapacity(count);
                for (int i = 0; i < count; i++) {
                    cursor.moveToPosition(i);
                    final T result = fetcher.getResult(cursor);
                    if (result != null) {
                        list.add(result);
                    }
                }
            } finally {
                cursor.close();
            }
        } else {
            list = Lists.newArrayList();
        }

        return list;
    }

    /**
     * Duplicates collapse by equals and hashCode, so rows yielding a, b, a give a two-element set
     * with no defined order.
     */
    public static final <T> Set<T> fetchAsSet(Cursor cursor, SimpleFetcher<T> fetcher) {
        Set<T> set;
        if (cursor != null) {
            try {
                final int count = cursor.getCount();
                set = Sets.newHashSetWithExpectedSize(count);
                for (int i = 0; i < count; i++) {
                    cursor.moveToPosition(i);
                    final T result = fetcher.getResult(cursor);
                    if (result != null) {
                        set.add(result);
                    }
                }
            } finally {
                cursor.close();
            }
        } else {
            set = Sets.newHashSet();
        }

        return set;
    }

}
