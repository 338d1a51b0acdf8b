/*
 * Applies a received rooting detection setting. When a property value map is present, it is parsed
 * and passed to the controller's applyRootingCheck together with the handler given to the
 * constructor. A null map does nothing.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;
import android.os.Handler;

import java.util.Map;

import jp.co.telvezo.bizagent.controller.RootingDetectionController;
import jp.co.telvezo.bizagent.webapi.RootingDetectionSetting;

public class RootingDetectionSettingExecutive extends Executive {

    private Handler mHandler;
    public RootingDetectionSettingExecutive(Context context, Handler handler) {
        super(context);
        // Kept only to hand to applyRootingCheck on every execute.
        mHandler = handler;
    }

    @Override
    public void periodicExecute() {
        super.periodicReceive();
    }

    @Override
    public void execute() {
        Map<String,Object> datamap = getPropertyValuePossibleNull();
        if( datamap != null ){
            RootingDetectionSetting setting = new RootingDetectionSetting(datamap);
            RootingDetectionController controller = new RootingDetectionController(getContext());
            controller.applyRootingCheck(setting,mHandler);
        }
    }

    @Override
    public String getKey() {
        return "{C4D90D43-7658-4953-B055-DFE244FD9CD5}";
    }

    @Override
    public void initialize() {
    }
}
