/*
 * Collects the device lock log. execute() builds a DeviceLockController for the current context
 * and passes getDeviceLockLog() to putLogProperty; periodicExecute() delegates to periodicPush().
 */
package jp.co.telvezo.bizagent.executive.event;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.DeviceLockController;
import jp.co.telvezo.bizagent.executive.Executive;

public class DeviceLockEventExecutive extends Executive {


    public DeviceLockEventExecutive(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "{C9CD1857-8BE9-49D4-A8D9-2F183F059482}";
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

        // A new controller is built per call; this executive holds no fields of its own.
        DeviceLockController controller = new DeviceLockController(getContext());

        putLogProperty(controller.getDeviceLockLog());

    }
}
