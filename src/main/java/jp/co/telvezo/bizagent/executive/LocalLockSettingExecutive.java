/*
 * Applies the local lock setting property and tracks whether LocalLockSettingTable holds a
 * setting. A property that changed, or that differs from what the controller stores, is saved
 * through the controller and its result is recorded. An unchanged property is only written to the
 * table when the table was empty. The password policy is checked after every execute and when
 * initialization completes. shutdown clears app suspension only while polling is stopped and the
 * agent is device owner.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.telvezo.bizagent.app.notification.AgentNotifications;
import jp.co.telvezo.bizagent.controller.DeviceOwnerController;
import jp.co.telvezo.bizagent.controller.LocalLockController;
import jp.co.telvezo.bizagent.entity.setting.locallock.LocalLockSettingTable;
import jp.co.telvezo.bizagent.observer.emm.InitializeStateObserver;
import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.service.PromptPasswordSettingJobService;
import jp.co.telvezo.bizagent.util.AgentStateUtils;
import jp.co.telvezo.bizagent.util.LocalLockApplyHelper;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.setting.locallock.LocalLockSetting;

/**
 * ローカルロック設定の処理実装クラス
 */
public class LocalLockSettingExecutive extends Executive implements InitializeStateObserver {
    private LocalLockController localLockController;
    /**
     * Whether the table holds a setting; set by initialize, by the first fill and by each apply.
     */
    private AtomicBoolean hasLocalLockSettings = new AtomicBoolean(false);

    public LocalLockSettingExecutive(Context context) {
        super(context);
        localLockController = new LocalLockController(getContext());
    }

    /**
     * LocalLockSettingテーブルにデータ存在チェックを行い、存在するかどうかの結果をメンバ変数に保持する。
     */
    @Override
    public void initialize() {
        // Seeds the flag from the table, so an empty table makes the next unchanged execute fill
        // it.
        hasLocalLockSettings.set(localLockController.hasLocalLockSettings());
    }

    /**
     * 定期実行処理
     */
    @Override
    public void periodicExecute() {
        super.periodicReceive();
    }

    @Override
    public void execute() {
        AgentProperty agentProperty = getProperty();
        if (agentProperty != null) {
            LocalLockApplyHelper helper = new LocalLockApplyHelper(getContext(), agentProperty);
            // Both must be unchanged to skip applying; a property equal to the last applied one
            // still applies if the stored setting differs.
            if (!helper.hasChanged() && !helper.hasSettingChanged(localLockController)) {
                // LocalLockSettingテーブルにデータが"ない状態"でExecutiveが初期化された場合
                if (!hasLocalLockSettings.get()) {
                    // Fills an empty table without recording an apply result; the flag takes the
                    // save result, so a failed save is retried on the next execute.
                    hasLocalLockSettings.set(LocalLockSettingTable.save(getContext(), new LocalLockSetting(helper.getSetting())));
                }
            } else {
                LocalLockSetting localLockSetting = new LocalLockSetting(helper.getSetting());
                LocalLockController.LocalLockSettingResult result = localLockController.saveLocalLockSetting(localLockSetting);
                // Result 2 means success and 1 means failure. An unsupported setting also gets
                // the UNSUPPORTED reason.
                helper.setApplyResult(result.isResult() ? 2 : 1);
                if (result.isUnsupported()) {
                    helper.setExtraApplyInfo("reason", AgentLogColumns.ApplyEvent.Reason.UNSUPPORTED);
                }
                // The flag is brought in line with the apply result after saving, since a failed
                // apply leaves no setting to rely on.
                helper.save();
                // 保持しているデータと非同期になってしまうため、処理の最後に同期化する
                hasLocalLockSettings.set(result.isResult());
            }
        }
        // Runs on every execute, even with no property.
        localLockController.checkPasswordPolicy();
    }

    /**
     * ポーリング停止中の場合、デバイスオーナーであればアプリの停止・非表示を解除する
     */
    @Override
    public void shutdown() {
        //ポーリングの状態を取得し、停止中の場合のみ実行する
        if (AgentStateUtils.getPollingState(getContext())) {
            // A true polling state means polling is running, so nothing is undone.
            return;
        }
        DeviceOwnerController deviceOwnerController = new DeviceOwnerController(getContext());
        // Only a device owner can reverse the suspend and hide, so other devices skip every step.
        if (deviceOwnerController.isDeviceOwner()) {
            // ジョブ予約を取り消す
            PromptPasswordSettingJobService.cancelJob(getContext());
            // 通知を出していれば消す
            AgentNotifications.cancelSuspendOrHideApp(getContext());
            // アプリを全て表示にする
            deviceOwnerController.unsuspendOrShowApp();
        }
    }


    /**
     * 初期化完了時にパスワードポリシーをチェックする
     */
    @Override
    public void onInitialized() {
        // Covers the case where initialization finishes between executes.
        localLockController.checkPasswordPolicy();
    }

    /**
     * @return ローカルロック設定の端末属性プロパティGUID
     */
    @Override
    public String getKey() {
        return "{D014BAFC-8DA3-448E-9B84-8AF942FA5E24}";
    }
}
