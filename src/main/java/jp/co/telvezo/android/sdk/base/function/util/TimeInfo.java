package jp.co.telvezo.android.sdk.base.function.util;

import java.util.concurrent.TimeUnit;

/**
 * A span of time: a value and the unit it is counted in.
 */
public class TimeInfo {

    private final long mTimeValue;

    private final TimeUnit mTimeUnit;

    public TimeInfo(long timeValue, TimeUnit timeUnit) {
        mTimeValue = timeValue;
        mTimeUnit = timeUnit;
    }

    public long getTimeValue() {
        return mTimeValue;
    }

    public TimeUnit getTimeUnit() {
        return mTimeUnit;
    }
}
