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
        // Nullable member: a 0 flag means null, as in the AIDL's own arguments.
        mUpdateType = (in.readInt() != 0) ? UpdateType.CREATOR.createFromParcel(in) : null;
        mUpdateDetail = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUpdateDate);
        if (mUpdateType != null) {
            dest.writeInt(1);
            mUpdateType.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }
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
