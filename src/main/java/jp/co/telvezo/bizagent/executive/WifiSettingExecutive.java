/*
 * Applies Wi-Fi network settings from the agent property on each execute, without zone policies.
 * When the helper reports a setting, the controller applies it. The helper then records the
 * overall result, the success, failure and prohibited counts, and a reason for airplane mode or
 * disabled Wi-Fi. With no setting, result 2 is recorded. forceHiddenSsidSetting runs at the end of
 * every execute, even when there is no property.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.WifiSettingController;
import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.util.PropertyApplyHelper;
import jp.co.telvezo.bizagent.util.WifiSettingApplyHelper;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.WifiSetting;

/**
 * WifiSettingControllerのExecutive
 *
 */
public class WifiSettingExecutive extends Executive {

    /**
     * WifiSettingControllerのインスタンス
     */
    private WifiSettingController mController = null;

    /**
     * コンストラクタ
     */
    public WifiSettingExecutive(Context context) {
        super(context);
        // Created once and reused across executes.
        mController = new WifiSettingController(getContext());
    }

    @Override
    public void initialize() {
        // unused
    }

    @Override
    public String getKey() {
        return "{9E05C245-0DF7-4078-A761-C838384EC15B}";
    }

    @Override
    public void periodicExecute() {
        super.periodicReceive();
    }

    /**
     * Wifi設定適用処理
     */
    @Override
    public void execute() {

        AgentProperty property = getProperty();
        if (property != null) {
            PropertyApplyHelper helper
                    = new WifiSettingApplyHelper(getContext(), property);
            // The setting is applied whenever one exists, not only when it has changed.
            if((helper.hasSetting())) {
                WifiSettingController.WifiApplyResult result = mController.applyWifiSetting(
                        new WifiSetting(helper.getSetting()));
                helper.setApplyResult(result.isResult()
                        ? 2
                        : 1   );
                // The three counts are recorded whether the overall result is 2 or 1.
                helper.setExtraApplyInfo(
                        "success_count",
                        result.getSuccessCount());
                helper.setExtraApplyInfo(
                        "failure_count",
                        result.getFailureCount());
                helper.setExtraApplyInfo(
                        "prohibited_count",
                        result.getProhibitedCount());
                if(result.isAirPlane()) {
                    helper.setExtraApplyInfo(
                            "reason", AgentLogColumns.ApplyEvent.Reason.AIRPLANE);
                }
                // Set after the airplane reason, so when airplane mode is on and Wi-Fi is off,
                // this call is the last to write the reason.
                if(!result.isWifiEnabled()) {
                    helper.setExtraApplyInfo(
                            "reason", AgentLogColumns.ApplyEvent.Reason.WIFI_DISABLED);
                }
                
            } else {
                // No setting is recorded with the same value as a successful apply.
                helper.setApplyResult(2);
            }
            // Saved on both branches, so every execute with a property writes an apply result.
            helper.save();
        }
        // AVD+一部Android4.0（Nexus S）対応
        mController.forceHiddenSsidSetting();
    }
}
