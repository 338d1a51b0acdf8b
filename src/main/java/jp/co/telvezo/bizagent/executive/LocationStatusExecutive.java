/*
 * Starts the location service once at initialization. Each execute reads the current location
 * status and publishes it as this executive's property. Periodic runs go through the base class's
 * push path.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.LocationDataController;
import jp.co.telvezo.bizagent.controller.LocationInformationController;
import jp.co.telvezo.bizagent.webapi.LocationStatus;

public class LocationStatusExecutive extends Executive {

	public LocationStatusExecutive(Context context) {
		super(context);
	}

	@Override
	public void initialize() {
		LocationInformationController mlic = new LocationInformationController(getContext());
		mlic.startLocationService();
	}

	@Override
	public void periodicExecute() {
		super.periodicPush();
	}

	@Override
	public void execute() {
		
		LocationDataController mldc = new LocationDataController(getContext());
		LocationStatus status = mldc.getLocationStatus();
		if ( status != null ) {
			// When no status is available, execute skips putProperty entirely for that run.
			putProperty(status);
		}
	}

	@Override
	public String getKey() {
		return "{32656E86-ABA4-4D8F-A3C3-28CEFC2B7AF0}";
	}

}
