/*
 * Single-operation contract for a wipe action; execute reports success as a boolean.
 */
package jp.co.telvezo.android.sdk.base.function.device.wipe.deviceadmin;

public interface WipeControlBase {

    public boolean execute();

}
