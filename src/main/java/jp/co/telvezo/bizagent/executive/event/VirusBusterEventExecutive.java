/*
 * Collects the VirusBuster log. initialize() creates the VirusBusterController and each execute()
 * passes its getVirusBusterLog() result to putLogProperty; periodicExecute() delegates to
 * periodicPush().
 */
package jp.co.telvezo.bizagent.executive.event;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.VirusBusterController;
import jp.co.telvezo.bizagent.executive.Executive;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;

public class VirusBusterEventExecutive extends Executive {

    /**
     * This field is null until initialize() runs, so initialize() must be called before execute(),
     * which uses it without a check.
     */
    private VirusBusterController mVirusBusterController;

    public VirusBusterEventExecutive(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "{6547EFDB-1255-4726-B246-E84C8487AAA2}";
    }

    @Override
    public void initialize() {
        mVirusBusterController = new VirusBusterController(getContext());
    }

    @Override
    public void execute() {
        EventSequence virusBusterLog = mVirusBusterController.getVirusBusterLog();
        putLogProperty(virusBusterLog);
    }

    @Override
    public void periodicExecute() {
        super.periodicPush();
    }
}
