/*
 * Collects the device's Bluetooth status on the push cycle. Each execute builds a new
 * BluetoothController from the context and the handler given at construction; a null status puts
 * nothing for that run.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;
import android.os.Handler;

import jp.co.telvezo.bizagent.controller.BluetoothController;
import jp.co.telvezo.bizagent.webapi.status.BluetoothStatus;

/**
 * 端末のBluetoothステータスを収集するExecutiveクラス
 */
public class BluetoothStatusExecutive extends Executive {

    /**
     * Handler set once in the constructor and passed to every controller that execute creates.
     */
    private Handler mHandler;

    public BluetoothStatusExecutive(Context context, Handler handler) {
        super(context);
        this.mHandler = handler;
    }

    @Override
    public void initialize() {}

    @Override
    public void periodicExecute() {
        super.periodicPush();
    }

    @Override
    public void execute() {
        BluetoothStatus bluetoothStatus = new BluetoothController(getContext(), mHandler).getBluetoothStatus();
        if (bluetoothStatus != null) {
            putProperty(bluetoothStatus);
        }
    }

    @Override
    public String getKey() {
        return "{C4FA528C-B7D0-4949-9A7B-B85F411FA470}";
    }

}
