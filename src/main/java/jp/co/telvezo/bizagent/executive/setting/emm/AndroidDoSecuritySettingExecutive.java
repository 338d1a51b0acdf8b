/*
 * Applies device-owner security settings pushed from the server. The controller's security setting
 * is restarted on initialize and stopped on shutdown. execute builds an apply helper from the
 * current property and acts only when the helper reports a change. On a change it hands the
 * setting to the controller and records the outcome as 2 for success or 1 for error. It adds a
 * not-device-owner reason when the controller reports one, and then the helper saves the record.
 */
package jp.co.telvezo.bizagent.executive.setting.emm;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.emm.AndroidDoSecuritySettingController;
import jp.co.telvezo.bizagent.executive.Executive;
import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.util.AndroidDoSecurityApplyHelper;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.setting.emm.AndroidDoSecuritySetting;

/**
 * Androidデバイス オーナーのセキュリティ設定制御用 Executiveクラス です。
 */
public class AndroidDoSecuritySettingExecutive extends Executive {
    /**
     * コントローラ
     */
    private final AndroidDoSecuritySettingController doSecuritySettingController;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public AndroidDoSecuritySettingExecutive(Context context) {
        super(context);
        // Created once here and reused by initialize, execute and shutdown, so all three act on
        // the same controller instance.
        doSecuritySettingController = new AndroidDoSecuritySettingController(context);
    }

    @Override
    public void initialize() {
        doSecuritySettingController.restartSecuritySetting();
    }

    @Override
    public void periodicExecute() {
        super.periodicReceive();
    }

    @Override
    public void execute() {
        AgentProperty property = getProperty();
        if (property != null) {
            AndroidDoSecurityApplyHelper applyHelper = new AndroidDoSecurityApplyHelper(getContext(), property);
            if (applyHelper.hasChanged()) {
                AndroidDoSecuritySettingController.AndroidDoSecuritySettingApplyResult result =
                        doSecuritySettingController.applySecuritySetting(new AndroidDoSecuritySetting(applyHelper.getSetting()));

                // 適用結果: 2 = 成功, 1 = エラー
                applyHelper.setApplyResult((result.isResult() != true ? 1 : 2));
                // The reason is attached before save so that it is stored in the same apply record
                // as the result code.
                if (result.isNotDeviceOwner()) {
                    applyHelper.setExtraApplyInfo("reason", AgentLogColumns.AndroidDoSecuritySetting.Reason.NOT_DEVICE_OWNER);
                }
                applyHelper.save();
            }
        }
    }

    @Override
    public String getKey() {
        return "{C9F6B387-0C1C-4B8C-B478-19131208B41B}";
    }

    @Override
    public void shutdown() {
        doSecuritySettingController.stopSecuritySetting();
    }

}
