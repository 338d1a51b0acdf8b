/*
 * Marks the initialize state as SETTING_SYNCHRONIZED on every run of the push schedule; its key is
 * a plain name rather than a property GUID.
 */
package jp.co.telvezo.bizagent.executive;

import jp.co.telvezo.bizagent.util.InitializeStateUtil;

public class InitializedExecutive extends Executive {

    private static final String INITIALIZED_KEY = "InitializedExecutive";

    @Override
    public void periodicExecute() {
        super.periodicPush();
    }

    @Override
    public void execute() {
        InitializeStateUtil.updateState(getContext(), InitializeStateUtil.InitializeStatus.SETTING_SYNCHRONIZED);
    }

    @Override
    public String getKey() {
        return INITIALIZED_KEY;
    }

    @Override
    public void initialize() {
    }
}
