/*
 * Stand-in for the TMMS app's AIDL parcelable enum
 * com.pelsavio.tmmssuite.consumer.oem.export.datatypes.UpdateType (vendor app, not served by any
 * registry). Written from the agent's TmmsHostService (update broadcasts) and LatestUpdateHistoryFeature.
 */
package com.pelsavio.tmmssuite.consumer.oem.export.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What started a pattern update: the administrator (through this API), the user, or the schedule.
 */
public enum UpdateType implements Parcelable {
    UPDATE_TYPE_ADMIN,
    UPDATE_TYPE_MANUAL,
    UPDATE_TYPE_SCHEDULE;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constant travels by name.
        dest.writeString(name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UpdateType> CREATOR = new Creator<UpdateType>() {
        @Override
        public UpdateType createFromParcel(Parcel in) {
            return UpdateType.valueOf(in.readString());
        }

        @Override
        public UpdateType[] newArray(int size) {
            return new UpdateType[size];
        }
    };
}
