package jp.co.telvezo.bizagent.executive.event;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.OptimalSecureSettingController;
import jp.co.telvezo.bizagent.executive.Executive;
import jp.co.telvezo.bizagent.webapi.setting.SecureSettingSettingEvent;

/**
 * Reports secure setting logs: the setting log first, then the menu list log.
 */
public class SecureSettingSettingEventExecutive extends Executive {


    public SecureSettingSettingEventExecutive(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return SecureSettingSettingEvent.GUID;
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

        // Built fresh on each run.
        OptimalSecureSettingController controller = new OptimalSecureSettingController(getContext());

        putLogProperty(controller.getSecureSettingSettingLog());
        putLogProperty(controller.getGetMenuListsLog());

    }
}
