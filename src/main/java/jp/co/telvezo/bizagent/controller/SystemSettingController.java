/*
 * Reads a fixed set of device settings from the system settings provider into a
 * SystemSettingContent and writes such a content back. backup() starts from a content whose fields
 * are nulled and fills each field through private getters that turn a missing setting into null.
 * It keeps the result in mSystemSettingContent and also returns it. restore() writes only the
 * non-null fields through matching setters, several of which branch on Build.MODEL or on
 * BuildInfomation API checks. Rotation, the timeout read and sound settings go through
 * DisplaySettings and SoundSettings; the rest use Settings.System directly through the resolver
 * taken in the constructor.
 */
package jp.co.telvezo.bizagent.controller;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.provider.Settings.System;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.system.DisplaySettings;
import jp.co.telvezo.bizagent.system.SoundSettings;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.webapi.SystemSettingContent;

public class SystemSettingController {

	private ContentResolver mContentResolver;
	private Context mContext;

	/**
	 * These strings are both Settings.System key names and the keys of the map built by
	 * getAnimationAcale, so backup reads that map with the same constants.
	 */
	private final String WINDOW_ANIMATION_SCALE_MAP_KEY = "window_animation_scale";
	private final String TRANSITION_ANIMATION_SCALE_MAP_KEY = "transition_animation_scale";
	/**
	 * Sentinel stored as screen brightness when the mode is automatic; restore compares against it
	 * to choose the mode instead of writing a level.
	 */
	private final int DISPLAY_BRIGHTNESS_AUTO = -1;

	/**
	 * Build.MODEL values compared exactly in timeoutValidation to choose a timeout ceiling; a
	 * model not listed keeps its current timeout.
	 */
	private final String[] MODEL_LIFETOUCH = { "pine2", "D000-000001-S01" };
	private final String MODEL_GALAXY_S = "SC-02B";
	private final String MODEL_GALAXY_TAB = "SC-01C";
	private final String MODEL_FOLIO = "TOSHIBA_FOLIO_AND_A";
	private final String MODEL_XOOM = "MZ604";

	/**
	 * Ceilings in milliseconds for the screen-off timeout: 1,800,000 and 3,600,000.
	 * BACKLIGHT_TIMEOUT_NONE is the exclusive lower bound for the first two model groups.
	 */
	private final int BACKLIGHT_TIMEOUT_30MIN = 30 * 60 * 1000;
	private final int BACKLIGHT_TIMEOUT_60MIN = 60 * 60 * 1000;
	private final int BACKLIGHT_TIMEOUT_NONE = -1;

	private final String MODEL_F12C = "F-12C";
	private final String MODEL_IS11T = "IS11T";
	/**
	 * Both models use the same custom key instead of Settings.System.SCREEN_BRIGHTNESS_MODE;
	 * getScreenBrightnessModeKey picks it by model.
	 */
	private final String F12C_SCREEN_BRIGHTNESS_MODE = "backlight_contorol_mode";
	private final String IS11T_SCREEN_BRIGHTNESS_MODE = "backlight_contorol_mode";

	/**
	 * Bounds for polling in waitForAirplaneModeState: at most 3000 ms, checked every 500 ms, so
	 * about six checks.
	 */
	private static final long AIRPLANE_MODE_TIMEOUT = 3000; // 3秒
	private static final long AIRPLANE_MODE_CHECK_INTERVAL = 500; // 0.5秒
	/**
	 * AC (1) | USB (2) = 3; a stored stay-on value counts as enabled only when both of these bits
	 * are set.
	 */
	private final int BATTERY_PLUGGED = BatteryManager.BATTERY_PLUGGED_AC | BatteryManager.BATTERY_PLUGGED_USB;

	private final String MODEL_F07D = "F-07D";
	/**
	 * Wireless bit (4), added only for MODEL_F07D, so the stay-on value written there becomes 7.
	 */
	private final int F07D_STAYON_BIT = BatteryManager.BATTERY_PLUGGED_WIRELESS;

