/*
 * Collects location information logs. execute() builds a LocationInformationController and passes
 * its setting log, then its action log, to putLogProperty; periodicExecute() delegates to
 * periodicPush().
 */
package jp.co.telvezo.bizagent.executive.event;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.LocationInformationController;
import jp.co.telvezo.bizagent.executive.Executive;

public class LocationInformationEventExecutive extends Executive {


    public LocationInformationEventExecutive(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "{FC97A03E-2815-40E3-B135-9EA22BF05833}";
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

        LocationInformationController controller = new LocationInformationController(getContext());

        // The setting log is passed first, then the action log, both from this one controller
        // instance.
        putLogProperty(controller.getLocationInformationSettingLog());
        putLogProperty(controller.getLocationInformationActionLog());

    }
}
