/*
 * Stand-in for the TMMS app's AIDL parcelable
 * com.pelsavio.tmmssuite.consumer.oem.export.datatypes.ScheduleScanSetting (vendor app, not
 * served by any registry). Written from the agent's ScheduleScanSettingFeature: day and hour.
 */
package com.pelsavio.tmmssuite.consumer.oem.export.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * When the scheduled scan runs: on mDay (or every day) at mHour o'clock.
 */
public class ScheduleScanSetting implements Parcelable {

    public DayOfWeek mDay;
    public int mHour;

    public ScheduleScanSetting() {
    }

    private ScheduleScanSetting(Parcel in) {
        // The day travels by name; null when no day was set.
        String day = in.readString();
        mDay = (day != null) ? DayOfWeek.valueOf(day) : null;
        mHour = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString((mDay != null) ? mDay.name() : null);
        dest.writeInt(mHour);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScheduleScanSetting> CREATOR = new Creator<ScheduleScanSetting>() {
        @Override
        public ScheduleScanSetting createFromParcel(Parcel in) {
            return new ScheduleScanSetting(in);
        }

        @Override
        public ScheduleScanSetting[] newArray(int size) {
            return new ScheduleScanSetting[size];
        }
    };
}
