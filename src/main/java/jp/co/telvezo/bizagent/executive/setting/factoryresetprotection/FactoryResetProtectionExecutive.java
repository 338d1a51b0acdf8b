/*
 * Applies the factory-reset-protection setting when the server property changes, and stops
 * applying it once a remote wipe has begun. execute builds a FactoryResetProtectionHelper from the
 * current property. On a change it passes the disable flag and the account list to the controller,
 * and stores the outcome unless the controller reports SKIPPED. onStartWipe, from
 * RemoteWipeObserver, sets a flag that makes later changed properties return before anything is
 * applied.
 */
package jp.co.telvezo.bizagent.executive.setting.factoryresetprotection;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.factoryresetprotection.FactoryResetProtectionController;
import jp.co.telvezo.bizagent.controller.factoryresetprotection.FactoryResetProtectionResult;
import jp.co.telvezo.bizagent.executive.Executive;
import jp.co.telvezo.bizagent.observer.remotewipe.RemoteWipeObserver;
import jp.co.telvezo.bizagent.util.PropertyApplyHelper;
import jp.co.telvezo.bizagent.util.factoryresetprotection.FactoryResetProtectionHelper;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.setting.factoryresetprotection.FactoryResetProtectionSetting;

/**
 * 工場出荷状態へのリセットの阻止設定 実行エグゼクティブクラスです。
 */
public class FactoryResetProtectionExecutive extends Executive implements RemoteWipeObserver {

    /**
     * 制御用コントローラ
     */
    private final FactoryResetProtectionController controller;

    /**
     * 遠隔ワイプ開始時処理実行フラグ
     */
    private boolean onStartWipe = false;

    /**
     * コンストラクタ
     */
    public FactoryResetProtectionExecutive(Context context) {
        super(context);
        this.controller = new FactoryResetProtectionController(context);
    }

    @Override
    public void initialize() {
        /* 処理なし */
    }

    @Override
    public void periodicExecute() {
        super.periodicReceive();
    }

    @Override
    public void execute() {
        AgentProperty property = this.getProperty();
        if (property == null) {
            return;
        }
        PropertyApplyHelper helper = new FactoryResetProtectionHelper(this.getContext(), property);
        if (helper.hasChanged()) {
            // The check sits after hasChanged and before apply, so a change seen during a wipe is
            // neither applied nor saved. Nothing in this class resets the flag.
            if (this.onStartWipe) {
                // 遠隔ワイプ開始時は設定無効
                return;
            }
            FactoryResetProtectionSetting setting = new FactoryResetProtectionSetting(helper.getSetting());
            FactoryResetProtectionResult result = controller.apply(
                    setting.isDisableFactoryResetProtection(), setting.getAccounts());
            // SKIPPED writes no record and leaves the helper unsaved. SUCCEED stores 2, and any
            // other result stores 1.
            if (result != FactoryResetProtectionResult.SKIPPED) {
                // 適用結果: 2 = 成功, 1 = エラー
                helper.setApplyResult(result == FactoryResetProtectionResult.SUCCEED ? 2 : 1);
                helper.save();
            }
        }
    }

    @Override
    public String getKey() {
        return "{BDAEAE7B-5F76-45BB-84C1-93035B65E3DA}";
    }

    @Override
    public void onStartWipe() {
        this.onStartWipe = true;
    }
}
