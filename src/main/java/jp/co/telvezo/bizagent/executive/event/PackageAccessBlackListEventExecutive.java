/*
 * Collects package access blacklist logs. Each execute() builds a PackageAccessBlackListController
 * and passes its setting log, then its apply log, to putLogProperty; periodicExecute() only calls
 * periodicPush().
 */
package jp.co.telvezo.bizagent.executive.event;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.PackageAccessBlackListController;
import jp.co.telvezo.bizagent.executive.Executive;

public class PackageAccessBlackListEventExecutive extends Executive {


    public PackageAccessBlackListEventExecutive(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "{F2ADFD05-A367-41BC-92AA-FB1D2271D33F}";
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

        PackageAccessBlackListController controller = new PackageAccessBlackListController(getContext());

        // The setting log goes first and the apply log second; both come from the controller built
        // just above.
        putLogProperty(controller.getPackageAccessBlackListSettingLog());
        putLogProperty(controller.getPackageAccessBlackListApplyLog());

    }
}
