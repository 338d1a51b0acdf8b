/*
 * Collects the device lock status through a new controller on each execute and reports it on the
 * push cycle. A null status puts nothing for that run.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.DeviceLockController;
import jp.co.telvezo.bizagent.webapi.setting.DeviceLockStatus;

/**
 * デバイスロック状態収集Executive
 */
public class DeviceLockStatusExecutive extends Executive {

    public DeviceLockStatusExecutive(Context context) {
        super(context);
    }

    @Override
    public void initialize() {}

    @Override
    public void periodicExecute() {
        super.periodicPush();
    }

    @Override
    public void execute() {
        // A new controller is made on each run, so no controller state carries over between runs.
        DeviceLockController deviceLockController = new DeviceLockController(getContext());
        DeviceLockStatus deviceLockStatus = deviceLockController.getDeviceLockStatus();
        if (deviceLockStatus != null) {
            putProperty(deviceLockStatus);
        }
    }

    @Override
    public String getKey() {
        return "{E2281EEA-8861-435E-897F-B1CFDD4C7F48}";
    }
}
