package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.pm.PackageController;
import jp.co.telvezo.bizagent.util.PropertyApplyHelper;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.InstallFilteringSetting;

/**
 * インストール制限のExecutive
 */
public class InstallFilteringExecutive extends Executive {

    public InstallFilteringExecutive(Context context) {
        super(context);
    }

    @Override
    public void initialize() {
        // unused
    }

    @Override
    public String getKey() {
        return InstallFilteringSetting.GUID;
    }

    @Override
    public void periodicExecute() {
        super.periodicReceive();
    }

    @Override
    public void execute() {
        AgentProperty property = getProperty();
        if (property == null) return;
        PropertyApplyHelper helper = new PropertyApplyHelper(getContext(), property);
        if (helper.hasChanged()) {
            PackageController controller = new PackageController(getContext());
            controller.applyInstallFilteringSetting(new InstallFilteringSetting(helper.getSetting()));
            // ホワイトリストにないアプリのアンインストール画面を表示
            controller.checkInstalledApplication();
            // This GUID has no setting log, so only the apply result is stored.
            helper.setApplyResult(2);
            helper.save();
        }
    }
}
