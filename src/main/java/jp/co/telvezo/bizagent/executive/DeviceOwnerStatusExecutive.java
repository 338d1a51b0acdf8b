/*
 * Reports the device-owner status from one controller created at construction. Unlike the
 * Bluetooth and lock status collectors here, it runs on the receive cycle, and the status is put
 * without a null check.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.DeviceOwnerController;

/**
 * 端末のDeviceOwnerステータスを収集するExecutiveクラス
 */
public class DeviceOwnerStatusExecutive extends Executive {

    private DeviceOwnerController mDeviceOwnerController;

    public DeviceOwnerStatusExecutive(Context context) {
        super(context);
        mDeviceOwnerController = new DeviceOwnerController(context);
    }

    @Override
    public void initialize() {}

    @Override
    public void execute() {
        putProperty(mDeviceOwnerController.getDeviceOwnerStatus());
    }

    @Override
    public void periodicExecute() {
        super.periodicReceive();
    }

    @Override
    public String getKey() {
        return "{61D8E46C-9DEB-4C4E-BEE9-565864D00765}";
    }
}
