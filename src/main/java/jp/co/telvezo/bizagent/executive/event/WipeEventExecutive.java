/*
 * Passes the wipe log from a device policy controller to putLogProperty when execute runs. The
 * periodic cycle only calls the base class's periodicPush, and initialize is empty.
 */
package jp.co.telvezo.bizagent.executive.event;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.DevicePolicyController;
import jp.co.telvezo.bizagent.executive.Executive;

public class WipeEventExecutive extends Executive {
    public WipeEventExecutive(Context context) {
        super(context);
    }

    @Override
    public void initialize() {
    }

    @Override
    public void execute() {
        // The controller is created on each call rather than kept in a field.
        putLogProperty(new DevicePolicyController(getContext()).getWipeLog());
    }

    @Override
    public void periodicExecute() {
        super.periodicPush();
    }

    @Override
    public String getKey() {
        // The key is constant and shared by all instances.
        return "{7B627479-C45C-4234-8140-A028122A5D44}";
    }
}
