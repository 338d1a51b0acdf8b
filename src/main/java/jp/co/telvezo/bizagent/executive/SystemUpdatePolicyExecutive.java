/*
 * Applies the system update policy property through SystemUpdatePolicyController, but only when
 * the property differs from what was last saved. The outcome is recorded through
 * SystemUpdatePolicyApplyHelper. A failure caused by the agent not being device owner also stores
 * a reason code alongside the result.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.SystemUpdatePolicyController;
import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.util.PropertyApplyHelper;
import jp.co.telvezo.bizagent.util.SystemUpdatePolicyApplyHelper;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.setting.SystemUpdatePolicySetting;

/**
 * システムアップデートポリシーの設定.
 */
public class SystemUpdatePolicyExecutive extends Executive {

    private final SystemUpdatePolicyController systemUpdatePolicyController;

    public SystemUpdatePolicyExecutive(Context context) {
        super(context);
        systemUpdatePolicyController = new SystemUpdatePolicyController(context);
    }

    @Override
    public void initialize() {
    }

    @Override
    public void periodicExecute() {
        super.periodicReceive();
    }

    @Override
    public void execute() {
        AgentProperty p = getProperty();
        if (p != null) {
            // The policy-specific helper subclass performs the change detection and the saving.
            PropertyApplyHelper helper = new SystemUpdatePolicyApplyHelper(getContext(), p);
            // An unchanged property is neither applied nor saved again.
            if (helper.hasChanged()) {
                SystemUpdatePolicySetting setting = new SystemUpdatePolicySetting(helper.getSetting());
                SystemUpdatePolicyController.SystemUpdatePolicySettingApplyResult applyResult =
                        systemUpdatePolicyController.applySecuritySetting(setting);

                // Success is stored as 2 and failure as 1.
                helper.setApplyResult(applyResult.isResult() ? 2 : 1);
                //Deviceownerになっていない場合はエラーとして保存
                if(applyResult.isNotDeviceOwner()){
                    helper.setExtraApplyInfo("reason", AgentLogColumns.SystemUpdatePolicySetting.Reason.NOT_DEVICE_OWNER);
                }
                // Saved after the reason is set, so the result and the reason are stored together.
                helper.save();
            }
        }
    }

    @Override
    public String getKey() {
        return "{BB6F7CA1-EC9B-46C6-A171-0B19B008E5D9}";
    }
}
