/*
 * Reads and writes screen-related entries in Android's system settings table through one
 * ContentResolver taken from the context at construction: screen-off timeout, brightness and its
 * auto/manual mode, transition animation scale, and accelerometer auto-rotation. Each setter
 * returns the boolean result of a Settings.System put call. Each getter uses the getter form
 * without a default, so a missing entry reaches the caller as SettingNotFoundException.
 */
package jp.co.telvezo.bizagent.system;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.util.Log;

/**
 * ディスプレイに関する設定を操作
 */
public class DisplaySettings {
	private ContentResolver contentResolver;
	/**
	 * Sentinel that setDisplayBrightness accepts to mean automatic brightness; it is never written
	 * to the brightness level setting itself.
	 */
	public static final int BRIGHTNESS_AUTO = -1;

	public DisplaySettings(Context context) {
		this.contentResolver = context.getContentResolver();
	}

	/**
	 * 消灯するまでの時間を設定する.
	 *
	 * @param time 消灯までの時間(ミリ秒)
	 * @return true：成功、false：失敗
	 */
	public boolean setDisplayBacklight(int time) {
		Log.v("setDisplayBacklight", "SCREEN_OFF_TIMEOUT = "+ time);
		// The value is stored as given with no range check, so the caller supplies milliseconds,
		// for example 30000 for thirty seconds.
		return Settings.System.putInt(contentResolver, Settings.System.SCREEN_OFF_TIMEOUT, time);
	}

	/**
	 * バックライトの消灯するまでの時間を取得する。
	 *
	 * @return 消灯までの時間(ミリ秒)
	 * @throws SettingNotFoundException 消灯時間の設定を取得出来ない場合
	 */
	public int getDisplayBacklight() throws SettingNotFoundException {
		int time = Settings.System.getInt(contentResolver, Settings.System.SCREEN_OFF_TIMEOUT);
		Log.v("getDisplayBacklight", "SCREEN_OFF_TIMEOUT = "+ time);
		return time;
	}

	/**
	 * 画面の明るさを設定する.(-1または255の場合、自動設定とする)
	 *
	 * @param brightness 0-255までの明るさ
	 * @return true：成功、false：失敗
	 */
	public boolean setDisplayBrightness(int brightness) {
		// Both -1 and 255 select automatic mode, so 255 turns on automatic brightness rather than
		// full brightness. This branch writes only the mode, and the stored level keeps its
		// previous value.
		if (brightness == BRIGHTNESS_AUTO || brightness == 255) {
			Log.v("setDisplayBrightness", "SCREEN_BRIGHTNESS = "+ brightness);
			Log.v("setDisplayBrightness", "brightness setting auto");
			return Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		}else{
			Log.v("setDisplayBrightness", "SCREEN_BRIGHTNESS = "+ brightness);
			// Switching to manual comes before the level write so that the level written next
			// applies. Only the result of the level write is returned to the caller.
			Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			return Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
		}
	}

	/**
	 * 画面の明るさを取得する.
	 *
	 * @return 0-255までの明るさ
	 * @throws SettingNotFoundException 画面の明るさを取得出来ない場合
	 */
	public int getDisplayBrightness() throws SettingNotFoundException {
		// Returns the stored level even while the mode is automatic; a caller that needs to know
		// which one applies should also call getDisplayBrightnessMode.
		int brightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
		Log.v("getDisplayBrightness", "SCREEN_BRIGHTNESS = "+ brightness);
		return brightness;
	}

	/**
	 * 画面の明るさモードを取得する.
	 *
	 * @return SCREEN_BRIGHTNESS_MODEの値
	 * @throws SettingNotFoundException 画面の明るさモードを取得出来ない場合
	 */
	public int getDisplayBrightnessMode() throws SettingNotFoundException {
		int brightnessMode = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
		Log.v("getDisplayBrightness", "SCREEN_BRIGHTNESS_MODE = " + brightnessMode);
		return brightnessMode;
	}

	/**
	 * 画面のアニメーションを設定する.
	 *
	 * @param scale アニメーションスケール
	 * @return true：成功、false：失敗
	 */
	public boolean setWindowAnimation(float scale) {
		Log.v("setWindowAnimation", "TRANSITION_ANIMATION_SCALE = "+ scale);
		// Stored as a float with no range check.
		return Settings.System.putFloat(
				contentResolver, Settings.System.TRANSITION_ANIMATION_SCALE,
				scale
		);
	}

	/**
	 * 画面のアニメーションを取得する.
	 *
	 * @return アニメーションスケール
	 * @throws SettingNotFoundException アニメーションスケールを取得出来ない場合
	 */
	public float getWindowAnimation() throws SettingNotFoundException {
		float scale = Settings.System.getFloat(
				contentResolver, Settings.System.TRANSITION_ANIMATION_SCALE
		);
		Log.v("getWindowAnimation", "TRANSITION_ANIMATION_SCALE = "+ scale);
		return scale;
	}

	/**
	 * 画面のオートローテーションを設定する.
	 *
	 * @param rotation true：有効、false：無効
	 * @return true：成功、false：失敗
	 */
	public boolean setAccelerometerRotation(boolean rotation) {
		Log.v("setAccelerometerRotation", "ACCELEROMETER_ROTATION = " + rotation);
		// The setting is stored as an integer, so true becomes 1 and false becomes 0.
		return Settings.System.putInt(contentResolver,
				Settings.System.ACCELEROMETER_ROTATION,
				(rotation ? 1 : 0));
	}

	/**
	 * 画面のオートローテーション設定を返す。
	 *
	 * @return true：有効、false：無効
	 * @throws SettingNotFoundException オートローテーションが取得出来ない場合
	 */
	public boolean getAccelerometerRotation() throws SettingNotFoundException {
		int autoRotate = Settings.System.getInt(contentResolver,
				Settings.System.ACCELEROMETER_ROTATION);
		Log.v("getAccelerometerRotation", "ACCELEROMETER_ROTATION = " + autoRotate);
		// Any nonzero stored value counts as enabled, not only 1.
		if (autoRotate != 0) {
			return true;
		} else {
			return false;
		}
	}

}
