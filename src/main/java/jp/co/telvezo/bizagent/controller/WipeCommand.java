/*
 * Factory-resets the device through DevicePolicyManager. Each public method picks a fixed
 * combination of wipe flags and hands it to internalWipeData, which forwards it unchanged to
 * wipeDevice. The DevicePolicyManager is fetched once in the constructor and reused for every
 * call.
 */
package jp.co.telvezo.bizagent.controller;

import android.app.admin.DevicePolicyManager;
import android.content.Context;

class WipeCommand {

    private final DevicePolicyManager mDevicePolicyManager;

    public WipeCommand(Context context) {
        mDevicePolicyManager = (DevicePolicyManager) context
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    /**
     * <ul>
     *     <li>public static final int WIPE_EXTERNAL_STORAGE = 1 : 0001</li>
     *     <li>public static final int WIPE_RESET_PROTECTION_DATA = 2 : 0010</li>
     * </ul>
     */

    /**
     * 内部メモリを初期化
     */
    public final void wipeInternalMemory() {
        // Flags 0 requests the wipe with no extras, so neither external storage nor reset
        // protection data is included.
        internalWipeData(0);
    }

    /**
     * 内部メモリを初期化し、リセット保護情報も消去
     */
    public final void wipeInternalMemoryAndResetProtectionData() {
        // OR-ing with 0 leaves the flag unchanged, so this passes WIPE_RESET_PROTECTION_DATA
        // alone.
        internalWipeData(0 | DevicePolicyManager.WIPE_RESET_PROTECTION_DATA);
    }

    /**
     * 内部メモリと外部メモリを初期化
     */
    public final void wipeInternalMemoryAndExternal() {
        internalWipeData(0 | DevicePolicyManager.WIPE_EXTERNAL_STORAGE);
    }

    /**
     * 内部メモリと外部メモリを初期化、リセット保護情報も消去
     */
    public final void wipeInternalMemoryAndExternalAndResetProtectionData() {
        // Both flags are combined; with the values listed above, 1 | 2 gives 3.
        internalWipeData(0 | DevicePolicyManager.WIPE_EXTERNAL_STORAGE
                | DevicePolicyManager.WIPE_RESET_PROTECTION_DATA);
    }

    /**
     * DevicePolicyManagerのwipeDeviceを呼び出す
     *
     * @param flags
     *            メモリ初期化条件
     */
    private void internalWipeData(int flags) {
        // There is no try/catch, so any exception thrown by wipeDevice reaches the caller.
        mDevicePolicyManager.wipeDevice(flags);
    }
}
