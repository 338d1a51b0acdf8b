/*
 * Reads the current network status and, when one is available, publishes it as this executive's
 * property. It also stores the status's data map in the value cache, where
 * NetworkMapVisualStatusExecutive reads it under this executive's key.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import java.util.Map;

import jp.co.telvezo.bizagent.controller.NetworkStatusController;
import jp.co.telvezo.bizagent.webapi.NetworkStatus;

public class NetworkStatusExecutive extends Executive {

	public NetworkStatusExecutive(Context context) {
		super(context);
	}

	@Override
	public void periodicExecute() {
		super.periodicPush();
	}

	@Override
	public void execute() {
		NetworkStatusController networkcontroller = new NetworkStatusController(getContext());
		NetworkStatus status = networkcontroller.getNetworkStatus(getContext());
		if(status != null) {
			putProperty(status);
			
			// Caching the map as well as putting the property is what gives the visual-status
			// executive its input.
			Map<String, Object> map = status.toDataMap();
			putPropertyValueCache(map);
		}
	}

	@Override
	public String getKey() {
		return "{357D16F7-A075-4A5E-BE09-4B59A10FBEA4}";
	}

	@Override
	public void initialize() {
	}

}
