/*
 * Stand-in for the TMMS app's AIDL parcelable
 * com.pelsavio.tmmssuite.consumer.oem.export.datatypes.UpdateLogData (vendor app, not served by
 * any registry). Written from the agent's LatestUpdateHistoryFeature: the latest update of each
 * kind.
 */
package com.pelsavio.tmmssuite.consumer.oem.export.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Latest pattern update started by the administrator, by the user and by the schedule; each is
 * null when no such update has run.
 */
public class UpdateLogData implements Parcelable {

    public UpdateLogRecord mAdminUpdateRecord;
    public UpdateLogRecord mManualUpdateRecord;
    public UpdateLogRecord mScheduleUpdateRecord;

    public UpdateLogData() {
    }

    private UpdateLogData(Parcel in) {
        mAdminUpdateRecord = in.readTypedObject(UpdateLogRecord.CREATOR);
        mManualUpdateRecord = in.readTypedObject(UpdateLogRecord.CREATOR);
        mScheduleUpdateRecord = in.readTypedObject(UpdateLogRecord.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nullable members: typed objects carry a null flag, as in the AIDL's own arguments.
        dest.writeTypedObject(mAdminUpdateRecord, flags);
        dest.writeTypedObject(mManualUpdateRecord, flags);
        dest.writeTypedObject(mScheduleUpdateRecord, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UpdateLogData> CREATOR = new Creator<UpdateLogData>() {
        @Override
        public UpdateLogData createFromParcel(Parcel in) {
            return new UpdateLogData(in);
        }

        @Override
        public UpdateLogData[] newArray(int size) {
            return new UpdateLogData[size];
        }
    };
}
