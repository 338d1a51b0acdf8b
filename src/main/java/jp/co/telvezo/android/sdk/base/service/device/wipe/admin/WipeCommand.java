/*
 * Starts a factory reset in one of two ways: DevicePolicyManager.wipeData, or an
 * ACTION_MASTER_CLEAR broadcast. Which one is used depends on the device model. Four public
 * methods choose the flags. The TR-Q10D model always adds WIPE_EXTERNAL_STORAGE. The two V-T500
 * models fall back to the broadcast. On API 22 and above, a reset-protection bit read through
 * reflection can also be added.
 */
package jp.co.telvezo.android.sdk.base.service.device.wipe.admin;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 *
 *  ワイプコマンドを管理します。
 *
 */
class WipeCommand {
    private static final String TAG =
            WipeCommand.class.getCanonicalName();

    private static final String ACTION_MASTER_CLEAR =
            "android.intent.action.MASTER_CLEAR";
    private static final String DEVICE_POLICY_MANAGER_FIELD_NAME_WIPE_RESET_PROTECTION_DATA =
            "WIPE_RESET_PROTECTION_DATA";

    private Context mContext;
    private DevicePolicyManager mDevicePolicyManager;

    /**
     * Static, so every instance shares it, and each constructor overwrites it. It stays 0 when the
     * lookup is skipped or fails, and then OR-ing it into the flags changes nothing.
     */
    private static int WIPE_RESET_PROTECTION_DATA = 0;

    public WipeCommand(Context context) {
        mContext = context;

        mDevicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);

        // LOLLIPOP_MR1 is API level 22. Below that level the field is never looked up.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                // getInt(null) reads a public static field. Every caught exception only logs, and
                // the previous value is kept.
                WIPE_RESET_PROTECTION_DATA = mDevicePolicyManager.getClass().getField(
                        DEVICE_POLICY_MANAGER_FIELD_NAME_WIPE_RESET_PROTECTION_DATA).getInt(null);
            } catch (SecurityException e) {
                SdkLog.w(TAG, SecurityException.class.getSimpleName() + ":" +e.getMessage());
            } catch (NoSuchFieldException e) {
                SdkLog.w(TAG, NoSuchFieldException.class.getSimpleName() + ":" +e.getMessage());
            } catch (IllegalArgumentException e) {
                SdkLog.w(TAG, IllegalArgumentException.class.getSimpleName() + ":" +e.getMessage());
            } catch (IllegalAccessException e) {
                SdkLog.w(TAG, IllegalAccessException.class.getSimpleName() + ":" +e.getMessage());
            }
        }
    }

    /**
     * TR-Q10D gets external storage wiped even on this internal-only request. The two V-T500
     * models use the broadcast, and every other model calls wipeData(0).
     */
    public final void wipeInternalMemory() {
        if(checkWipeExternalStorageByDeviceAdmin()){
            wipeData(DevicePolicyManager.WIPE_EXTERNAL_STORAGE);
        } else if (canWipeByDeviceAdmin()) {
            wipeData(0);
        } else {
            sendMasterClearBroadcast();
        }
    }

    /**
     * Example: on TR-Q10D at API 22 or above, the flags are WIPE_EXTERNAL_STORAGE OR'd with the
     * reflected bit. Below API 22 they are WIPE_EXTERNAL_STORAGE alone.
     */
    public final void wipeInternalMemoryAndResetProtectionData() {
        if(checkWipeExternalStorageByDeviceAdmin()){
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                wipeData(
                        DevicePolicyManager.WIPE_EXTERNAL_STORAGE
                        | WIPE_RESET_PROTECTION_DATA);
            } else {
                wipeData(DevicePolicyManager.WIPE_EXTERNAL_STORAGE);
            }
        } else if (canWipeByDeviceAdmin()) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                wipeData(WIPE_RESET_PROTECTION_DATA);
            } else {
                wipeData(0);
            }
        } else {
            sendMasterClearBroadcast();
        }
    }

    /**
     * No TR-Q10D branch is needed here, because external storage is already included for every
     * model that uses wipeData.
     */
    public final void wipeInternalMemoryAndExternal() {
        if (canWipeByDeviceAdmin()) {
            wipeData(DevicePolicyManager.WIPE_EXTERNAL_STORAGE);
        } else {
            sendMasterClearBroadcast();
        }
    }

    public final void wipeInternalMemoryAndExternalAndResetProtectionData() {
        if (canWipeByDeviceAdmin()) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                wipeData(
                        DevicePolicyManager.WIPE_EXTERNAL_STORAGE
                        | WIPE_RESET_PROTECTION_DATA);
            } else {
                wipeData(DevicePolicyManager.WIPE_EXTERNAL_STORAGE);
            }
        } else {
            sendMasterClearBroadcast();
        }
    }

    /**
     * DevicePolicyManager.wipeData throws SecurityException when this app is not an active device
     * admin with the wipe-data policy. No caller here catches that exception.
     */
    private final void wipeData(int flags) {
        mDevicePolicyManager.wipeData(flags);
    }

    /**
     * No result is checked: the intent is only sent, and nothing confirms that a reset happened.
     */
    private final void sendMasterClearBroadcast() {
        mContext.sendBroadcast(new Intent(ACTION_MASTER_CLEAR));
    }

    /**
     * Returns false only for the two model strings listed. Every other model, including an empty
     * model string, is allowed to use wipeData.
     */
    private final boolean canWipeByDeviceAdmin() {
        // 以下の機種ではDeviceAdminからのワイプを行わず、ブロードキャストで代替する
        final String model = android.os.Build.MODEL;
        return !"V-T500-J".equals(model) && !"V-T500-WJ".equals(model);
    }

    private final boolean checkWipeExternalStorageByDeviceAdmin() {
        return "TR-Q10D".equals(android.os.Build.MODEL);
    }
}
