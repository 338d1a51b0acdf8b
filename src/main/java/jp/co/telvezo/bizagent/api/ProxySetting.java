package jp.co.telvezo.bizagent.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Proxy host and port, handed to the guest applications and to the HTTP client.
 */
public class ProxySetting implements Parcelable {
	public String host;
	public int port;

	public ProxySetting() {
	}

	public ProxySetting(String host, int port) {
		this.host = host;
		this.port = port;
	}

	private ProxySetting(Parcel src) {
		host = src.readString();
		port = src.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(host);
		dest.writeInt(port);
	}

	public static final Parcelable.Creator<ProxySetting> CREATOR = new Parcelable.Creator<ProxySetting>() {
		@Override
		public ProxySetting createFromParcel(Parcel source) {
			return new ProxySetting(source);
		}

		@Override
		public ProxySetting[] newArray(int size) {
			return new ProxySetting[size];
		}
	};
}
