/*
 * Collects the camera setting log through ApiRestrictController, the same controller class the
 * application filtering executive uses. execute() builds one per call and passes
 * getCameraSettingLog() to putLogProperty; periodicExecute() delegates to periodicPush().
 */
package jp.co.telvezo.bizagent.executive.event;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.ApiRestrictController;
import jp.co.telvezo.bizagent.executive.Executive;

public class CameraEventExecutive extends Executive {


    public CameraEventExecutive(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "{F37E3D0D-B0C9-4E8C-99DF-73FC83B43687}";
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

        // Only the camera setting log is taken from this controller.
        ApiRestrictController controller = new ApiRestrictController(getContext());

        putLogProperty(controller.getCameraSettingLog());

    }
}
