/*
 * Fetches zone-management events as an EventSequence from the static ZoneManagementController call
 * in execute and passes them to putLogProperty. Periodic runs use periodicPush, and initialize
 * does nothing.
 */
package jp.co.telvezo.bizagent.executive.event.zone;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.zone.ZoneManagementController;
import jp.co.telvezo.bizagent.executive.Executive;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;

/**
 * ゾーンイベントエグゼキュータ
 *
 */
public class ZoneManagementEventExecutive extends Executive {

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public ZoneManagementEventExecutive(Context context) {
        super(context);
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
        EventSequence sequence = ZoneManagementController.getZoneEvent(getContext());
        putLogProperty(sequence);
    }

    @Override
    public String getKey() {
        // A fixed key returned on every call.
        return "{FBAFD4A6-8DEC-4D73-ACA2-FDE773D8C0AA}";
    }
}
