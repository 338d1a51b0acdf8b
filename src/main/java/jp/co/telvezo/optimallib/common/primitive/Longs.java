/*
 * Unboxes a Long, using the given default when it is null.
 */
package jp.co.telvezo.optimallib.common.primitive;

public class Longs {
    private Longs() {
    }

    public static final long convertIfNull(Long value, long defaultValue) {
        return value != null ? value.longValue() : defaultValue;
    }
}
