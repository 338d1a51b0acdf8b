/*
 * Stand-in for jp.co.securebrain.Antivirus.ipc.ScanResultList, a parcelable of the SecureBrain
 * antivirus app's AIDL interface (vendor app, not served by any registry). Written from the
 * agent's VirusScanStatusFeature: the date of the last scan and the apps it covered.
 */
package jp.co.securebrain.Antivirus.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of the last scan. The date is an RFC 2822 string.
 */
public class ScanResultList implements Parcelable {

    private final String mDate;
    private final List<ApkInfo> mList;

    public ScanResultList(String date, List<ApkInfo> list) {
        mDate = date;
        mList = new ArrayList<ApkInfo>(list);
    }

    private ScanResultList(Parcel in) {
        mDate = in.readString();
        mList = new ArrayList<ApkInfo>();
        in.readTypedList(mList, ApkInfo.CREATOR);
    }

    public String getDate() {
        return mDate;
    }

    public List<ApkInfo> getList() {
        return mList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDate);
        dest.writeTypedList(mList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScanResultList> CREATOR = new Creator<ScanResultList>() {
        @Override
        public ScanResultList createFromParcel(Parcel in) {
            return new ScanResultList(in);
        }

        @Override
        public ScanResultList[] newArray(int size) {
            return new ScanResultList[size];
        }
    };
}
