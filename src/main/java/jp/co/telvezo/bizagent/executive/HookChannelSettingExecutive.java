/*
 * Applies the hook channel setting received under its GUID key. When the property changed, it
 * stores the setting in AgentSettingCache, points the push API at it on success, and records
 * result 2 for success or 1 for failure. It then saves the record and restarts long polling; an
 * absent or unchanged property leaves everything as is.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import jp.co.telvezo.bizagent.main.AgentSettingCache;
import jp.co.telvezo.bizagent.util.PropertyApplyHelper;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.commonagent.HookChannelSetting;
import jp.co.telvezo.bizagent.webapi.propertyapi.AttachedPropertyPushApi;

/**
 * 接続先設定Executiveクラス
 */
public class HookChannelSettingExecutive extends Executive {

    /**
     * 配信要求Apiクラス
     */
    private AttachedPropertyPushApi pushApi;

    /**
     * HookChannelSettingExecutive
     *
     * @param context
     * @param api
     */
    public HookChannelSettingExecutive(Context context, AttachedPropertyPushApi api) {
        super(context);
        this.pushApi = api;
    }

    /**
     * 定期処理実行
     */
    @Override
    public void periodicExecute() {
        super.periodicReceive();
    }

    /**
     * 端末同期
     */
    @Override
    public void execute() {
        AgentProperty property = getProperty();
        if (property != null) {
            PropertyApplyHelper helper = new PropertyApplyHelper(getContext(), property);
            // Only a property that differs from the last applied one is handled; otherwise long
            // polling is not restarted here.
            if (helper.hasChanged()) {
                HookChannelSetting setting = new HookChannelSetting(helper.getSetting());
                boolean result = AgentSettingCache.setHookChannelSetting(setting);
                if (result) {
                    // The client is switched only when the cache accepted the setting, so a
                    // rejected setting keeps the previous client.
                    pushApi.setClient(setting);
                    helper.setApplyResult(2);
                } else {
                    helper.setApplyResult(1);
                }
                helper.save();
                // Long polling restarts after every changed setting, including a failed one, with
                // whatever client pushApi holds.
                pushApi.startLongpoll();
            }
        }
    }

    /**
     * 対象の属性プロパティのGUID
     *
     * @return String
     */
    @Override
    public String getKey() {
        return "{9005678D-4109-4E65-B4E2-9266573D0061}";
    }

    @Override
    public void initialize() {
    }

}
