/*
 * Creates AutoSyncSetting instances. The factory holds no state, and each create call logs entry
 * and returns a new AutoSyncSettingImpl.
 */
package jp.co.telvezo.android.sdk.base.function.device.autosync;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

public class AutoSyncSettingFactory {
    private static final String TAG = AutoSyncSettingFactory.class.getName();

    public AutoSyncSettingFactory() {
        SdkLog.i(TAG, "ENTER AutoSyncSettingFactory");
    }


    public AutoSyncSetting create() {
        SdkLog.i(TAG, "ENTER create");
        return new AutoSyncSettingImpl();
    }
}
