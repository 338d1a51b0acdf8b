/*
 * Collects call-filtering logs. Each execute() builds a CallFilteringController and passes its
 * setting log, then its filtering log, to putLogProperty; periodicExecute() delegates to
 * periodicPush().
 */
package jp.co.telvezo.bizagent.executive.event;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.CallFilteringController;
import jp.co.telvezo.bizagent.executive.Executive;

public class CallFilteringEventExecutive extends Executive {



    public CallFilteringEventExecutive(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "{0F84F8ED-00FA-4374-87DD-423A66984428}";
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

        CallFilteringController controller = new CallFilteringController(getContext());

        // The setting log is passed before the call filtering log, and both come from the same
        // controller.
        putLogProperty(controller.getCallFilteringSettingLog());
        putLogProperty(controller.getCallFilteringLog());

    }
}