	/**
	 * Holds the last result of backup(); restore() takes its content as a parameter and does not
	 * read this field.
	 */
	private SystemSettingContent mSystemSettingContent = null;

	// コンストラクタ
	public SystemSettingController(Context context) {
		mContext = context;
		mContentResolver = context.getContentResolver();
	}

	// 自動時刻同期設定取得
	private Boolean getAutoTime() {
		Boolean isChecked = null;
		int automode = -1;
		try {
			automode = System.getInt(mContentResolver, System.AUTO_TIME);
		} catch (SettingNotFoundException e) {
			automode = -1;
			e.printStackTrace();
		}

		switch (automode) {
		case -1:
			isChecked = null;
			break;
		case 0:
			isChecked = false;
			break;
		case 1:
			isChecked = true;
			break;
		}
		return isChecked;
	}

	// 日付形式取得
	private String getDateFormat() {
		String data = null;
		if (BuildInfomation.isSupportedSApi()) {
			return data;
		}

		data = System.getString(mContentResolver, System.DATE_FORMAT);
		return data;
	}

	/**
	 * Same tri-state mapping as getAutoTime. It returns null without reading when
	 * BuildInfomation.isSupportedTiramisuApi() is true, matching the early return in
	 * setHapticFeedbackEnabled.
	 */
	private Boolean getHapticFeedbackEnabled() {
		Boolean isChecked = null;

		if (BuildInfomation.isSupportedTiramisuApi()) {
			return null;
		}

		int hapticmode = -1;

		try {
			hapticmode = System.getInt(mContentResolver, System.HAPTIC_FEEDBACK_ENABLED);
		} catch (SettingNotFoundException e) {
			hapticmode = -1;
			e.printStackTrace();
		}

		switch (hapticmode) {
		case -1:
			isChecked = null;
			break;
		case 0:
			isChecked = false;
			break;
		case 1:
			isChecked = true;
			break;

		}
		return isChecked;
	}

	// ウィンドウアニメーションスケール取得
	private Float getWindowAnimationScale() {
		Float f = null;
		try {
			f = System.getFloat(mContentResolver, WINDOW_ANIMATION_SCALE_MAP_KEY);
		} catch (SettingNotFoundException e) {

			e.printStackTrace();
		}
		return f;
	}

	// 画面遷移スケール取得
	private Float getTransitionAnimationScale() {
		Float f = null;
		try {
			f = System.getFloat(mContentResolver, TRANSITION_ANIMATION_SCALE_MAP_KEY);
		} catch (SettingNotFoundException e) {

			e.printStackTrace();
		}
		return f;
	}

	// アニメーションスケール取得用
	private Map<String, Float> getAnimationAcale() {
		Map<String, Float> map = new HashMap<String, Float>();
		map.put(WINDOW_ANIMATION_SCALE_MAP_KEY, getWindowAnimationScale());
		map.put(TRANSITION_ANIMATION_SCALE_MAP_KEY, getTransitionAnimationScale());

		return map;
	}

