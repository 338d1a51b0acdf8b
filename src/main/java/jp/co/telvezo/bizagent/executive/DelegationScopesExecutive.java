/*
 * Applies app-management delegation scopes received from the server. With no setting, a skipped
 * result is inserted, and stored delegations are deleted only when that insert returns true. A
 * changed setting goes through apply and its status is recorded. An unchanged one is reapplied
 * silently without saving a result.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.delegation.DelegationScopesController;
import jp.co.telvezo.bizagent.entity.setting.delegation.DelegationTable;
import jp.co.telvezo.bizagent.util.delegation.DelegationScopesApplyHelper;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.setting.delegation.DelegationScopesSetting;

/**
 * アプリ管理権限委譲設定
 */
public class DelegationScopesExecutive extends Executive {

    private final DelegationScopesController controller;

    public DelegationScopesExecutive(Context context) {
        super(context);
        controller = new DelegationScopesController(context);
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
        AgentProperty property = getProperty();

        // With no property nothing is applied, skipped or deleted.
        if (property == null) return;

        DelegationScopesApplyHelper helper = new DelegationScopesApplyHelper(getContext(), property);

        // If the helper returns false, the delegation table is left as it is.
        if (!helper.hasSetting()) {
            if (helper.insertSkippedApplyResult()) {
                DelegationTable.deleteAll(getContext());
            }

            return;
        }

        if (helper.hasChanged()) {
            DelegationScopesSetting setting = new DelegationScopesSetting(helper.getSetting());
            // SUCCEEDED maps to result 2, and any other status except SKIPPED maps to 1. SKIPPED
            // records nothing.
            int status = controller.apply(setting);

            // SKIPPEDの場合は適用結果を保存しない
            if (status != DelegationScopesController.DelegationState.SKIPPED) {
                status = status == DelegationScopesController.DelegationState.SUCCEEDED ? 2 : 1;
                helper.setApplyResult(status);
                helper.save();
            }
        } else {
            // Runs on every cycle where the setting exists but has not changed.
            controller.silentApply();
        }
    }

    @Override
    public String getKey() {
        return "{C9EA2E3B-75B9-4B75-B26C-49B1874394B0}";
    }
}
