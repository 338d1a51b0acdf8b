/*
 * Applies the Wi-Fi filtering setting and drops connections to networks outside the whitelist.
 * When the property has changed, doExecute saves the default setting and applies it through the
 * controller only under the default policy. It then records the result, plus an unsupported reason
 * when the controller reports no support. doChange applies a switched policy's settings directly.
 * Both paths end with disconnectNotInWhiteList(true), which doExecute calls even when nothing
 * changed.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import java.util.Map;

import jp.co.telvezo.bizagent.controller.WifiFilteringController;
import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.util.PropertyApplyHelper;
import jp.co.telvezo.bizagent.util.WifiFilteringApplyHelper;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.WifiFilteringSetting;

/**
 * WifiFilteringControllerのExecutive
 *
 *
 */
public class WifiFilteringExecutive extends ZoneManagementExecutive {

    /**
     * WifiFilteringControllerのインスタンス
     */
    private WifiFilteringController mController = null;

    /**
     * コンストラクタ
     */
    public WifiFilteringExecutive(Context context) {
        super(context, "default_guid");
        mController = new WifiFilteringController(getContext());
    }

    @Override
    public void initialize() {
        // unused
    }

    @Override
    public String getKey() {
        return "{05C480F8-9A9F-4C3C-9B2A-A5C48F9CF65C}";
    }

    @Override
    public void periodicExecute() {
        super.periodicReceive();
    }

    @Override
    public void doExecute() {
        AgentProperty property = getProperty();
        if (property != null) {
            PropertyApplyHelper helper
                    = new WifiFilteringApplyHelper(getContext(), property);
            if(helper.hasChanged()) {
                // Starts as the save outcome, so under a non-default policy the recorded result
                // only says whether the default was saved.
                WifiFilteringController.WifiFilteringApplyResult result = new WifiFilteringController.WifiFilteringApplyResult();
                result.setResult(saveDefaultSetting(property.getValue()));
                // Under the default policy the controller's result replaces the save result
                // entirely. For example, save true and apply false gives apply result 1.
                result = isDefault()
                        ? mController.applyWifiFilteringSetting(
                                new WifiFilteringSetting(helper.getSetting()))
                        : result;
                helper.setApplyResult(result.isResult()
                        ? 2
                        : 1);
                // The unsupported reason is added whenever filtering is unsupported, whichever
                // result was recorded.
                if (!mController.isSupportedWifiFiltering()) {
                    helper.setExtraApplyInfo("reason", AgentLogColumns.ApplyEvent.Reason.UNSUPPORTED);
                }
                helper.save();
            }

            // ホワイトリストにないWi-Fiを切断
            mController.disconnectNotInWhiteList(true);
        }
    }

    @Override
    protected void doChange(Map<String, Object> settings) {
        // Unlike doExecute, a policy switch records no apply result.
        mController.applyWifiFilteringSetting(new WifiFilteringSetting(settings));
        // ホワイトリストにないWi-Fiを切断
        mController.disconnectNotInWhiteList(true);
    }
}
