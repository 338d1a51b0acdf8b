/*
 * Collects the device status through AndroidDeviceStatusController on each execute and queues it
 * with putProperty, on the periodic push schedule; a null status sends nothing.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.AndroidDeviceStatusController;
import jp.co.telvezo.bizagent.webapi.AndroidDeviceStatus;

/**
 * 端末のステータス情報を扱う処理。
 *
 */
public class AndroidDeviceStatusExecutive extends Executive {

    public AndroidDeviceStatusExecutive(Context context) {
        super(context);
    }

    @Override
    public void periodicExecute() {
        super.periodicPush();
    }

    @Override
    public void initialize() {

    }

    @Override
    public void execute() {
        // A new controller is created on every run, so no controller state carries over between
        // executions.
        AndroidDeviceStatusController androidDeviceStatusController = new AndroidDeviceStatusController(getContext());
        AndroidDeviceStatus androidDeviceStatus = androidDeviceStatusController.getAndroidDeviceStatus();
        if (androidDeviceStatus != null) {
            putProperty(androidDeviceStatus);
        }
    }

    @Override
    public String getKey() {
        return "{2BE9325D-4BE0-4237-8FFD-BF8EE8693EF2}";
    }
}
