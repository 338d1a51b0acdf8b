/*
 * Turns the device action log property into one boolean preference. execute stops when there is no
 * property or the helper reports no change. Otherwise it parses the setting, writes its logger
 * flag through the prefs provider, sets the helper's result code from the write outcome and then
 * saves the helper.
 */
package jp.co.telvezo.bizagent.executive.setting.scope;

import android.content.Context;

import jp.co.telvezo.bizagent.executive.Executive;
import jp.co.telvezo.bizagent.provider.AgentPrefsProviderUtil;
import jp.co.telvezo.bizagent.util.PropertyApplyHelper;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.setting.scope.DeviceActionLogSetting;

public class DeviceActionLogSettingExecutive extends Executive {
    public DeviceActionLogSettingExecutive(Context context) {
        super(context);
    }

    @Override
    public void periodicExecute() {
        super.periodicReceive();
    }

    @Override
    public void initialize() {
    }

    @Override
    public void execute() {
        AgentProperty property = getProperty();
        if (property == null) return;

        PropertyApplyHelper helper = new PropertyApplyHelper(getContext(), property);
        if (!helper.hasChanged()) return;

        DeviceActionLogSetting setting = new DeviceActionLogSetting();
        setting.setFromDataMap(helper.getSetting());
        // The preference key is this executive's own key followed by "/logger_enabled", so the
        // flag is stored under a name tied to this setting.
        boolean result = AgentPrefsProviderUtil.writePrefsProviderBoolean(getContext(), getKey() + "/logger_enabled", setting.isLoggerEnabled());
        // A true write outcome is recorded as 2 and a false one as 1. The code is set before save
        // is called.
        helper.setApplyResult(result ? 2 : 1);
        helper.save();
    }

    @Override
    public String getKey() {
        return "{CAD37DFA-F7CC-46C1-AB3F-CD29375AB7CF}";

    }
}
