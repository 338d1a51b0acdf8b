package jp.co.telvezo.android.sdk.base.function.device.mannermode;

/**
 * Manner mode (silent or vibrate ringer) of the device.
 */
public interface MannerModeSetting {

    /**
     * Returns true when the ringer is not in normal mode.
     */
    public boolean isEnabled();

    /**
     * Switches the ringer to manner mode.
     */
    public void enable();

    /**
     * Switches the ringer back to normal mode.
     */
    public void disable();
}
