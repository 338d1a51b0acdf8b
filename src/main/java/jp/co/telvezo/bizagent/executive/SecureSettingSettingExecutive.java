/*
 * Applies the secure-setting property from the server through OptimalSecureSettingController,
 * under the zone handling of ZoneManagementExecutive. doExecute reapplies when the property has
 * changed or when an OS upgrade or agent version change is detected. It first saves the value as
 * the default setting, and pushes it to the controller only while the default zone is active. The
 * outcome is stored through PropertyApplyHelper. doChange applies a given map directly, without
 * forcing an update.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import java.util.Map;

import jp.co.telvezo.bizagent.controller.OptimalSecureSettingController;
import jp.co.telvezo.bizagent.securesetting.entity.MasterFileParamTable;
import jp.co.telvezo.bizagent.util.PropertyApplyHelper;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.optimalsecuresetting.SecureSettingSetting;

public class SecureSettingSettingExecutive extends ZoneManagementExecutive {
    private OptimalSecureSettingController mController;

    public SecureSettingSettingExecutive(Context context) {
        super(context, "default_guid");
        mController =  new OptimalSecureSettingController(getContext());
    }

    @Override
    public void initialize() { }

    @Override
    public void periodicExecute() {
        // ゾーン管理を考慮する
        super.periodicReceive();
    }

    @Override
    public void doExecute() {
        AgentProperty p = getProperty();
        if (p != null) {

            PropertyApplyHelper helper = new PropertyApplyHelper(getContext(), p);

            // OSアップグレード時またはエージェントのバージョン変更時は強制的に設定を更新
            boolean needToUpdate = false;
            // An OS upgrade or agent version change forces a reapply even when helper.hasChanged()
            // is false, and the same flag is passed to the controller as its force argument.
            if (MasterFileParamTable.hasOsUpgraded(getContext())
                    || MasterFileParamTable.hasChangeAgentVersion(getContext())) {
                needToUpdate = true;
            }

            if (helper.hasChanged() || needToUpdate) {

                // Outside the default zone the saved default setting is not applied, so the
                // recorded result is only the outcome of saving it.
                boolean result = saveDefaultSetting(p.getValue());

                if (isDefault()) {
                    // デフォルトゾーンの場合
                    Map<String, Object> setting = helper.getSetting();
                    result = mController.applySecureSettingSetting(new SecureSettingSetting(setting), needToUpdate);
                }

                // 適用結果を保存
                helper.setApplyResult(result ? 2 : 1);
                helper.save();
            }
        }
    }

    @Override
    public String getKey() {
        return "{C3C2721A-09B3-49A7-BA2C-F2E989BA98DE}";
    }

    @Override
    protected void doChange(Map<String, Object> setting) {
        // The controller's result is ignored here, and the update is never forced.
        mController.applySecureSettingSetting(new SecureSettingSetting(setting), false);
    }

    @Override
    public void shutdown() {
        mController = null;
        super.shutdown();
    }
}
