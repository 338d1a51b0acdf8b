/*
 * Reports the current location information status from LocationInformationController as the
 * property under its GUID key on the push schedule; a null status puts nothing.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.LocationInformationController;
import jp.co.telvezo.bizagent.webapi.LocationInformationStatus;

/**
 * 位置情報取得状態 Executive クラス.
 */
public class LocationInformationStatusExecutive extends Executive {

    /**
     * コンストラクタ
     *
     * @param context Context
     */
    public LocationInformationStatusExecutive(Context context) {
        super(context);
    }

    @Override
    public void periodicExecute() {
        super.periodicPush();
    }

    @Override
    public void execute() {
        LocationInformationStatus status =
                new LocationInformationController(getContext()).getLocationInfoStatus();
        // A missing status is skipped rather than reported as an empty property.
        if (status != null) {
            putProperty(status);
        }
    }

    @Override
    public String getKey() {
        return "{F552CF0B-089F-42A9-A885-A593D9B2E7C9}";
    }

    @Override
    public void initialize() {
    }

}
