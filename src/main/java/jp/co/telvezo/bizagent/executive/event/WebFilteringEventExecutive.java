/*
 * Collects the web filtering setting log. Each execute() creates a WebFilteringController for the
 * current context and passes getWebFilteringSettingLog() to putLogProperty; periodicExecute()
 * delegates to periodicPush().
 */
package jp.co.telvezo.bizagent.executive.event;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.WebFilteringController;
import jp.co.telvezo.bizagent.executive.Executive;

public class WebFilteringEventExecutive extends Executive {



    public WebFilteringEventExecutive(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        // Returns the same constant key on every call; initialize() has nothing to set up.
        return "{3570135F-41F2-4702-8B9D-4DDCE262D113}";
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

        WebFilteringController controller = new WebFilteringController(getContext());

        putLogProperty(controller.getWebFilteringSettingLog());

    }
}
