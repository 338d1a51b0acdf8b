/*
 * Reads and switches the device-wide master auto-sync flag through the static ContentResolver
 * methods. No context or resolver is held, so every instance acts on the same global setting.
 */
package jp.co.telvezo.android.sdk.base.function.device.autosync;

import android.content.ContentResolver;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class AutoSyncSettingImpl implements AutoSyncSetting {

    private static final String TAG = AutoSyncSettingImpl.class.getName();

    @Override
    public boolean isEnabled() {
        SdkLog.i(TAG, "ENTER isEnabled");
        return ContentResolver.getMasterSyncAutomatically();
    }

    @Override
    public void enable() {
        SdkLog.i(TAG, "ENTER enable");
        ContentResolver.setMasterSyncAutomatically(true);
    }

    @Override
    public void disable() {
        SdkLog.i(TAG, "ENTER disable");
        ContentResolver.setMasterSyncAutomatically(false);
    }
}
