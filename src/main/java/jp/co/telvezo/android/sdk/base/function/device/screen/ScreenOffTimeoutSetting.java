package jp.co.telvezo.android.sdk.base.function.device.screen;

/**
 * Screen-off timeout of the device, in milliseconds.
 */
public interface ScreenOffTimeoutSetting {

    /**
     * Returns the screen-off timeout in milliseconds.
     */
    public int getScreenOffTimeout();

    /**
     * Writes the screen-off timeout in milliseconds. Throws OperationException when the write
     * fails.
     */
    public void setScreenOffTimeout(int value);
}
