/*
 * Builds a Wi-Fi setting log and passes it to the base class's putLogProperty when execute runs.
 * The periodic cycle does nothing itself and hands straight to the base class's periodicPush, and
 * initialize is empty.
 */
package jp.co.telvezo.bizagent.executive.event;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.WifiSettingController;
import jp.co.telvezo.bizagent.executive.Executive;

/**
 * WI-Fi設定イベント
 */
public class WifiEventExecutive extends Executive {
    public WifiEventExecutive(Context context) {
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
        // A new controller is created on every call, so no controller state carries over from one
        // execute to the next.
        putLogProperty(new WifiSettingController(getContext()).getWifiSettingLog());
    }

    @Override
    public String getKey() {
        // The key is a constant, so every instance of this class returns the same string.
        return "{F60BE7BB-F269-49B8-9051-5F04E694FB46}";
    }
}
