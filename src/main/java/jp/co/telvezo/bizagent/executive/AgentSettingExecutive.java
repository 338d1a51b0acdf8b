/*
 * Applies the agent setting received from the server. execute reads the property values, builds an
 * AgentSetting, copies in the stored rpc_url and hands it to the parent's common or direct-boot
 * update, then checks that the company and agent GUIDs exist. Empty values after a successful
 * download end the run with a warning. Empty values with any other download status skip the update
 * but still reach the GUID check.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.webapi.AgentPropertyStorage;
import jp.co.telvezo.bizagent.webapi.AgentSetting;

/**
 * AgentProperty取得 サーバー側でセットされたExecutive-Agentにセットする処理
 * 
 */
public class AgentSettingExecutive extends Executive {

    private static final String TAG = "AgentSettingExecutive";

    /**
     * Selects updateAgentSettingCommonForDirectBoot instead of updateAgentSettingCommon; only the
     * two-argument constructor sets it.
     */
    private boolean mIsDirectBoot = false;

    public AgentSettingExecutive(Context context) {
        super(context);
    }

    public AgentSettingExecutive(Context context, boolean isDirectBoot) {
        super(context);
        mIsDirectBoot = isDirectBoot;
    }

    @Override
    public void periodicExecute() {
        // データ受信を実行
        super.periodicReceive();
    }

    @Override
    public void initialize() {
        // nop
    }

    @Override
    public void execute() {

        Map<String, Object> agentPropertyValues = getPropertyValue();
        // The map from getPropertyValue is used without a null check; an empty map means there is
        // nothing to apply.
        if (!agentPropertyValues.isEmpty()) {
            AgentSetting agentSetting = new AgentSetting(agentPropertyValues);
            updateAgentSetting(agentSetting);
        } else if (getDownloadStatus() == AgentPropertyStorage.DownloadResult.SUCCESS) {
            // 取得には成功したがデータが空の場合
            Log.w(TAG, "lacked sufficient data");
            return;
        }

        checkAuthInfo();
    }

    @Override
    public String getKey() {
        return "{B4FE41CB-5CD1-4B7A-9D0E-B18F00FC316B}";
    }

    /*
     * Agent設定を適用
     */
    private void updateAgentSetting(AgentSetting setting) {

        Context context = getContext();
        // rpcUrlはAgentSettingExecutiveでは取得しないため、現在の値をセットする。
        String rpcURL = AgentUtil.readPreferencesString(context, "rpc_url");
        // The copied value is null when no rpc_url is stored, and it is passed on unchanged.
        setting.setRpcUrl(rpcURL);
        if (mIsDirectBoot) {
            updateAgentSettingCommonForDirectBoot(context, setting);
        } else {
            updateAgentSettingCommon(context, setting);
        }
    }

    /**
     * Only logs at debug level when either GUID is missing; nothing is changed or returned.
     */
    private void checkAuthInfo() {
        // 認証情報の存在チェック
        Context context = getContext();
        String companyGuid = AgentUtil.readPreferencesString(context, "company_guid");
        String agentGuid = AgentUtil.readPreferencesString(context, "agent_guid");
        if (companyGuid == null || agentGuid == null) {
            Log.d(TAG, "lacked sufficient data");
        }
    }
}