	// 電源接続時画面ONの状態取得
	private Boolean getStayOnWhilePluggedIn() {
		int stayOnPlug = 0;
		Boolean isStayOnPlug = null;

		try {
			stayOnPlug = System.getInt(mContentResolver, System.STAY_ON_WHILE_PLUGGED_IN);
			stayOnPlug = stayOnPlug & BATTERY_PLUGGED;
			if (stayOnPlug == BATTERY_PLUGGED) {
				isStayOnPlug = true;
			} else {
				isStayOnPlug = false;
			}
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
		return isStayOnPlug;
	}

	// 「パスワードを表示」取得
	private Boolean getTextShowPassword() {
		Boolean isChecked = null;
		int showpassword = -1;

		try {
			showpassword = System.getInt(mContentResolver, System.TEXT_SHOW_PASSWORD);
		} catch (SettingNotFoundException e) {
			showpassword = -1;
			e.printStackTrace();
		}

		switch (showpassword) {
		case -1:
			isChecked = null;
			break;
		case 0:
			isChecked = false;
			break;
		case 1:
			isChecked = true;
			break;

		}
		return isChecked;
	}

	// 日付・時刻の表示形式を取得
	private String getTimeFormat() {
		String ret = "";
		ret = System.getString(mContentResolver, System.TIME_12_24);
		return ret;
	}

	// ディスプレイの明るさ取得
	private Integer getDisplayBrightness() {
		Integer brightness = null;
		try {
			String brightnessMode = getScreenBrightnessModeKey();
			final int mode = System.getInt(mContentResolver, brightnessMode);
			switch (mode) {
			case System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC:
				brightness = DISPLAY_BRIGHTNESS_AUTO;
				break;
			case System.SCREEN_BRIGHTNESS_MODE_MANUAL:
				try {
					brightness = System.getInt(mContentResolver, System.SCREEN_BRIGHTNESS);
				} catch (SettingNotFoundException e) {
					e.printStackTrace();
				}
				break;
			}
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
		return brightness;
	}

	// 機内モード取得
	private Boolean isAirPlaneMode() {
		// Starts as false but becomes null when the setting is missing; waitForAirplaneModeState
		// uses that null to skip polling.
		Boolean mode = false;

		try {
			int airPlaneMode = System.getInt(mContentResolver, System.AIRPLANE_MODE_ON);
			mode = 1 == airPlaneMode;
		} catch (SettingNotFoundException e) {
			mode = null;
			e.printStackTrace();
		}

		return mode;
	}

	/**
	 * 機内モードの設定
	 *
	 * @param enabling
	 */
	private boolean setAirPlaneMode(Boolean enabling) {
		boolean result = false;
		if (enabling != null) {
			result = Settings.System.putInt(mContentResolver, Settings.System.AIRPLANE_MODE_ON, enabling ? 1 : 0 );

			if (result) {
				Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
				intent.putExtra("state", enabling);
				mContext.sendBroadcast(intent);

				waitForAirplaneModeState(enabling, AIRPLANE_MODE_TIMEOUT, AIRPLANE_MODE_CHECK_INTERVAL);
			}
		}

		return result;
	}

	/**
	 * 設定反映待ち
	 *
	 * @param stateOn
	 * @param timeout (msec)
	 * @param interval (msec)
	 * @return 指定した状態になった場合true
	 */
	private boolean waitForAirplaneModeState(boolean stateOn, long timeout, long interval) {
		boolean result = false;
		if(isAirPlaneMode() != null) {
			long startTime = java.lang.System.currentTimeMillis();
			for(;;) {
				long diff = java.lang.System.currentTimeMillis() - startTime;
				if(diff >= timeout) {
					break;
				}
				if(isAirPlaneMode() == stateOn) {
					result = true;
					break;
				}
				try {
					Thread.sleep(interval);
				} catch(InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 自動時刻同期設定の設定
	 *
	 *
	 * @param enabling
	 */
	private void setAutoTime(boolean enabling) {
		if (enabling) {
			System.putInt(mContentResolver, System.AUTO_TIME, 1);
		} else {
			System.putInt(mContentResolver, System.AUTO_TIME, 0);
		}
	}

	/**
	 * 日付形式の設定
	 *
	 * @param data
	 */
	private void setDateFormat(String data) {
		if (BuildInfomation.isSupportedSApi()) {
			return;
		}

		System.putString(mContentResolver, System.DATE_FORMAT, data);
	}

	/**
	 * 触覚フィードバックの設定
	 *
	 * @param enabling
	 */
	private void setHapticFeedbackEnabled(boolean enabling) {

		if (BuildInfomation.isSupportedTiramisuApi()) {
			return;
		}

		if (enabling) {
			System.putInt(mContentResolver, System.HAPTIC_FEEDBACK_ENABLED, 1);
		} else {
			System.putInt(mContentResolver, System.HAPTIC_FEEDBACK_ENABLED, 0);
		}
	}

	/**
	 * ウィンドウアニメーションスケールの設定
	 *
	 * @param scale
	 */
	private void setWindowAnimationScale(float scale) {
		System.putFloat(mContentResolver, WINDOW_ANIMATION_SCALE_MAP_KEY, scale);
	}

	/**
	 * 画面遷移時のスケール設定
	 *
	 * @param scale
	 */
	private void setTransitionAnimationScale(float scale) {
		System.putFloat(mContentResolver, TRANSITION_ANIMATION_SCALE_MAP_KEY, scale);
	}

	/**
	 * アニメーションスケールを設定する
	 *
	 * @param windows ウィンドウアニメーションスケール
	 * @param transitions 画面遷移スケール
	 */
	private void setAnimationScale(Float windows, Float transitions) {
		if (windows != null) {
			setWindowAnimationScale(windows);
		}
		if (transitions != null) {
			setTransitionAnimationScale(transitions);
		}
		return;
	}

	/**
	 * 電源接続時の画面を表示の設定
	 *
	 * @param enabling
	 */
	private void setStayOnWhilePluggedIn(boolean enabling) {
		// Enabling writes 3 (AC|USB), or 7 on MODEL_F07D with the wireless bit added; disabling
		// writes 0, which getStayOnWhilePluggedIn reads back as false.
		if (enabling) {

			if (Build.MODEL.equals(MODEL_F07D)) {
				System.putInt(mContentResolver, System.STAY_ON_WHILE_PLUGGED_IN, BATTERY_PLUGGED | F07D_STAYON_BIT);
			} else {
				System.putInt(mContentResolver, System.STAY_ON_WHILE_PLUGGED_IN, BATTERY_PLUGGED);
			}
		} else {
			System.putInt(mContentResolver, System.STAY_ON_WHILE_PLUGGED_IN, 0);
		}
	}

	/**
	 * パスワード表示の設定
	 *
	 * @param enabling
	 */
	private void setTextShowPassword(boolean enabling) {
		if (enabling) {
			System.putInt(mContentResolver, System.TEXT_SHOW_PASSWORD, 1);
		} else {
			System.putInt(mContentResolver, System.TEXT_SHOW_PASSWORD, 0);
		}
	}

	/**
	 * 日付・時刻の表示形式を設定する
	 *
	 * @param time
	 */
	private void setTimeFormat(String time) {
		System.putString(mContentResolver, System.TIME_12_24, time);
	}

	// 取得した内容をnullにし、バックアップ時に値が残らないようにする
	private void refleshData(SystemSettingContent content) {
		content.setAccelerometerRotation(null);
		content.setAirplaneModeOn(null);
		content.setAutoTime(null);
		content.setDateFormat(null);
		content.setDtmfToneWhenDialing(null);
		content.setHapticFeedbackEnabled(null);
		content.setScreenOffTimeout(null);
		content.setSoundEffectsEnabled(null);
		content.setStayOnWhilePluggedIn(null);
		content.setTextShowPassword(null);
		content.setTimeFormat(null);
		content.setWindowAnimationScale(null);
		content.setTransitionAnimationScale(null);
	}

	// バックアップ処理
	public SystemSettingContent backup() {
		// A new content is created on every call, so nothing from a previous backup carries over.
		mSystemSettingContent = new SystemSettingContent();
		refleshData(mSystemSettingContent);

		DisplaySettings dispSettings = new DisplaySettings(mContext);
		SoundSettings soundSettings = new SoundSettings(mContext);
		Double windows = null;
		Double transitions = null;

		// DisplaySettings getters can throw SettingNotFoundException; those fields fall back to
		// null, so one missing setting does not abort the backup.
		try {
			mSystemSettingContent.setAccelerometerRotation(dispSettings.getAccelerometerRotation());
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
			mSystemSettingContent.setAccelerometerRotation(null);
		}
		mSystemSettingContent.setAirplaneModeOn(isAirPlaneMode());
		mSystemSettingContent.setAutoTime(getAutoTime());
		mSystemSettingContent.setDateFormat(getDateFormat());
		mSystemSettingContent.setDtmfToneWhenDialing(soundSettings.getTouchSound());
		mSystemSettingContent.setHapticFeedbackEnabled(getHapticFeedbackEnabled());
		mSystemSettingContent.setSoundEffectsEnabled(soundSettings.getSelectSound());

		Map<String, Float> animationMap = getAnimationAcale();

		Float f = animationMap.get(WINDOW_ANIMATION_SCALE_MAP_KEY);
		if(f != null){
			windows = (double) f;
		}
		mSystemSettingContent.setWindowAnimationScale(windows);

		f = animationMap.get(TRANSITION_ANIMATION_SCALE_MAP_KEY);
		if(f != null){
			transitions = (double) f;
		}
		mSystemSettingContent.setTransitionAnimationScale(transitions);
		mSystemSettingContent.setScreenBrightness(getDisplayBrightness());

		try {
			mSystemSettingContent.setScreenOffTimeout(dispSettings.getDisplayBacklight());
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
			mSystemSettingContent.setScreenOffTimeout(null);
		}

		// A null from the getter leaves the field at the null set by refleshData.
		Boolean isStay = null;
		isStay = getStayOnWhilePluggedIn();

		if (isStay != null) {
			mSystemSettingContent.setStayOnWhilePluggedIn(isStay);
		}

		Boolean isPassword = null;
		isPassword = getTextShowPassword();

		if (isPassword != null) {
			mSystemSettingContent.setTextShowPassword(isPassword);
		}

		mSystemSettingContent.setTimeFormat(getTimeFormat());
		return mSystemSettingContent;
	}

	// リストア処理
	public void restore(SystemSettingContent content) {
		// A null content does nothing. Each field is applied only when non-null, so a partial
		// content changes only the settings it carries.
		if (content == null) {
			return;
		}

		SoundSettings soundSettings = new SoundSettings(mContext);

		// Airplane mode is written first and may block for up to three seconds before the
		// remaining settings are written.
		if (content.getAirplaneModeOn() != null) {
			setAirPlaneMode(content.getAirplaneModeOn());
		}
		if (content.getAutoTime() != null) {
			setAutoTime(content.getAutoTime());
		}
		if (content.getDateFormat() != null) {
			setDateFormat(content.getDateFormat());
		}
		if (content.getDtmfToneWhenDialing() != null) {
			soundSettings.setTouchSound(content.getDtmfToneWhenDialing());
		}
		if (content.getHapticFeedbackEnabled() != null) {
			setHapticFeedbackEnabled(content.getHapticFeedbackEnabled());
		}
		if (content.getSoundEffectsEnabled() != null) {
			soundSettings.setSelectSound(content.getSoundEffectsEnabled());
		}

		Float windowsFloat = null;
		Float trasitionFloat = null;

		// Scales are stored as Double in the content but written as float; setAnimationScale
		// applies each one independently.
		Double windows = content.getWindowAnimationScale();
		if(windows != null){
			windowsFloat = (float) windows.doubleValue();
		}

		Double transitions = content.getTransitionAnimationScale();
		if(transitions != null){
			trasitionFloat = (float) transitions.doubleValue();
		}

		setAnimationScale(windowsFloat, trasitionFloat);

		// Example: -1 switches the mode key to automatic and leaves the level as it is; 120
		// switches to manual mode and writes 120 as SCREEN_BRIGHTNESS.
		if (content.getScreenBrightness() != null) {
			String brightnessMode = getScreenBrightnessModeKey();
			if (content.getScreenBrightness() == DISPLAY_BRIGHTNESS_AUTO) {
				Log.v("setDisplayBrightness", "SCREEN_BRIGHTNESS = " + content.getScreenBrightness());
				Log.v("setDisplayBrightness", "brightness setting auto");

				System.putInt(mContentResolver, brightnessMode, System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
			} else {
				Log.v("setDisplayBrightness", "SCREEN_BRIGHTNESS = " + content.getScreenBrightness());
				System.putInt(mContentResolver, brightnessMode, System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				System.putInt(mContentResolver, System.SCREEN_BRIGHTNESS, content.getScreenBrightness());
			}
		}

		if (content.getScreenOffTimeout() != null) {
			int backLight = content.getScreenOffTimeout();
			Log.v("setDisplayBacklight", "SCREEN_OFF_TIMEOUT = " + backLight);

			// The value is clamped per model before writing; a SettingNotFoundException while
			// reading the current timeout skips the write.
			try {
				backLight = timeoutValidation(backLight);
				System.putInt(mContentResolver, System.SCREEN_OFF_TIMEOUT, backLight);
			} catch (SettingNotFoundException e) {
			}
		}

		if (content.getStayOnWhilePluggedIn() != null) {
			setStayOnWhilePluggedIn(content.getStayOnWhilePluggedIn());
		}
		if (content.getTextShowPassword() != null) {
			setTextShowPassword(content.getTextShowPassword());
		}
		if (content.getTimeFormat() != null) {
			setTimeFormat(content.getTimeFormat());
		}
	}

	/**
	 * Clamps a requested timeout by model. In the first group, values from 0 to 1,800,000 are
	 * kept, and others such as -1 or 3,600,000 become 1,800,000. The second group does the same
	 * with 3,600,000. MODEL_FOLIO has only an upper bound, so -1 is kept. Any other model returns
	 * the current SCREEN_OFF_TIMEOUT, so restore rewrites the existing value, and throws if it is
	 * unset.
	 */
	private int timeoutValidation(int backLight) throws SettingNotFoundException {
		String model = Build.MODEL;
		if (model.equals(MODEL_LIFETOUCH[0]) || model.equals(MODEL_LIFETOUCH[1]) ||
				model.equals(MODEL_XOOM)) {
			if (backLight <= BACKLIGHT_TIMEOUT_30MIN && backLight > BACKLIGHT_TIMEOUT_NONE) {
				return backLight;
			} else {
				return BACKLIGHT_TIMEOUT_30MIN;
			}
		} else if (model.equals(MODEL_GALAXY_TAB) || model.equals(MODEL_GALAXY_S)) {
			if (backLight <= BACKLIGHT_TIMEOUT_60MIN && backLight > BACKLIGHT_TIMEOUT_NONE) {
				return backLight;
			} else {
				return BACKLIGHT_TIMEOUT_60MIN;
			}
		} else if (model.equals(MODEL_FOLIO)) {
			if (backLight <= BACKLIGHT_TIMEOUT_30MIN) {
				return backLight;
			} else {
				return BACKLIGHT_TIMEOUT_30MIN;
			}
		} else {
			return Settings.System.getInt(mContentResolver, System.SCREEN_OFF_TIMEOUT);
		}
	}

	/**
	 * Both getDisplayBrightness and restore call this, so the mode is read and written under the
	 * same key for the two listed models.
	 */
	private String getScreenBrightnessModeKey() {
		String model = Build.MODEL;
		if (model.equals(MODEL_F12C)) {
			return F12C_SCREEN_BRIGHTNESS_MODE;
		} else if (model.equals(MODEL_IS11T)) {
			return IS11T_SCREEN_BRIGHTNESS_MODE;
		} else {
			return System.SCREEN_BRIGHTNESS_MODE;
		}
	}
}
