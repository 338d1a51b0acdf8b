/*
 * Factories for SimpleFetcher instances that each read one named column through CursorHelper, for
 * use with SimpleCursorCommand. The numeric and boolean fetchers box a primitive and so never
 * return null, which means fetchAsList keeps exactly one element per row for them. Only the string
 * fetcher can return null and have its row skipped.
 */
package jp.co.telvezo.optimallib.android.database;

import android.database.Cursor;

public class SimpleFetchers {

    private SimpleFetchers() {
    }

    /**
     * The column name is captured once, but its index is looked up again for each row read.
     */
    public static final SimpleFetcher<String> newStringFetcher(final String key) {
        return new SimpleFetcher<String>() {
            @Override
            public String getResult(Cursor cursor) {
                return CursorHelper.getString(cursor, key);
            }
        };
    }

    /**
     * Any nonzero stored integer becomes true, so fetchAsSet with this fetcher yields at most two
     * elements.
     */
    public static final SimpleFetcher<Boolean> newBooleanFetcher(final String key) {
        return new SimpleFetcher<Boolean>() {
            @Override
            public Boolean getResult(Cursor cursor) {
                return CursorHelper.getBoolean(cursor, key);
            }
        };
    }

    public static final SimpleFetcher<Short> newShortFetcher(final String key) {
        return new SimpleFetcher<Short>() {
            @Override
            public Short getResult(Cursor cursor) {
                return CursorHelper.getShort(cursor, key);
            }
        };
    }

    /**
     * With fetchAsSet, rows holding 3, 5, 3 give the set {3, 5}.
     */
    public static final SimpleFetcher<Integer> newIntFetcher(final String key) {
        return new SimpleFetcher<Integer>() {
            @Override
            public Integer getResult(Cursor cursor) {
                return CursorHelper.getInt(cursor, key);
            }
        };
    }

    public static final SimpleFetcher<Long> newLongFetcher(final String key) {
        return new SimpleFetcher<Long>() {
            @Override
            public Long getResult(Cursor cursor) {
                return CursorHelper.getLong(cursor, key);
            }
        };
    }

    public static final SimpleFetcher<Float> newFloatFetcher(final String key) {
        return new SimpleFetcher<Float>() {
            @Override
            public Float getResult(Cursor cursor) {
                return CursorHelper.getFloat(cursor, key);
            }
        };
    }

    public static final SimpleFetcher<Double> newDoubleFetcher(final String key) {
        return new SimpleFetcher<Double>() {
            @Override
            public Double getResult(Cursor cursor) {
                return CursorHelper.getDouble(cursor, key);
            }
        };
    }

}
