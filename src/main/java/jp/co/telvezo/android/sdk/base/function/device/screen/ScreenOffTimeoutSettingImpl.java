/*
 * Reads and writes the system screen-off timeout setting through a ContentResolver supplied by the
 * factory.
 */
package jp.co.telvezo.android.sdk.base.function.device.screen;

import android.content.ContentResolver;
import android.provider.Settings;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class ScreenOffTimeoutSettingImpl implements ScreenOffTimeoutSetting {
    private static final String LOG_TAG = ScreenOffTimeoutSettingImpl.class.getName();
    private ContentResolver mContentResolver;

    public ScreenOffTimeoutSettingImpl(ContentResolver contentResolver) {
        mContentResolver = contentResolver;
    }

    @Override
    public int getScreenOffTimeout() {
        return getTime();
    }

    @Override
    public void setScreenOffTimeout(int value) {
        // The value is written as given, with no range check; a false result from putInt becomes
        // an OperationException.
        boolean ret = Settings.System.putInt(mContentResolver, Settings.System.SCREEN_OFF_TIMEOUT, value);

        if (ret == false) {
            SdkLog.e(LOG_TAG, "setScreenOffTimeout failed.");
            throw new OperationException("setScreenOffTimeout failed.");
        }
    }

    private int getTime() {
        // A missing setting reads as 0 instead of throwing, unlike the brightness reads.
        int value = Settings.System.getInt(mContentResolver, Settings.System.SCREEN_OFF_TIMEOUT, 0);

        return value;
    }
}
