/*
 * Collects the Bluetooth setting log. execute() builds a BluetoothController from the context and
 * the Handler given at construction and passes its setting log to putLogProperty;
 * periodicExecute() delegates to periodicPush().
 */
package jp.co.telvezo.bizagent.executive.event;

import android.content.Context;
import android.os.Handler;

import jp.co.telvezo.bizagent.controller.BluetoothController;
import jp.co.telvezo.bizagent.executive.Executive;

public class BluetoothEventExecutive extends Executive {

    /**
     * Handler from the constructor, passed to each BluetoothController that execute() creates.
     */
    Handler mHandler;

    public BluetoothEventExecutive(Context context, Handler mHandler) {
        super(context);

        this.mHandler = mHandler;

    }

    @Override
    public String getKey() {
        return "{C31ABCC5-5713-4C5C-BB14-194C7744B873}";
    }

    @Override
    public void initialize() {

    }

    @Override
    public void periodicExecute() {
        super.periodicPush();
    }

    @Override
    public void execute() {

        BluetoothController controller = new BluetoothController(getContext(), mHandler);

        putLogProperty(controller.getBluetoothSettingLog());

    }
}
