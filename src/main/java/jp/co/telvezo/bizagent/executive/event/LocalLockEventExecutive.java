/*
 * Collects local lock logs. Each execute() builds a LocalLockController and passes its local lock
 * log, then its local lock setting log, to putLogProperty; periodicExecute() delegates to
 * periodicPush().
 */
package jp.co.telvezo.bizagent.executive.event;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.LocalLockController;
import jp.co.telvezo.bizagent.executive.Executive;

public class LocalLockEventExecutive extends Executive {



    public LocalLockEventExecutive(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "{7717F673-BFD6-4AFD-B485-F0F45F5A6A70}";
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

        LocalLockController controller = new LocalLockController(getContext());

        // Both logs come from the same controller, lock log first.
        putLogProperty(controller.getLocalLockLog());
        putLogProperty(controller.getLocalLockSettingLog());

    }
}
