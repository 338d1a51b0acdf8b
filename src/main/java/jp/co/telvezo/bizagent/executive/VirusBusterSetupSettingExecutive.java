/*
 * Forwards the antivirus setup property to VirusBusterController.setupSetting. The controller
 * exists only between initialize and shutdown.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import java.util.Map;

import jp.co.telvezo.bizagent.controller.VirusBusterController;
import jp.co.telvezo.bizagent.webapi.antivirus.pelsavio.VirusBusterSetupSetting;

public class VirusBusterSetupSettingExecutive extends Executive {

    private VirusBusterController mVirusBusterController;

    public VirusBusterSetupSettingExecutive(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "{92FCF851-9B0D-487B-9B02-031AB8B99516}";
    }

    @Override
    public void initialize() {

        mVirusBusterController = new VirusBusterController(getContext());
    }

    @Override
    public void execute() {

        // A missing property is passed on as a null setup setting.
        Map<String, Object> setting = getPropertyValuePossibleNull();
        VirusBusterSetupSetting pelsaVioAntivirusSetupSetting
                = setting != null ? new VirusBusterSetupSetting(setting) : null;

        // The controller is used without a null check, so execute must only run after initialize
        // and before shutdown.
        mVirusBusterController.setupSetting(pelsaVioAntivirusSetupSetting);
    }

    @Override
    public void periodicExecute() {
        periodicReceive();
    }

    @Override
    public void shutdown() {
        if (mVirusBusterController != null) {
            mVirusBusterController.cleanUp();
            mVirusBusterController = null;
        }
    }
}
