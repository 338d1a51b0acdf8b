/*
 * Passes the system update policy log from one controller to putLogProperty on every execute();
 * periodicExecute() delegates to periodicPush().
 */
package jp.co.telvezo.bizagent.executive.event;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.SystemUpdatePolicyController;
import jp.co.telvezo.bizagent.executive.Executive;

public class SystemUpdatePolicyEventExecutive extends Executive {

    private final SystemUpdatePolicyController controller;

    public SystemUpdatePolicyEventExecutive(Context context) {
        super(context);
        // Built after super(context), so getContext() is called once the base constructor has run.
        // The final field is then reused by each execute().
        this.controller = new SystemUpdatePolicyController(getContext());
    }

    @Override
    public String getKey() {
        return "{B25A5390-EE3D-44F2-BB19-21B3787D7B4D}";
    }

    @Override
    public void initialize() {}

    @Override
    public void periodicExecute() {
        super.periodicPush();
    }

    @Override
    public void execute() {
        putLogProperty(controller.getSystemUpdatePolicyLog());
    }
}
