/*
 * Passes the device event log to putLogProperty on each execute. During account kitting, it first
 * stores an Android ID read from GSF, if none is stored yet, and has the controller create the
 * device event log. The controller comes from a field initializer and is shared across calls. The
 * periodic cycle only defers to the base class's periodicPush.
 */
package jp.co.telvezo.bizagent.executive.event.emm;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.emm.EmmUserSettingController;
import jp.co.telvezo.bizagent.executive.Executive;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.util.DeviceOwnerKittingUtils;
import jp.co.telvezo.bizagent.util.GsfUtils;

/**
 * BIZ Agent デバイス情報
 */
public class EmmDeviceEventExecutive extends Executive {

    /**
     * Initialized after super(context) completes, so getContext() refers to what the base
     * constructor set up. This one controller both creates and returns the log.
     */
    private final EmmUserSettingController controller = new EmmUserSettingController(getContext());

    public EmmDeviceEventExecutive(Context context) {
        super(context);
    }

    @Override
    public void periodicExecute() {
        super.periodicPush();
    }

    @Override
    public void execute() {
        // GSuiteアカウントキッティング時のAndroidID取得対象としてGSFID取得
        if (DeviceOwnerKittingUtils.isGSuiteAccountKitting(getContext())) {
            // Once an ID is stored, this check fails on later runs, so the GSF lookup and log
            // creation happen at most once after a successful write.
            if (AgentUtil.readPreferencesString(
                    getContext(), "android_id") == null) {
                String androidId = GsfUtils.getGsfAndroidId(getContext());
                // A null result or "0" is not stored. In that case the preference stays null, so
                // the next execute tries the lookup again. Creating the log comes after the write,
                // so the created log can see the stored ID.
                if (androidId != null && !androidId.equals("0")) {
                    AgentUtil.writePreferencesString(
                            getContext(), "android_id", androidId);
                    controller.createEmmDeviceEventLog();
                }
            }
        }
        // Runs on every call, whether or not the kitting branch stored anything.
        putLogProperty(controller.getEmmDeviceEventLog());
    }

    @Override
    public String getKey() {
        return "{533FE4BF-4C39-4678-89E8-0EBB087A0088}";
    }

    @Override
    public void initialize() {

    }
}
