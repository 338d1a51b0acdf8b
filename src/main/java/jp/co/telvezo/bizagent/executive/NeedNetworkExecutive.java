/*
 * Base for executives that need connectivity. isOnline reads the current network type and returns
 * true whenever it differs from TYPE_NONE.
 */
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

		// Broadcasts when the state is the one the flag selects: offline when sendBroadcast is
		// true, online when it is false. For example, true with TYPE_NONE broadcasts and returns
		// false.
		if ((sendBroadcast && networkStat == ConnectivityActionReceiver.TYPE_NONE)
				|| (!sendBroadcast && networkStat != ConnectivityActionReceiver.TYPE_NONE)) {
			ConnectivityActionReceiver.networkStateCheckAndBroadcast(mContext,
					networkStat);
		}
		return (ConnectivityActionReceiver.TYPE_NONE !=
				networkStat);
	}

}
