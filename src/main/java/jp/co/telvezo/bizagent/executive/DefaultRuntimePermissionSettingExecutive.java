/*
 * Manages the runtime-permission policy while the agent is device owner. initialize reapplies the
 * stored policy only while polling is active. execute saves and applies a changed setting.
 * shutdown resets the policy only when polling has stopped, so a shutdown during active polling
 * leaves the policy in place.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.DeviceOwnerController;
import jp.co.telvezo.bizagent.util.AgentStateUtils;
import jp.co.telvezo.bizagent.util.PropertyApplyHelper;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.DefaultRuntimePermissionSetting;

/**
 * ランタイムパーミッション制御Executive
 */
public class DefaultRuntimePermissionSettingExecutive extends Executive {

    private DeviceOwnerController mController;
    /**
     * Replaced by a new helper on each execute that has a property; only execute reads it.
     */
    private PropertyApplyHelper mHelper;

    public DefaultRuntimePermissionSettingExecutive(Context context) {
        super(context);
        mController = new DeviceOwnerController(context);
    }

    @Override
    public void initialize() {
        if(!AgentStateUtils.getPollingState(getContext())){
            //ポーリング停止中なら何もしない
            return;
        }
        if (mController.isDeviceOwner()) {
            // Deviceオーナーとして設定されていた場合はパーミッションポリシーを適用
            mController.applyPermissionPolicy();
        }
    }

    @Override
    public void periodicExecute() {
        super.periodicReceive();
    }

    @Override
    public void execute() {
        // Deviceオーナーとして設定されていた場合にのみ処理する
        if (mController.isDeviceOwner()) {
            AgentProperty property = getProperty();
            if (property == null) return;
            mHelper = new PropertyApplyHelper(getContext(), property);
            if (mHelper.hasChanged()) {
                // Apply runs only after a successful save. A failed save records 1 without
                // applying, and a successful save followed by a failed apply also records 1.
                boolean result = mController.savePermissionPolicy(new DefaultRuntimePermissionSetting(mHelper.getSetting()));
                if (result) {
                    // 保存に成功した場合は適用を行う
                    result &= mController.applyPermissionPolicy();
                }
                mHelper.setApplyResult(result ? 2 : 1);
                mHelper.save();
            }
        }
    }

    @Override
    public String getKey() {
        return "{D2FA2744-6105-4278-8C61-95950704D611}";
    }

    @Override
    public void shutdown() {
        if (AgentStateUtils.getPollingState(getContext())) {
            //ポーリング中ならリセットしない
            return;
        }
        // 動作設定をリセットする
        if (mController.isDeviceOwner()) {
            mController.resetPermissionPolicy();
        }
    }
}
