/*
 * Carries one integer error code across processes; callers pass an instance into a remote call and
 * read errorCode afterwards, where ERROR_SUCCESS (0) means success.
 */
package jp.co.telvezo.bizagent.api;

import android.os.Parcel;
import android.os.Parcelable;

public class BizAgentIfError implements Parcelable {
	public static final int ERROR_SUCCESS = 0;
	public static final int ERROR_FATAL = 1;
	public static final int ERROR_BAD_AUTH = 2;
	public static final int ERROR_ACTIVATION_DISABLED = 3;

	/**
	 * Starts at 0, which equals ERROR_SUCCESS, so an instance nobody writes to reads as success.
	 */
	public int errorCode = 0;

	public BizAgentIfError() {
	}

	public BizAgentIfError(int errorCode) {
		this.errorCode = errorCode;
	}

	private BizAgentIfError(Parcel src) {
		errorCode = src.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(errorCode);
	}

	/**
	 * Refills an existing instance in place from the single int that writeToParcel writes, unlike
	 * the private constructor, which makes a new object.
	 */
	public void readFromParcel(Parcel src) {
		errorCode = src.readInt();
	}

	public static final Parcelable.Creator<BizAgentIfError> CREATOR = new Parcelable.Creator<BizAgentIfError>() {
		@Override
		public BizAgentIfError createFromParcel(Parcel source) {
			return new BizAgentIfError(source);
		}

		@Override
		public BizAgentIfError[] newArray(int size) {
			return new BizAgentIfError[size];
		}
	};
}
