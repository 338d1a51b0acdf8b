/*
 * Stand-in for jp.co.securebrain.Antivirus.ipc.ApkInfo, a parcelable of the SecureBrain antivirus
 * app's AIDL interface (vendor app, not served by any registry). Written from the agent's
 * SecureBrainHostUtil and VirusScanStatusFeature: one scanned app and its verdict.
 */
package jp.co.securebrain.Antivirus.ipc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One scanned app. Dates are RFC 2822 strings.
 */
public class ApkInfo implements Parcelable {

    private final String mLabel;
    private final String mName;
    private final String mVersionName;
    private final String mVersionCode;
    private final String mRegisteredDate;
    private final String mThreatName;
    private final boolean mInstalled;
    private final boolean mInfected;

    /**
     * @param threatName name of the threat found, null when the app is clean
     */
    public ApkInfo(String label, String name, String versionName, String versionCode,
            String registeredDate, String threatName, boolean installed) {
        mLabel = label;
        mName = name;
        mVersionName = versionName;
        mVersionCode = versionCode;
        mRegisteredDate = registeredDate;
        mThreatName = threatName;
        mInstalled = installed;
        mInfected = threatName != null;
    }

    private ApkInfo(Parcel in) {
        mLabel = in.readString();
        mName = in.readString();
        mVersionName = in.readString();
        mVersionCode = in.readString();
        mRegisteredDate = in.readString();
        mThreatName = in.readString();
        mInstalled = in.readInt() != 0;
        mInfected = in.readInt() != 0;
    }

    public String getLabel() {
        return mLabel;
    }

    /** The package name. */
    public String getName() {
        return mName;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public String getVersionCode() {
        return mVersionCode;
    }

    /** When the app was first scanned. */
    public String getRegisteredDate() {
        return mRegisteredDate;
    }

    public String getThreatName() {
        return mThreatName;
    }

    public boolean isInstalled() {
        return mInstalled;
    }

    public boolean isInfected() {
        return mInfected;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mLabel);
        dest.writeString(mName);
        dest.writeString(mVersionName);
        dest.writeString(mVersionCode);
        dest.writeString(mRegisteredDate);
        dest.writeString(mThreatName);
        dest.writeInt(mInstalled ? 1 : 0);
        dest.writeInt(mInfected ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ApkInfo> CREATOR = new Creator<ApkInfo>() {
        @Override
        public ApkInfo createFromParcel(Parcel in) {
            return new ApkInfo(in);
        }

        @Override
        public ApkInfo[] newArray(int size) {
            return new ApkInfo[size];
        }
    };
}
