/*
 * Reads a fixed set of Settings.Secure integer values into a SecureSettingContent and writes them
 * back from one. backup() reads each value through its own getter inside its own try block, so a
 * missing setting leaves only that field unset while the rest are still read. restore() writes
 * values only if the WRITE_SECURE_SETTINGS check made at construction was granted, and skips any
 * field that is null. Data roaming is both read and written only when
 * BuildInfomation.isSupportedTiramisuApi() returns false.
 */
package jp.co.telvezo.bizagent.controller;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;

import java.math.BigDecimal;

import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.webapi.SecureSettingContent;

public class SecureSettingController {

	/**
	 * Resolver taken from the given context and used by every getter and setter below.
	 */
	private ContentResolver mContentResolver;

	/**
	 * Result of the permission check, taken once when the object is built. It is either
	 * PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED, and only restore() consults it.
	 */
	private final int hasWriteSecureSettingsPermission;

	/**
	 * コンストラクタ.
	 * @param applicationContext
	 */
	public SecureSettingController(Context applicationContext) {
		this.mContentResolver = applicationContext.getContentResolver();

		PackageManager pcManager = applicationContext.getPackageManager();
		String packageName = applicationContext.getPackageName();

		hasWriteSecureSettingsPermission = pcManager.checkPermission(
				Manifest.permission.WRITE_SECURE_SETTINGS, packageName);
	}

	public SecureSettingContent backup() {
		SecureSettingContent secureSetting = new SecureSettingContent();
		try {
			secureSetting.setAdbEnabled(getAdbEnabled());
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
		try {
			secureSetting.setAllowMockLocation(getAllowMockLocation());
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
		try {
			secureSetting.setAssistedGpsEnabled(getAssistedGpsEnabled());
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
		try {
			secureSetting.setBluetoothOn(getBluetoothState());
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}

		// Data roaming is read only in this case, and a SecurityException is caught here as well
		// as a missing setting.
		if (!BuildInfomation.isSupportedTiramisuApi()) {
			try {
				secureSetting.setDataRoaming(getDataRoaming());
			} catch (SettingNotFoundException | SecurityException e) {
				e.printStackTrace();
			}
		}

		try {
			secureSetting.setInstallNonMarketApps(getInstallNonMarketApps());
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
		try {
			secureSetting.setTtsUseDefaults(getTtsUseDefaults());
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
		try {
			secureSetting.setTtsDefaultRate(getTtsDefaultRate());
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
		return secureSetting;
	}

	public void restore(SecureSettingContent content) {
		// Without the permission the whole restore does nothing, and the caller gets no signal
		// that nothing was written.
		if (hasWriteSecureSettingsPermission == PackageManager.PERMISSION_GRANTED) {
			setAdbEnabled(content.getAdbEnabled());
			setAllowMockLocation(content.getAllowMockLocation());
			setAssistedGpsEnabled(content.getAssistedGpsEnabled());
			setBluetoothState(content.getBluetoothOn());

			if (!BuildInfomation.isSupportedTiramisuApi()) {
				setDataRoaming(content.getDataRoaming());
			}
			setInstallNonMarketApps(content.getInstallNonMarketApps());
			setTtsUseDefaults(content.getTtsUseDefaults());
			setTtsDefaultRate(content.getTtsDefaultRate());
		}
	}

	// USBデバッグの設定
	private void setAdbEnabled(Boolean isPossible) {
		// Each setter has the same rule: a null value leaves the current setting untouched, and
		// true or false is written as 1 or 0.
		if (isPossible != null) {
			Settings.Secure.putInt(mContentResolver, Settings.Secure.ADB_ENABLED, isPossible ? 1 : 0);
		}
	}

	private boolean getAdbEnabled() throws SettingNotFoundException {
		// Only a stored value of exactly 1 counts as enabled. The bluetooth_on and data_roaming
		// getters test for nonzero instead, so a stored 2 reads as true there but false here.
		return Settings.Secure.getInt(mContentResolver, Settings.Secure.ADB_ENABLED) == 1;
	}

	// 擬似ロケーションを許可する設定
	private void setAllowMockLocation(Boolean enable) {
		if (enable != null) {
			Settings.Secure.putInt(mContentResolver, Settings.Secure.ALLOW_MOCK_LOCATION, enable ? 1 : 0);
		}
	}

	private boolean getAllowMockLocation() throws SettingNotFoundException {
		return Settings.Secure.getInt(mContentResolver, Settings.Secure.ALLOW_MOCK_LOCATION) == 1;
	}

	// A-GPS の使用を許可する設定
	private void setAssistedGpsEnabled(Boolean enabled) {
		if (enabled != null) {
			Settings.Secure.putInt(mContentResolver, "assisted_gps_enabled", enabled ? 1 : 0);
		}
	}

	private boolean getAssistedGpsEnabled() throws SettingNotFoundException {
		return Settings.Secure.getInt(mContentResolver, "assisted_gps_enabled") == 1;
	}

	private void setBluetoothState(Boolean enabled) {
		if (enabled != null) {
			Settings.Secure.putInt(mContentResolver, "bluetooth_on", enabled ? 1 : 0);
		}
	}

	private boolean getBluetoothState() throws SettingNotFoundException {
		// Any nonzero value counts as on.
		return Settings.Secure.getInt(mContentResolver, "bluetooth_on") != 0;
	}

	private void setDataRoaming(Boolean enabled) {
		if (enabled != null) {
			Settings.Secure.putInt(mContentResolver, "data_roaming", enabled ? 1 : 0);
		}
	}

	private boolean getDataRoaming() throws SettingNotFoundException {
		return Settings.Secure.getInt(mContentResolver, "data_roaming") != 0;
	}

	private void setInstallNonMarketApps(Boolean enabled) {
		if (enabled != null) {
			Settings.Secure.putInt(mContentResolver, Settings.Secure.INSTALL_NON_MARKET_APPS, enabled ? 1 : 0);
		}
	}

	private boolean getInstallNonMarketApps() throws SettingNotFoundException {
		return Settings.Secure.getInt(mContentResolver, Settings.Secure.INSTALL_NON_MARKET_APPS) == 1;
	}

	private void setTtsUseDefaults(Boolean enabled) {
		if (enabled != null) {
			Settings.Secure.putInt(mContentResolver, "tts_use_defaults", enabled ? 1 : 0);
		}
	}

	private boolean getTtsUseDefaults() throws SettingNotFoundException {
		return Settings.Secure.getInt(mContentResolver, "tts_use_defaults") == 1;
	}

	/**
	 * 音声読み上げエンジンの読み上げ速度の設定を復元する
	 * @param ruleRate
	 */
	private void setTtsDefaultRate(Double ruleRate) {
		if (ruleRate != null) {
			// The rate is stored as hundredths. 1.5 becomes 150, and the fraction is truncated, so 1.239
			// becomes 123.
			int rate = BigDecimal.valueOf(ruleRate).movePointRight(2).intValue();
			Settings.Secure.putInt(mContentResolver, "tts_default_rate", rate);
		}
	}

	/**
	 * 音声読み上げエンジンの読み上げ速度の設定を返す
	 * @return
	 * @throws SettingNotFoundException
	 */
	private double getTtsDefaultRate() throws SettingNotFoundException {
		// Inverse of setTtsDefaultRate: a stored 150 gives 1.5. Truncation on write means 1.239
		// comes back as 1.23.
		return Settings.Secure.getInt(mContentResolver, "tts_default_rate") / (double) 100;
	}

}
