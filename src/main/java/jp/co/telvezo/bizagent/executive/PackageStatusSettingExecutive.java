/*
 * Stores a received package status setting into preferences that other executives read. A
 * non-empty current hash goes to package_status_setting_hash, which PackageStatusExecutive
 * compares against. The differential-API flag goes to differencial_api_available, which decides
 * whether PackageStatusExecutive or PackageDifferenceStatusExecutive publishes.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;
import android.text.TextUtils;

import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.PackageStatusSetting;

public class PackageStatusSettingExecutive extends Executive {

    public PackageStatusSettingExecutive(Context context) {
        super(context);
    }

    @Override
    public void periodicExecute() {
        super.periodicReceive();
    }

    @Override
    public void execute() {

        AgentProperty property = getProperty();
        if (property != null) {

            PackageStatusSetting setting = new PackageStatusSetting(property.getValue());
            String currentHash = setting.getCurrentHash();
            // An empty hash leaves the stored hash unwritten, while the availability flag below is
            // written for every non-null property.
            if (!TextUtils.isEmpty(currentHash)) {
                AgentUtil.writePreferencesString(getContext(), "package_status_setting_hash",
                        currentHash);
            }

            boolean available = setting.isDifferencialApiAvailable();
            AgentUtil.writePreferencesBoolean(getContext(),
                    "differencial_api_available", available);
        }
    }

    @Override
    public String getKey() {
        return "{551EF0E2-7B9A-4439-A2CF-F06C2DB56374}";
    }

    @Override
    public void initialize() {
    }

}
