/*
 * Applies the server's agent feature setting. On each execute, the received property is checked
 * with PropertyApplyHelper, and only a changed one is turned into an AgentFeatureSetting. Its five
 * feature statuses are then handed to AgentUtil in one call, to be written to shared preferences.
 * No apply result is recorded for this property, and periodic runs use the receive path.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.util.PropertyApplyHelper;
import jp.co.telvezo.bizagent.webapi.AgentFeatureSetting;
import jp.co.telvezo.bizagent.webapi.AgentProperty;

/**
 * Agent機能設定処理
 */
public class AgentFeatureSettingExecutive extends Executive {
    public AgentFeatureSettingExecutive(Context context) {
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
        AgentProperty agentProperty = getProperty();
        if (agentProperty != null) {
            Context context = getContext();
            // Agent機能プロパティ適用確認
            PropertyApplyHelper helper = new PropertyApplyHelper(context, agentProperty);
            if (helper.hasChanged()) {
                // Agent機能設定取得
                AgentFeatureSetting autoLoginSetting = new AgentFeatureSetting(helper.getSetting());

                // Agent機能設定反映
                updateAgentFeatureSettingExecutive(context, autoLoginSetting);
            }
        }
    }

    @Override
    public String getKey() {
        return "{A9A1EC68-ABD3-4973-89AD-E14C61A0A7A0}";
    }

    /**
     *  AGENT機能状態を適用
     * @param context
     * @param agentFeatureSetting 利用状態
     */
    private void updateAgentFeatureSettingExecutive(Context context, AgentFeatureSetting agentFeatureSetting) {
        if (agentFeatureSetting != null) {
            // AgentProperyをSharedPreferencesに保持
            Map<String, Object> valueMap = new HashMap<String, Object>();
            valueMap.put("function_package", agentFeatureSetting.getFunctionPackageStatus());
            valueMap.put("message_function_feature", agentFeatureSetting.getMessageFunctionStatus());
            valueMap.put("smart_backup_function_feature", agentFeatureSetting.getBackupFunctionStatus());
            valueMap.put("app_manager_function_feature", agentFeatureSetting.getAppManagerFunctionStatus());
            valueMap.put("emm_app_manager_function_feature", agentFeatureSetting.getEmmAppManagerFunctionStatus());

            AgentUtil.sendWriteSharedPreferencesIntent(context, valueMap);
        }
    }
}
