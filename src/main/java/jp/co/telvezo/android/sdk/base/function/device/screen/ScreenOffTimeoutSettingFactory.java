/*
 * Checks a ContentResolver for null once, then gives that same resolver to a new
 * ScreenOffTimeoutSettingImpl on each create call.
 */
package jp.co.telvezo.android.sdk.base.function.device.screen;

import android.content.ContentResolver;

public class ScreenOffTimeoutSettingFactory {

    private ContentResolver mContentResolver = null;

    public ScreenOffTimeoutSettingFactory(ContentResolver contentResolver) {
        if (contentResolver == null) {
            throw new IllegalArgumentException("contentResolver is null");
        }
        mContentResolver = contentResolver;
    }


    public ScreenOffTimeoutSetting create() {
        return new ScreenOffTimeoutSettingImpl(mContentResolver);
    }
}
