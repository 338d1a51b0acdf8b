/*
 * Passes the delegated scope management log to putLogProperty when execute runs. The log
 * controller is created once in the constructor and reused on each call. The periodic cycle defers
 * only to the base class's periodicPush, and initialize is empty.
 */
package jp.co.telvezo.bizagent.executive.event.delegation;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.delegation.DelegationLogController;
import jp.co.telvezo.bizagent.executive.Executive;

//ManagedProvisioning 委任 の 委任されたスコープ監査ログ
public class DelegationScopesEventExecutive extends Executive {
    private final DelegationLogController delegationLogController;

    public DelegationScopesEventExecutive(Context context) {
        super(context);
        // Built from the constructor's context argument and held for the whole life of the object.
        delegationLogController = new DelegationLogController(context);
    }

    @Override
    public void initialize() {
    }

    @Override
    public void periodicExecute() {
        super.periodicPush();
    }

    @Override
    public void execute() {
        // The result goes to putLogProperty unchecked, so any null from the controller is passed
        // on as is.
        putLogProperty(delegationLogController.getDelegatedScopeManagementLog());
    }

    @Override
    public String getKey() {
        // The key is a constant string, the same for all instances.
        return "{25E1A9FF-B86E-4D22-9131-30F2F49C4DF7}";
    }

}
