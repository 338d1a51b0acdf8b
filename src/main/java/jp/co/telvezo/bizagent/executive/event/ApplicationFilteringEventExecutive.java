/*
 * Collects application-restriction logs. Each execute() builds a new ApiRestrictController from
 * the current context and passes its application restrict log, then its application filtering
 * setting log, to putLogProperty.
 */
package jp.co.telvezo.bizagent.executive.event;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.ApiRestrictController;
import jp.co.telvezo.bizagent.executive.Executive;

public class ApplicationFilteringEventExecutive extends Executive {



    public ApplicationFilteringEventExecutive(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "{4D249483-2D3C-4976-89A7-E14B489DDDB1}";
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

        ApiRestrictController controller = new ApiRestrictController(getContext());

        // Both logs come from one controller instance and are passed in this order, restrict log
        // first.
        putLogProperty(controller.getApplicationRestrictLog());
        putLogProperty(controller.getApplicationFilteringSettingLog());

    }
}
