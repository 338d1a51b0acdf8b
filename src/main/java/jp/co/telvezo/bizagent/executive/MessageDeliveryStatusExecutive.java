/*
 * Publishes a null property value on every execute, with periodic runs going through the base
 * class's push path and no setup in initialize.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;

public class MessageDeliveryStatusExecutive extends Executive {

	public MessageDeliveryStatusExecutive(Context context) {
		super(context);
	}

	@Override
	public void periodicExecute() {
		super.periodicPush();
	}

	@Override
	public void execute() {
		putProperty(null);
	}

	@Override
	public String getKey() {
		return "{85020451-65D2-4073-A87E-D42DEDFC0F66}";
	}

	@Override
	public void initialize() {
	}

}
