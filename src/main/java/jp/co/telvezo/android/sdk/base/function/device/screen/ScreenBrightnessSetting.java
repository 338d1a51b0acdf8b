package jp.co.telvezo.android.sdk.base.function.device.screen;

/**
 * Screen brightness of the device: the automatic setting, the stored brightness value and its
 * bounds.
 */
public interface ScreenBrightnessSetting {

    /**
     * Returns true when automatic brightness is on.
     */
    public boolean isAutoSettingEnabled();

    /**
     * Turns automatic brightness on.
     */
    public void enableAutoSetting();

    /**
     * Turns automatic brightness off.
     */
    public void disableAutoSetting();

    /**
     * Returns the bounds a brightness value must lie in.
     */
    public BrightnessRange getBrightnessRange();

    /**
     * Returns the stored brightness value.
     */
    public int getBrightness();

    /**
     * Stores a brightness value. Throws IndexOutOfBoundsException when it lies outside
     * {@link #getBrightnessRange()}.
     */
    public void setBrightness(int bright);

    /**
     * Stores the brightness given as a rate in percent of the range.
     */
    public void setBrightnessRate(int brightnessRate, boolean needCheck);

    /**
     * Applies the stored brightness value to the screen.
     */
    public void syncBrightness();
}
