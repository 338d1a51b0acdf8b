package jp.co.telvezo.android.sdk.base.function.util;

/**
 * A closed range [minimum, maximum] of non-negative integers, with conversion between a value in
 * the range and its position in percent.
 */
public class NonNegativeIntegerRange {

    private static final int PERCENT = 100;

    private final int mMinimum;

    private final int mMaximum;

    /**
     * Throws IllegalArgumentException when min is negative or greater than max.
     */
    public NonNegativeIntegerRange(int min, int max) {
        if (min < 0 || min > max) {
            throw new IllegalArgumentException("invalid range. [" + min + "," + max + "]");
        }
        mMinimum = min;
        mMaximum = max;
    }

    public int getMinimum() {
        return mMinimum;
    }

    public int getMaximum() {
        return mMaximum;
    }

    public boolean isOutOfRange(int value) {
        return value < mMinimum || value > mMaximum;
    }

    /**
     * Returns the position of value in the range in percent: the minimum gives 0 and the maximum
     * 100. Throws IndexOutOfBoundsException when value is out of range.
     */
    public Number getRangeRatio(int value) {
        if (isOutOfRange(value)) {
            throw new IndexOutOfBoundsException(
                    "value is out of range. [" + mMinimum + "," + mMaximum + "]");
        }
        return Double.valueOf((double) (value - mMinimum) * PERCENT / (mMaximum - mMinimum));
    }

    /**
     * Returns the value at rate percent of the range, rounded to the nearest integer. When
     * checkRange is true, a rate outside 0 to 100 throws IndexOutOfBoundsException; otherwise the
     * result may lie outside the range.
     */
    public int getRangeValue(int rate, boolean checkRange) {
        if (checkRange && (rate < 0 || rate > PERCENT)) {
            throw new IndexOutOfBoundsException("rate is out of range. [0," + PERCENT + "]");
        }
        return mMinimum + (int) Math.round((double) (mMaximum - mMinimum) * rate / PERCENT);
    }
}
