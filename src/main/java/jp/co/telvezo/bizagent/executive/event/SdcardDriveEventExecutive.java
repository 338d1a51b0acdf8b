/*
 * Collects the SD card drive setting log. execute() builds an SdCardDriveController for the
 * current context and passes getSdCardDriveSettingLog() to putLogProperty; periodicExecute()
 * delegates to periodicPush().
 */
package jp.co.telvezo.bizagent.executive.event;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.SdCardDriveController;
import jp.co.telvezo.bizagent.executive.Executive;

public class SdcardDriveEventExecutive extends Executive {


    public SdcardDriveEventExecutive(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "{076C7F45-4E0C-46EF-BD5B-BCF4B988C3C7}";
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

        // Created per call; nothing is kept on the executive between runs.
        SdCardDriveController controller = new SdCardDriveController(getContext());

        putLogProperty(controller.getSdCardDriveSettingLog());
    }
}
