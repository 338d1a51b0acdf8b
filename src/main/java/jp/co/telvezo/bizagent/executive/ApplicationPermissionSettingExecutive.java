/*
 * Applies the server's application permission setting, but only while the agent is device owner.
 * execute saves a changed setting, records 2 or 1, and then applies the grant state; it also
 * re-applies the current state when nothing changed. initialize re-applies the grant state at
 * start only when polling is on. shutdown resets the apply state and grant state only when polling
 * is off.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.DeviceOwnerController;
import jp.co.telvezo.bizagent.util.AgentStateUtils;
import jp.co.telvezo.bizagent.util.PropertyApplyHelper;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.ApplicationPermissionSetting;

public class ApplicationPermissionSettingExecutive extends Executive {
    private DeviceOwnerController mController = null;
    /**
     * Replaced on each execute that receives a property, and used only within that execute.
     */
    private PropertyApplyHelper mHelper = null;

    public ApplicationPermissionSettingExecutive(Context context) {
        super(context);
        mController = new DeviceOwnerController(context);
    }

    @Override
    public void initialize() {

        if (!AgentStateUtils.getPollingState(getContext())) {
            // ポーリングOFFの場合は実行しない
            return;
        }

        if (mController.isDeviceOwner()) {
            mController.applyPermissionGrantState();
        }
    }

    @Override
    public void periodicExecute() {
        super.periodicReceive();
    }

    @Override
    public void execute() {
        if (mController.isDeviceOwner()) {

            AgentProperty agentProperty = getProperty();
            if (agentProperty != null) {
                // パーミッション設定プロパティ適用確認
                mHelper = new PropertyApplyHelper(getContext(), agentProperty);
                // 設定に変更がない場合も現在の設定を適用する
                boolean isApply = true;
                if (mHelper.hasChanged()) {
                    // パーミッション設定取得
                    ApplicationPermissionSetting setting = new ApplicationPermissionSetting(mHelper.getSetting());

                    // パーミッション設定反映
                    isApply = mController.saveApplicationPermissionSetting(setting);

                    mHelper.setApplyResult(isApply ? 2 : 1);
                    mHelper.save();
                }

                // false only when saving a changed setting failed, so the grant state is not
                // applied after a failed save.
                if (isApply) {
                    mController.applyPermissionGrantState();
                }
            }
        }
    }

    @Override
    public void shutdown() {

        // The opposite of the polling check in initialize: the reset runs only when polling is
        // off.
        if (AgentStateUtils.getPollingState(getContext())) {
            // ポーリングOFFの場合のみ実行
            return;
        }

        if (mController.isDeviceOwner()) {
            mController.resetApplyState();
            mController.resetPermissionGrantState();
        }
    }

    @Override
    public String getKey() {
        return "{CEC0F5A5-6E28-42A2-B367-96ADC5537DCC}";
    }
}
