/*
 * Applies the MAM SDK setting received as a property. execute reads the property map and, when one
 * exists, wraps it in a MamSdkSetting and passes it to the MAM controller. Periodic runs go
 * through the base class's receive path, and initialize is empty.
 */
package jp.co.telvezo.bizagent.executive.setting.mam;

import android.content.Context;

import java.util.Map;

import jp.co.telvezo.bizagent.controller.mam.MamController;
import jp.co.telvezo.bizagent.executive.Executive;
import jp.co.telvezo.bizagent.webapi.mam.MamSdkSetting;

public class MamSdkSettingExecutive extends Executive {

    /**
     * Created once in the constructor because initialize does nothing, so execute relies on this
     * instance.
     */
    private MamController mController = null;

    /**
     * コンストラクタ
     * @param context コンテキスト
     */
    public MamSdkSettingExecutive(Context context) {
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
        // When no property value is available the map is null, and execute ends without building a
        // setting or calling the controller.
        Map<String, Object> dataMap = getPropertyValuePossibleNull();
        if (dataMap != null) {
            // プロパティ取得
            MamSdkSetting setting = new MamSdkSetting(dataMap);

            // 設定適用
            mController.applyMamSdkSetting(setting);
        }
    }

    @Override
    public String getKey() {
        return "{76910B1B-4FD6-3B82-5AE8-48A454ACA11F}";
    }

}
