/*
 * Keeps a receiver for battery-change broadcasts registered from actOnCreate until actOnDestroy
 * and stores each broadcast's battery state through a new BatteryStateController. A start intent
 * carrying the STOP_REQ extra stops the service.
 */
package jp.co.telvezo.bizagent.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import androidx.core.content.ContextCompat;

import jp.co.telvezo.bizagent.controller.BatteryStateController;

public class BatteryStateService extends SubProcessService {
    private static final String TAG = "BatteryStateService";

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED))
            {
                // A fresh controller is built on the receiver's context for each broadcast;
                // nothing is kept between broadcasts.
                BatteryStateController controller = new BatteryStateController(context);
                controller.writeBatteryState(intent);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void actOnCreate() {
        Log.d(TAG, "onCreate");
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);

        // RECEIVER_EXPORTED marks the receiver as able to receive broadcasts from other apps.
        ContextCompat.registerReceiver(this, mBroadcastReceiver, filter,
                ContextCompat.RECEIVER_EXPORTED);
    }

    @Override
    public void actOnStart(Intent intent, int startId) {
        Log.d(TAG, "onStart");
        if (intent != null && intent.hasExtra("STOP_REQ")) {
            Log.d(TAG, "STOP_REQ");
            stopMySelf();
        }
    }

    @Override
    public void actOnDestroy() {
        Log.d(TAG, "onDestroy");
        // Pairs with the registration in actOnCreate, so the receiver lives only as long as this
        // service instance.
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected Class<?> getServiceClass() {
        return BatteryStateService.class;
    }

    @Override
    protected boolean isRestart() {
        return true;
    }
}
