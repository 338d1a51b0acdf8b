/*
 * Stand-in for the TMMS app's AIDL parcelable enum
 * com.pelsavio.tmmssuite.consumer.oem.export.datatypes.ScanScope (vendor app, not served by any
 * registry). Written from the agent's ScanOptionSettingFeature.
 */
package com.pelsavio.tmmssuite.consumer.oem.export.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a scan covers: every file, or only the APKs of installed packages.
 */
public enum ScanScope implements Parcelable {
    ALL_FILES,
    ONLY_APK;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constant travels by name.
        dest.writeString(name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScanScope> CREATOR = new Creator<ScanScope>() {
        @Override
        public ScanScope createFromParcel(Parcel in) {
            return ScanScope.valueOf(in.readString());
        }

        @Override
        public ScanScope[] newArray(int size) {
            return new ScanScope[size];
        }
    };
}
