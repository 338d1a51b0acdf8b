/*
 * Holds a ContentResolver that is checked for null at construction and hands it to a new
 * ScreenBrightnessSettingImpl on each create call. Every setting object therefore reads and writes
 * through the same resolver.
 */
package jp.co.telvezo.android.sdk.base.function.device.screen;

import android.content.ContentResolver;

public class ScreenBrightnessSettingFactory {
    private static final String LOG_TAG = ScreenBrightnessSettingFactory.class.getName();

    private ContentResolver mContentResolver = null;

    public ScreenBrightnessSettingFactory(ContentResolver contentResolver) {
        if (contentResolver == null) {
            throw new IllegalArgumentException("contentResolver is null");
        }
        mContentResolver = contentResolver;
    }


    public ScreenBrightnessSetting create() {
        return new ScreenBrightnessSettingImpl(mContentResolver);
    }
}
