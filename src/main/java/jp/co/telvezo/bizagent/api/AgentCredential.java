/*
 * Packs a company GUID and an agent GUID into a Parcelable so the pair can be passed between
 * processes; both fields are public and stay null unless set.
 */
package jp.co.telvezo.bizagent.api;

import android.os.Parcel;
import android.os.Parcelable;

public class AgentCredential implements Parcelable {
	public String companyGuid = null;
	public String agentGuid = null;

	public AgentCredential() {
	}

	public AgentCredential(String companyGuid, String agentGuid) {
		this.companyGuid = companyGuid;
		this.agentGuid = agentGuid;
	}

	/**
	 * Reads the strings in the same order writeToParcel writes them, company first; changing
	 * either order alone would swap the two GUIDs.
	 */
	private AgentCredential(Parcel src) {
		companyGuid = src.readString();
		agentGuid = src.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(companyGuid);
		dest.writeString(agentGuid);
	}

	/**
	 * Android uses this creator to rebuild instances, and arrays of them, from a Parcel.
	 */
	public static final Parcelable.Creator<AgentCredential> CREATOR = new Parcelable.Creator<AgentCredential>() {
		@Override
		public AgentCredential createFromParcel(Parcel source) {
			return new AgentCredential(source);
		}

		@Override
		public AgentCredential[] newArray(int size) {
			return new AgentCredential[size];
		}
	};
}
