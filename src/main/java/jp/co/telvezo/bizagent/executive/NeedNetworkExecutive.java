package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import jp.co.telvezo.bizagent.receiver.ConnectivityActionReceiver;

public abstract class NeedNetworkExecutive extends Executive {
	private Context mContext;

	public NeedNetworkExecutive(Context context) {
		super(context);
		mContext = context;
	}

	public boolean isOnline(boolean sendBroadcast) {
		int networkStat = ConnectivityActionReceiver.networkStateCheck(mContext);

		// Broadcasts only when the result differs from the caller's flag: offline when asked to
		// broadcast, or online when not.
		if ((sendBroadcast && networkStat == -1)
				|| (!sendBroadcast && networkStat != -1)) {
			ConnectivityActionReceiver.networkStateCheckAndBroadcast(mContext,
					networkStat);
		}
		// -1 means no network connection
		return (-1 !=
				networkStat);
	}

}
