/*
 * Publishes the package difference status as a set of data maps with its API hash, but only while
 * the differencial_api_available preference is true, which is also its default.
 * PackageStatusSettingExecutive writes that preference, and PackageStatusExecutive does its work
 * only when it is false.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.pm.PackageDifferenceController;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.webapi.PackageDifferenceStatus;

public class PackageDifferenceStatusExecutive extends Executive {

    private static final String GUID = "PackageDifferenceStatusExecutive";

    public PackageDifferenceStatusExecutive(Context context) {
        super(context);
    }

    @Override
    public void periodicExecute() {
        super.periodicPush();
    }

    @Override
    public void execute() {
        boolean available = AgentUtil.readPreferencesBoolean(getContext(),
                "differencial_api_available", true);

        if (!available) {
            return;
        }

        PackageDifferenceController controller = new PackageDifferenceController(getContext());
        PackageDifferenceStatus status = controller.fetch();
        // putProperties receives the whole list from toDataMaps together with the API hash, rather
        // than a single status object.
        putProperties(status.toDataMaps(), status.getApiHash());
    }

    @Override
    public String getKey() {
        return GUID;
    }

    @Override
    public void initialize() {
    }
}
