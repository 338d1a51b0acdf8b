/*
 * Stand-in for the TMMS app's AIDL parcelable
 * com.pelsavio.tmmssuite.consumer.oem.export.datatypes.UpdateLogRecord (vendor app, not served by
 * any registry). Written from the agent's LatestUpdateHistoryFeature: date, type and detail.
 */
package com.pelsavio.tmmssuite.consumer.oem.export.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One pattern update. mUpdateDate is an RFC 2822 date string.
 */
public class UpdateLogRecord implements Parcelable {

    public String mUpdateDate;
    public UpdateType mUpdateType;
    public String mUpdateDetail;

    public UpdateLogRecord() {
    }

    private UpdateLogRecord(Parcel in) {
        mUpdateDate = in.readString();
        // Nullable member: a typed object carries a null flag, as in the AIDL's own arguments.
        mUpdateType = in.readTypedObject(UpdateType.CREATOR);
        mUpdateDetail = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUpdateDate);
        dest.writeTypedObject(mUpdateType, flags);
        dest.writeString(mUpdateDetail);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UpdateLogRecord> CREATOR = new Creator<UpdateLogRecord>() {
        @Override
        public UpdateLogRecord createFromParcel(Parcel in) {
            return new UpdateLogRecord(in);
        }

        @Override
        public UpdateLogRecord[] newArray(int size) {
            return new UpdateLogRecord[size];
        }
    };
}
