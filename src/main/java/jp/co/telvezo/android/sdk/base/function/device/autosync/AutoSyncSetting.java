package jp.co.telvezo.android.sdk.base.function.device.autosync;

/**
 * Device-wide master auto-sync switch.
 */
public interface AutoSyncSetting {

    /**
     * Returns true when the master auto-sync switch is on.
     */
    public boolean isEnabled();

    /**
     * Turns the master auto-sync switch on.
     */
    public void enable();

    /**
     * Turns the master auto-sync switch off.
     */
    public void disable();
}
