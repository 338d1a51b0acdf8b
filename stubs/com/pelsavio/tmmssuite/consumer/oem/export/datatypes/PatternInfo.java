/*
 * Stand-in for the TMMS app's AIDL parcelable
 * com.pelsavio.tmmssuite.consumer.oem.export.datatypes.PatternInfo (vendor app, not served by any
 * registry). Written from the agent's SignatureInfoFeature: pattern version and update time.
 */
package com.pelsavio.tmmssuite.consumer.oem.export.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The installed virus pattern. mLastUpdateTime is an RFC 2822 date string.
 */
public class PatternInfo implements Parcelable {

    public String mPatternVersion;
    public String mLastUpdateTime;

    public PatternInfo() {
    }

    private PatternInfo(Parcel in) {
        mPatternVersion = in.readString();
        mLastUpdateTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPatternVersion);
        dest.writeString(mLastUpdateTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PatternInfo> CREATOR = new Creator<PatternInfo>() {
        @Override
        public PatternInfo createFromParcel(Parcel in) {
            return new PatternInfo(in);
        }

        @Override
        public PatternInfo[] newArray(int size) {
            return new PatternInfo[size];
        }
    };
}
