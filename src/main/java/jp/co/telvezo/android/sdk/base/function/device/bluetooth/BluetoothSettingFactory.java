/*
 * Creates BluetoothSetting instances. The factory keeps no state, and each create call logs entry
 * and returns a new BluetoothSettingImpl.
 */
package jp.co.telvezo.android.sdk.base.function.device.bluetooth;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

public class BluetoothSettingFactory {
    private static final String LOG_TAG = BluetoothSettingFactory.class.getName();

    public BluetoothSettingFactory() {
        SdkLog.i(LOG_TAG, "ENTER BluetoothSettingFactory()");
    }


    public BluetoothSetting create() {
        SdkLog.i(LOG_TAG, "ENTER create()");
        return new BluetoothSettingImpl();
    }
}
