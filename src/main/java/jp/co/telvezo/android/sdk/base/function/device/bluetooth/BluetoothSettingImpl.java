package jp.co.telvezo.android.sdk.base.function.device.bluetooth;

import android.bluetooth.BluetoothAdapter;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.exception.UnavailableException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Reads and switches the default Bluetooth adapter.
 */
class BluetoothSettingImpl implements BluetoothSetting {

    private static final String TAG = BluetoothSettingImpl.class.getName();

    private BluetoothAdapter mAdapter;

    public BluetoothSettingImpl() {
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mAdapter == null) {
            throw new UnavailableException("BluetoothAdapter.getDefaultAdapter() failed.");
        }
    }

    @Override
    public boolean isEnabled() {
        SdkLog.i(TAG, "ENTER isEnabled");
        return mAdapter.isEnabled();
    }

    @Override
    public void enable() {
        SdkLog.i(TAG, "ENTER enable");
        if (!mAdapter.enable()) {
            SdkLog.e(TAG, "enable failed.");
            throw new OperationException("enable failed.");
        }
    }

    @Override
    public void disable() {
        SdkLog.i(TAG, "ENTER disable");
        if (!mAdapter.disable()) {
            SdkLog.e(TAG, "disable failed.");
            throw new OperationException("disable failed.");
        }
    }
}
