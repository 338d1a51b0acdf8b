/*
 * Collects the smart backup log. Each execute() builds a SmartBackupController and passes
 * getSmartBackupLog() to putLogProperty, while periodicExecute() delegates to periodicPush().
 */
package jp.co.telvezo.bizagent.executive.event;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.SmartBackupController;
import jp.co.telvezo.bizagent.executive.Executive;

public class SmartBackupEventExecutive extends Executive {



    public SmartBackupEventExecutive(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        // Returns the same constant key on every call; initialize() below does nothing.
        return "{C9FF255C-115F-4588-91B0-83C13C846AD7}";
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

        SmartBackupController controller = new SmartBackupController(getContext());

        putLogProperty(controller.getSmartBackupLog());

    }
}
