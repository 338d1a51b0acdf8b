/*
 * Stand-in for the TMMS app's AIDL parcelable enum
 * com.pelsavio.tmmssuite.consumer.oem.export.datatypes.IntervalSpan (vendor app, not served by any
 * registry). Written from the agent's ScheduleUpdateSettingFeature.
 */
package com.pelsavio.tmmssuite.consumer.oem.export.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How often the scheduled pattern update runs.
 */
public enum IntervalSpan implements Parcelable {
    DAILY,
    WEEKLY,
    MONTHLY;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constant travels by name.
        dest.writeString(name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IntervalSpan> CREATOR = new Creator<IntervalSpan>() {
        @Override
        public IntervalSpan createFromParcel(Parcel in) {
            return IntervalSpan.valueOf(in.readString());
        }

        @Override
        public IntervalSpan[] newArray(int size) {
            return new IntervalSpan[size];
        }
    };
}
