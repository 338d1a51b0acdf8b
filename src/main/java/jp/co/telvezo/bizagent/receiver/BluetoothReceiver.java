package jp.co.telvezo.bizagent.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import jp.co.telvezo.bizagent.controller.BluetoothController;
import jp.co.telvezo.bizagent.main.AgentUtil;

/**
 * Bluetooth
 */
public class BluetoothReceiver extends BroadcastReceiver {

    /**
     * Created on the main looper, so work the controller posts to this handler runs on the main
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onReceive(final Context context, Intent intent) {

        if (context == null || intent == null) {
            return;
        }

        // ポーリング中の場合のみ有効
        if(!AgentUtil.readPreferencesBoolean(context, "polling", false)) {
            return;
        }

        String action = intent.getAction();
        if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED) || action.equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
            // Turning airplane mode on is ignored. Only turning it off re-applies the Bluetooth
            // permit setting.
            if (action.equals(Intent.ACTION_AIRPLANE_MODE_CHANGED) && intent.getBooleanExtra("state", false)) {
                // 機内モードON時は何もしない
                return;
            }
            // 利用許可状態を取得
            String bluetoothPermitStatus = AgentUtil.readPreferencesString(context, "bluetooth_permit_status");
            // With no stored permit status, the Bluetooth state is not enforced.
            if (bluetoothPermitStatus != null) {

                BluetoothController bluetoothController = new BluetoothController(context, mHandler);

                // 状態を取得
                int state = -1;
                if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    // For an airplane mode change, the intent carries no Bluetooth state, so the
                    // current adapter state is read below instead.
                    state = intent.getExtras().getInt(BluetoothAdapter.EXTRA_STATE);
                } else if (action.equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
                    state = bluetoothController.getBluetoothState();
                }
                // 利用許可設定と有効無効が等しい場合はなにもしない
                if (bluetoothPermitStatus.equals("bluetooth_permit_on")) {
                    // Default: STATE_OFF
                    if (state == (BluetoothAdapter.STATE_OFF)) {
                        // State -1 (unknown) matches neither STATE_OFF nor STATE_ON, so nothing is
                        // changed.
                        bluetoothController.enable(BluetoothController.getListener());
                    }
                } else if (bluetoothPermitStatus.equals("bluetooth_permit_off")) { /* off */
                    // Default: STATE_ON
                    if (state == (BluetoothAdapter.STATE_ON)) {
                        bluetoothController.disable(BluetoothController.getListener());
                    }
                }
            }
        }
    }
}
