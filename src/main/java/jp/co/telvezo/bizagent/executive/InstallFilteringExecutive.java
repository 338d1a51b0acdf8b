package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.pm.PackageController;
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
        if (getProperty() == null) return;
        // Applied on every run, so an application still off the white list is offered for
        // uninstall again on each period.
        PackageController controller = new PackageController(getContext());
        controller.applyInstallFilteringSetting(new InstallFilteringSetting(getPropertyValue()));
        // ホワイトリストにないアプリのアンインストール画面を表示
        controller.checkInstalledApplication();
    }
}
