/*
 * Holds one policy's identifier, name and settings, either converted from a web API policy item by
 * the second constructor or filled through setters when a stored row is read back. The settings
 * object carries the same policy identifier as the policy, and that identifier is what links the
 * policy row to its setting rows.
 */
package jp.co.telvezo.bizagent.entity.setting.zone;

import jp.co.telvezo.bizagent.webapi.setting.zone.ZoneManagementPolicySetting;

public class PolicySettingsEntity {

    private String mPolicyGuid;

    private String mPolicyName;

    private SettingsEntity mSettings;

    public PolicySettingsEntity() {
    }

    public PolicySettingsEntity(ZoneManagementPolicySetting.Policy item) {

        mPolicyGuid = item.getGuid();
        mPolicyName = item.getName();
        // SettingsEntity copies no items when this identifier is empty or the item list is null,
        // so such a policy ends up with an empty settings list.
        mSettings = new SettingsEntity(mPolicyGuid, item.getSettings());
    }

    public String getPolicyGuid() {
        return mPolicyGuid;
    }

    public void setPolicyGuid(String policyGuid) {
        mPolicyGuid = policyGuid;
    }

    public String getPolicyName() {
        return mPolicyName;
    }

    public void setPolicyName(String policyName) {
        mPolicyName = policyName;
    }

    public SettingsEntity getSettings() {
        return mSettings;
    }

    public void setSettings(SettingsEntity settings) {
        mSettings = settings;
    }
}
