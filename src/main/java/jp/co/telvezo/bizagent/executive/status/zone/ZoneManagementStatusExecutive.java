/*
 * Reports zone management status. execute reads the current status from the static
 * ZoneManagementController.getZoneStatus and stores it with putProperty, and periodic runs take
 * the base class's push path.
 */
package jp.co.telvezo.bizagent.executive.status.zone;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.zone.ZoneManagementController;
import jp.co.telvezo.bizagent.executive.Executive;

public class ZoneManagementStatusExecutive extends Executive {


    /**
     * コンストラクタ
     * @param context コンテキスト
     */
    public ZoneManagementStatusExecutive(Context context) {
        super(context);
    }

    @Override
    public void periodicExecute() {
        super.periodicPush();
    }

    @Override
    public void initialize() {
        // 処理なし
    }

    @Override
    public void execute() {
        // プロパティ反映
        putProperty(ZoneManagementController.getZoneStatus(getContext()));
    }

    @Override
    public String getKey() {
        return "{DAC853CD-96DF-4C3F-82B8-353C88100C6C}";
    }

}
