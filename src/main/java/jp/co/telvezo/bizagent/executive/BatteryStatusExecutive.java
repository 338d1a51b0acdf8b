/*
 * Reports battery status. initialize starts the battery state service through
 * BatteryStateController. Each periodic push then runs execute, which reads the current
 * BatteryStatus and queues it with putProperty.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.BatteryStateController;
import jp.co.telvezo.bizagent.webapi.BatteryStatus;

public class BatteryStatusExecutive extends Executive {
    public BatteryStatusExecutive(Context context) {
        super(context);
    }

    @Override
    public void initialize() {

        //バッテリー状態収集サービス起動
        BatteryStateController batteryStateController = new BatteryStateController(getContext());
        batteryStateController.startBatteryStateService();
    }

    @Override
    public void periodicExecute() {
        super.periodicPush();
    }

    @Override
    public void execute() {
        // A separate controller from the one initialize used; nothing is queued when it returns a
        // null status.
        BatteryStateController batteryStateController = new BatteryStateController(getContext());
        BatteryStatus batteryStatus = batteryStateController.getBatteryStatus();

        if(batteryStatus != null){
            putProperty(batteryStatus);
        }
    }

    @Override
    public String getKey() {
        return "{743133D3-AB01-4AA4-8791-A489AE5CF511}";
    }
}
