/*
 * Stand-in for the TMMS app's AIDL parcelable
 * com.pelsavio.tmmssuite.consumer.oem.export.datatypes.ProxySetting (vendor app, not served by
 * any registry). Written from the agent's ProxySettingFeature: proxy host and port.
 */
package com.pelsavio.tmmssuite.consumer.oem.export.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Proxy the TMMS app uses for its own connections. A null address means no proxy.
 */
public class ProxySetting implements Parcelable {

    public String mAddress;
    public int mPort;

    public ProxySetting() {
    }

    private ProxySetting(Parcel in) {
        mAddress = in.readString();
        mPort = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAddress);
        dest.writeInt(mPort);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProxySetting> CREATOR = new Creator<ProxySetting>() {
        @Override
        public ProxySetting createFromParcel(Parcel in) {
            return new ProxySetting(in);
        }

        @Override
        public ProxySetting[] newArray(int size) {
            return new ProxySetting[size];
        }
    };
}
