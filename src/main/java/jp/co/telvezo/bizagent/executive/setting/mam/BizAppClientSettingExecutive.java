/*
 * Applies a business-app client setting received as a property. execute reads the property map
 * and, when one exists, wraps it in a BizAppClientSetting and passes it to the MAM controller.
 * Periodic runs go through the base class's receive path, and initialize does nothing.
 */
package jp.co.telvezo.bizagent.executive.setting.mam;

import android.content.Context;

import java.util.Map;

import jp.co.telvezo.bizagent.controller.mam.MamController;
import jp.co.telvezo.bizagent.executive.Executive;
import jp.co.telvezo.bizagent.webapi.mam.BizAppClientSetting;

public class BizAppClientSettingExecutive extends Executive {

    /**
     * Built in the constructor, so execute can use it even though initialize creates nothing.
     */
    private MamController mController = null;

    public BizAppClientSettingExecutive(Context context) {
        super(context);
        mController = new MamController(context);
    }

    @Override
    public void periodicExecute() {
        super.periodicReceive();
    }

    @Override
    public void initialize() {
        // 処理なし
    }

    @Override
    public void execute() {
        // A null map means no property value is available, so no setting object is built and the
        // controller is not called.
        Map<String, Object> dataMap = getPropertyValuePossibleNull();
        if (dataMap != null) {
            // プロパティ取得
            BizAppClientSetting setting = new BizAppClientSetting(dataMap);

            // 設定適用
            mController.applyBizAppClientSetting(setting);
        }
    }

    @Override
    public String getKey() {
        return "{71FFCD0F-303A-4880-8A87-C0CD1DAC392C}";
    }

}
