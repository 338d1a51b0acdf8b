package jp.co.telvezo.android.sdk.base.function.device.bluetooth;

/**
 * Bluetooth on/off state of the device.
 */
public interface BluetoothSetting {

    /**
     * Returns true when Bluetooth is on.
     */
    public boolean isEnabled();

    /**
     * Turns Bluetooth on.
     */
    public void enable();

    /**
     * Turns Bluetooth off.
     */
    public void disable();
}
