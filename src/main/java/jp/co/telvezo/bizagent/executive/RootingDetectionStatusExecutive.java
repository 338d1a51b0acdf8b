/*
 * Publishes the rooting check result, read through a static controller method, whenever one is
 * returned. It is the reporting counterpart of RootingDetectionSettingExecutive, which applies the
 * check settings.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.RootingDetectionController;
import jp.co.telvezo.bizagent.webapi.RootingDetectionStatus;

public class RootingDetectionStatusExecutive extends Executive {

	public RootingDetectionStatusExecutive(Context context) {
		super(context);
	}

	@Override
	public void periodicExecute() {
		super.periodicPush();
	}

	@Override
	public void execute() {
		RootingDetectionStatus status = RootingDetectionController.getRootingCheckResut();
		if(status != null) {
			putProperty(status);
		}
	}

	@Override
	public String getKey() {
		return "{6582FF8F-17D0-4E18-8E10-4FBC93C35C8E}";
	}

	@Override
	public void initialize() {
	}

}
