/*
 * Pushes the hook channel connection status held in AgentSettingCache as the property under its
 * GUID key, running on the push schedule. While the cache holds no status, nothing is put.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import jp.co.telvezo.bizagent.main.AgentSettingCache;
import jp.co.telvezo.bizagent.webapi.commonagent.HookChannelStatus;

/**
 * HookChannelの接続状態通知Executiveクラス
 */
public class HookChannelStatusExecutive extends Executive {

    /**
     * Constructor of HookChannelStatusExecutive
     *
     * @param context
     */
    public HookChannelStatusExecutive(Context context) {
        super(context);
    }

    /**
     * 定期処理実行
     */
    @Override
    public void periodicExecute() {
        super.periodicPush();
    }

    /**
     * 端末同期
     */
    @Override
    public void execute() {
        HookChannelStatus status = AgentSettingCache.getHookChannelStatus();
        // A missing status is skipped rather than reported as an empty property.
        if (status != null) {
            putProperty(status);
        }
    }

    /**
     * 対象の属性プロパティのGUID
     *
     * @return String
     */
    @Override
    public String getKey() {
        return "{66B7339E-4826-4CC8-A2A7-22AEB853A1F9}";
    }

    @Override
    public void initialize() {
    }

}
