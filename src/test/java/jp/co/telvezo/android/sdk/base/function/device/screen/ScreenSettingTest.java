package jp.co.telvezo.android.sdk.base.function.device.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenSettingTest {

    private ContentResolver mResolver;

    @Before
    public void setUp() {
        mResolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @Test
    public void brightnessRateIsStoredAsValueOfTheRange() {
        ScreenBrightnessSetting setting = new ScreenBrightnessSettingFactory(mResolver).create();
        BrightnessRange range = setting.getBrightnessRange();

        setting.setBrightnessRate(50, true);

        // 50 % of [20,255] is 137.5, stored rounded.
        assertEquals(138, Settings.System.getInt(mResolver, Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(50, range.calcBrihtnessRate(setting.getBrightness()));
        assertEquals(100, range.calcBrihtnessRate(range.getMaxValue()));
        assertEquals(-1, range.calcBrihtnessRate(range.getMaxValue() + 1));
    }

    @Test
    public void checkedRateOutsidePercentIsRejected() {
        ScreenBrightnessSetting setting = new ScreenBrightnessSettingFactory(mResolver).create();
        setting.setBrightness(100);
        try {
            setting.setBrightnessRate(101, true);
            fail();
        } catch (IndexOutOfBoundsException expected) {
            assertEquals(100, setting.getBrightness());
        }
    }
}
