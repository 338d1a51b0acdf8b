/*
 * Stand-in for the TMMS app's AIDL parcelable
 * com.pelsavio.tmmssuite.consumer.oem.export.datatypes.TmmsError (vendor app, not served by any
 * registry). Written from how ITmmsFeatureProvider and the agent use it: one error code, filled
 * by the service and read back into the caller's object.
 */
package com.pelsavio.tmmssuite.consumer.oem.export.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Error status of one ITmmsFeatureProvider call. 0 SUCCESS, 1 FATAL, 2 BAD_AUTH,
 * 3 SCAN_ALREADY_STARTED, 4 UPDATE_ALREADY_STARTED, 5 NOT_ACTIVATED, 6 INVALID_PARAMETER.
 */
public class TmmsError implements Parcelable {

    public int mErrorCode;

    public TmmsError() {
        mErrorCode = 0;
    }

    private TmmsError(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the code written by writeToParcel; used for the AIDL out-parameter.
     */
    public void readFromParcel(Parcel in) {
        mErrorCode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mErrorCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TmmsError> CREATOR = new Creator<TmmsError>() {
        @Override
        public TmmsError createFromParcel(Parcel in) {
            return new TmmsError(in);
        }

        @Override
        public TmmsError[] newArray(int size) {
            return new TmmsError[size];
        }
    };
}
