/*
 * Links stored event sequences to DelegationScopeEvent through its GUID and reports a fixed
 * maximum size of 100.
 */
package jp.co.telvezo.bizagent.webapi.event.delegation;

import jp.co.telvezo.bizagent.webapi.setting.EventSequence;

public class DelegationScopeEventSequence extends EventSequence {

    @Override
    public String getKey() {
        return DelegationScopeEvent.GUID;
    }

    @Override
    public int getMaxSize() {
        return 100;
    }
}

/* vim: set ts=4 sw=4 et: */
