/*
 * Reads and writes screen brightness and its automatic mode in the system settings through a
 * ContentResolver. The constructor resolves the brightness-mode setting name by reflection on
 * Settings.System and builds the allowed brightness range from android.os.Power constants, falling
 * back to 20 and 255. Manual brightness is written either as a raw value checked against that
 * range or as a rate converted by BrightnessRange. syncBrightness reads the stored brightness back
 * and pushes it to the power service through ScreenBrightnessSyncOperator. Failed reads and writes
 * surface as OperationException.
 */
package jp.co.telvezo.android.sdk.base.function.device.screen;

import android.content.ContentResolver;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;

import java.lang.reflect.Field;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class ScreenBrightnessSettingImpl implements ScreenBrightnessSetting {

    private static final String TAG = ScreenBrightnessSettingImpl.class.getName();

    /**
     * Values stored in the brightness-mode setting: ON means automatic is enabled, OFF means
     * manual.
     */
    private static final int ON = 1;
    private static final int OFF = 0;

    private BrightnessRange mBrightnessRange;

    /**
     * Holds the setting name read from Settings.System.SCREEN_BRIGHTNESS_MODE; it is the key for
     * both reading and writing the automatic mode.
     */
    private String mScreenBrightnessValue;
    private ContentResolver mContentResolver;

    @SuppressWarnings("rawtypes")
    private void loadBrightnessValue() {
        try {
            ClassLoader loader = ClassLoader.getSystemClassLoader();
            Class systemClass = loader.loadClass("android.provider.Settings$System");
            Field field = systemClass.getField("SCREEN_BRIGHTNESS_MODE");
            // The field is static, so the object argument to get is ignored; the value read is the
            // setting's name string.
            mScreenBrightnessValue = (String) field.get(systemClass);
        } catch (ClassNotFoundException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (NoSuchFieldException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (IllegalAccessException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        }
    }


    public ScreenBrightnessSettingImpl(ContentResolver contentResolver) {
        SdkLog.i(TAG, "ENTER ScreenBrightnessSettingImpl");
        // This runs first, so a failed lookup throws OperationException before any state is built.
        // The resolver is stored only afterwards, and nothing before that point uses it.
        loadBrightnessValue();
        mBrightnessRange = new BrightnessRange(
                getBrightnessBoundary("BRIGHTNESS_DIM", 20),
                getBrightnessBoundary("BRIGHTNESS_ON", 255));
        mContentResolver = contentResolver;
    }

    @Override
    public boolean isAutoSettingEnabled() {
        SdkLog.i(TAG, "ENTER isAutoSettingEnabled");
        return getAutoSettingEnabled();
    }


    @Override
    public void enableAutoSetting() {
        SdkLog.i(TAG, "ENTER enableAutoSetting");

        // putInt returns false when the write does not succeed; here and in every other write,
        // that becomes an OperationException.
        boolean ret = Settings.System.putInt(mContentResolver, mScreenBrightnessValue, ON);

        if (ret == false) {
            SdkLog.e(TAG, "enable failed.");
            throw new OperationException("enable failed.");
        }
    }


    @Override
    public void disableAutoSetting() {
        SdkLog.i(TAG, "ENTER disableAutoSetting");

        boolean ret = Settings.System.putInt(mContentResolver, mScreenBrightnessValue, OFF);

        if (ret == false) {
            SdkLog.e(TAG, "disable failed.");
            throw new OperationException("disable failed.");
        }
    }

    private boolean getAutoSettingEnabled() {
        int autoFlag = OFF;
        try {
            // A missing setting is not treated as manual; it throws OperationException instead.
            autoFlag = Settings.System.getInt(mContentResolver, mScreenBrightnessValue);
        } catch (SettingNotFoundException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        }

        // Only the exact value 1 counts as automatic; any other stored value reads as manual.
        if (autoFlag == ON) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public BrightnessRange getBrightnessRange() {
        SdkLog.i(TAG, "ENTER getBrightnessRange");
        // Returns a new instance built from the same bounds rather than the held field itself.
        return new BrightnessRange(mBrightnessRange.getMinValue(), mBrightnessRange.getMaxValue());
    }


    @Override
    public int getBrightness() {
        SdkLog.i(TAG, "ENTER getBrightness");

        int bright = 0;
        try {
            bright = Settings.System.getInt(mContentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (SettingNotFoundException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        }

        return bright;
    }

    @Override
    public void setBrightness(int bright) {
        SdkLog.i(TAG, "ENTER setBrightness");

        // An out-of-range value is rejected before any write. With the fallback bounds, the
        // message reads "bright is out of range. [20,255]".
        if (mBrightnessRange.isOutOfRange(bright)) {
            int min = mBrightnessRange.getMinValue();
            int max = mBrightnessRange.getMaxValue();
            throw new IndexOutOfBoundsException("bright is out of range. [" + min + "," + max + "]");
        }

        boolean ret = Settings.System.putInt(mContentResolver,
                Settings.System.SCREEN_BRIGHTNESS, bright);

        if (ret == false) {
            SdkLog.e(TAG, "setBrightness failed.");
            throw new OperationException("setBrightness failed.");
        }
    }


    @Override
    public void setBrightnessRate(int brightnessRate, boolean needCheck) {
        SdkLog.i(TAG, "ENTER setBrightnessRate");

        // needCheck is passed straight through, so calcBrightnessValue decides whether an
        // out-of-range rate is rejected; no separate range check is made here.
        int brightness = mBrightnessRange.calcBrightnessValue(brightnessRate, needCheck);

        SdkLog.i(TAG, "rate(" + brightnessRate + ")->value(" + brightness + ")");

        boolean ret = Settings.System.putInt(mContentResolver,
                Settings.System.SCREEN_BRIGHTNESS, brightness);

        if (ret == false) {
            SdkLog.e(TAG, "setBrightnessRate failed.");
            throw new OperationException("System.putInt() failed.");
        }
    }


    @SuppressWarnings("rawtypes")
    private int getBrightnessBoundary(String name, int defValue) {
        try {
            ClassLoader loader = ClassLoader.getSystemClassLoader();
            Class powerClass = loader.loadClass("android.os.Power");

            Field brightnessField = powerClass.getField(name);
            // The default is overwritten only when the reflective read succeeds.
            defValue = brightnessField.getInt(powerClass);

        } catch (ClassNotFoundException e) {
            SdkLog.w(TAG, e.getMessage());
        } catch (NoSuchFieldException e) {
            SdkLog.w(TAG, e.getMessage());
        } catch (IllegalAccessException e) {
            SdkLog.w(TAG, e.getMessage());
        }

        return defValue;
    }


    @Override
    public void syncBrightness() {
        SdkLog.i(TAG, "ENTER syncBrightness");

        // The value comes from the stored setting, so a failed setting read throws before the
        // power service is touched.
        int value = getBrightness();

        // A new operator is created on every call, so each sync repeats the reflective lookup of
        // the power service.
        ScreenBrightnessSyncOperator operator = new ScreenBrightnessSyncOperator();
        operator.execute(value);
    }
}
