/*
 * Stand-in for the TMMS app's AIDL parcelable enum
 * com.pelsavio.tmmssuite.consumer.oem.export.datatypes.ScanType (vendor app, not served by any
 * registry). Written from the agent's TmmsHostService (scan broadcasts) and TmmsUtil.
 */
package com.pelsavio.tmmssuite.consumer.oem.export.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What started a scan.
 */
public enum ScanType implements Parcelable {
    SCAN_TYPE_MANUAL,
    SCAN_TYPE_ADMIN,
    SCAN_TYPE_AUTO,
    SCAN_TYPE_REALTIME,
    SCAN_TYPE_SCHEDULE;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constant travels by name.
        dest.writeString(name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScanType> CREATOR = new Creator<ScanType>() {
        @Override
        public ScanType createFromParcel(Parcel in) {
            return ScanType.valueOf(in.readString());
        }

        @Override
        public ScanType[] newArray(int size) {
            return new ScanType[size];
        }
    };
}
