package jp.co.telvezo.bizagent.service;

import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import jp.co.telvezo.bizagent.service.location.LocationDataManager;

/**
 * Runs the location measurement of LocationDataManager while the location information setting
 * asks for it. isRestart returns true.
 */
public class LocationDataService extends SubProcessService {
    private static final String TAG = "LocationDataService";

    private LocationDataManager mManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void actOnCreate() {
        Log.d(TAG, "onCreate");
        // The manager binds PositioningService here; until it is connected, execute only records
        // the request.
        mManager = new LocationDataManager(this);
    }

    @Override
    public void actOnStart(Intent intent, int startId) {
        Log.d(TAG, "onStart");
        // 停止要求 (LocationInformationController.stopLocationService, AgentTaskManager)
        if (intent != null && intent.hasExtra("STOP_REQ")) {
            Log.d(TAG, "STOP_REQ");
            stopMySelf();
            return;
        }
        // 定時測位アラーム (LocationDataManager)
        if (intent != null && intent.hasExtra("POSITIONING_REQ")) {
            mManager.periodicPositioningStart();
            return;
        }
        // 再読み込み要求 (OptimalAgentReciver at boot): the measurement restarts from its initial
        // state under the stored setting.
        if (intent != null && intent.hasExtra("RELOAD_REQ")) {
            mManager.initialize();
        }
        mManager.execute();
    }

    @Override
    public void actOnDestroy() {
        Log.d(TAG, "onDestroy");
        mManager.cleanUp();
    }

    @Override
    protected Class<?> getServiceClass() {
        return LocationDataService.class;
    }

    @Override
    protected boolean isRestart() {
        return true;
    }
}
