/*
 * Wraps a NonNegativeIntegerRange of screen brightness values and converts between a brightness
 * value and a rate within that range.
 */
package jp.co.telvezo.android.sdk.base.function.device.screen;

import jp.co.telvezo.android.sdk.base.function.util.NonNegativeIntegerRange;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

public class BrightnessRange extends NonNegativeIntegerRange {
    private static final String TAG = BrightnessRange.class.getName();

    public BrightnessRange(int min, int max) {
        super(min, max);
    }


    public int getMinValue() {
        return getMinimum();
    }


    public int getMaxValue() {
        return getMaximum();
    }


    /**
     * When getRangeRatio rejects the value with IndexOutOfBoundsException, this returns -1 instead
     * of propagating it. Any fraction in the ratio is dropped by intValue.
     */
    public int calcBrihtnessRate(int value) {
        try {
            return getRangeRatio(value).intValue();
        } catch (IndexOutOfBoundsException e) {
            SdkLog.i(TAG, e.getMessage());
            return -1;
        }
    }

    public int calcBrightnessValue(int rate, boolean checkRange) {
        return getRangeValue(rate, checkRange);
    }
}
