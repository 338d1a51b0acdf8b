/*
 * Builds a Wi-Fi filtering setting log and passes it to putLogProperty when execute runs. The
 * periodic cycle only defers to the base class's periodicPush, and initialize does nothing.
 */
package jp.co.telvezo.bizagent.executive.event;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.WifiFilteringController;
import jp.co.telvezo.bizagent.executive.Executive;

public class WifiFilteringEventExecutive extends Executive {
    public WifiFilteringEventExecutive(Context context) {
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
        // A fresh controller is built from the current context on each call, and its log goes
        // straight to putLogProperty.
        putLogProperty(new WifiFilteringController(getContext()).getWifiFilteringSettingLog());
    }

    @Override
    public String getKey() {
        // This key is fixed, so it is the same for every instance.
        return "{793BF7C6-1847-4E9D-9819-3F3BC818B398}";
    }
}
