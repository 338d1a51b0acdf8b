/*
 * Passes the device-owner security setting log to putLogProperty when execute runs. The controller
 * is created once, in a field initializer, and reused on each call. The periodic cycle only calls
 * the base class's periodicPush.
 */
package jp.co.telvezo.bizagent.executive.event.emm;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.emm.AndroidDoSecuritySettingController;
import jp.co.telvezo.bizagent.executive.Executive;

/**
 * セキュリティ
 */
public class AndroidDoSecurityEventExecutive extends Executive {

    /**
     * Field initializers run after super(context) returns, so getContext() here sees whatever the
     * base constructor has set up. The controller is then reused by every execute call on this
     * instance.
     */
    private final AndroidDoSecuritySettingController controller = new AndroidDoSecuritySettingController(getContext());

    public AndroidDoSecurityEventExecutive(Context context) {
        super(context);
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
        // The log is passed on without a null check.
        putLogProperty(controller.getDoSecuritySettingLog());
    }

    @Override
    public String getKey() {
        // The key is fixed and returned unchanged by every instance.
        return "{1619F46B-03D2-4AA5-81E8-30E6F8561C37}";
    }
}
