/*
 * Carries a group of device secure-setting values between a string-keyed map and typed fields.
 * setFromDataMap reads each key into a nullable Boolean or Double. toDataMap writes every field
 * back under the same key. The getters and setters expose each field one to one. A field stays
 * null until a map or setter supplies it, so null marks a value that was not given rather than
 * false or zero.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.HashMap;
import java.util.Map;

public class SecureSettingContent implements IDataMapper {
	public static final String MAP_KEY_ADB_ENABLED = "adb_enabled";
	public static final String MAP_KEY_ALLOW_MOCK_LOCATION = "allow_mock_location";
	public static final String MAP_KEY_ASSISTED_GPS_ENABLED = "assisted_gps_enabled";
	public static final String MAP_KEY_BLUETOOTH_ON = "bluetooth_on";
	public static final String MAP_KEY_DATA_ROAMING = "data_roaming";
	public static final String MAP_KEY_INSTALL_NON_MARKET_APPS = "install_non_market_apps";
	public static final String MAP_KEY_TTS_DEFAULT_RATE = "tts_default_rate";
	public static final String MAP_KEY_TTS_USE_DEFAULTS = "tts_use_defaults";

	/**
	 * The fields are package-private, so other classes in this package can read or write them
	 * directly and bypass the accessors.
	 */
	Boolean mAdbEnabled;
	Boolean mAllowMockLocation;
	Boolean mAssistedGpsEnabled;
	Boolean mBluetoothOn;
	Boolean mDataRoaming;
	Boolean mInstallNonMarketApps;
	Boolean mTtsUseDefaults;
	Double mTtsDefaultRate;

	/**
	 * Leaves every field null; callers fill values through the setters before calling toDataMap.
	 */
	public SecureSettingContent() {

	}

	public SecureSettingContent(Map<String, Object> map) {
		setFromDataMap(map);
	}

	/**
	 * Each read passes null as the fallback. If getObject hands back an object of another type,
	 * such as a String under a Boolean key, the cast throws ClassCastException. Fields assigned
	 * before that line keep their new values, and the ones after it keep their old ones.
	 */
	@Override
	public void setFromDataMap(Map<String, Object> map) {
		this.mAdbEnabled = (Boolean) DataMapUtil.getObject(map, MAP_KEY_ADB_ENABLED, null);
		this.mAllowMockLocation = (Boolean) DataMapUtil.getObject(map, MAP_KEY_ALLOW_MOCK_LOCATION, null);
		this.mAssistedGpsEnabled = (Boolean) DataMapUtil.getObject(map, MAP_KEY_ASSISTED_GPS_ENABLED, null);
		this.mBluetoothOn = (Boolean) DataMapUtil.getObject(map, MAP_KEY_BLUETOOTH_ON, null);
		this.mDataRoaming = (Boolean) DataMapUtil.getObject(map, MAP_KEY_DATA_ROAMING, null);
		this.mInstallNonMarketApps = (Boolean) DataMapUtil
				.getObject(map, MAP_KEY_INSTALL_NON_MARKET_APPS, null);
		this.mTtsUseDefaults = (Boolean) DataMapUtil.getObject(map, MAP_KEY_TTS_USE_DEFAULTS,
				null);
		// The rate is cast to Double. If getObject returns an Integer such as 1, the cast fails,
		// so the map must hold 1.0 instead.
		this.mTtsDefaultRate = (Double) DataMapUtil.getObject(map, MAP_KEY_TTS_DEFAULT_RATE, null);
	}

	/**
	 * Writes each field under the same constant that setFromDataMap reads. The result can
	 * therefore be passed to the map constructor to restore these values.
	 */
	@Override
	public Map<String, Object> toDataMap() {
		Map<String, Object> ret = new HashMap<>();
		DataMapUtil.putObject(ret, MAP_KEY_ADB_ENABLED, this.mAdbEnabled);
		DataMapUtil.putObject(ret, MAP_KEY_ALLOW_MOCK_LOCATION, this.mAllowMockLocation);
		DataMapUtil.putObject(ret, MAP_KEY_ASSISTED_GPS_ENABLED, this.mAssistedGpsEnabled);
		DataMapUtil.putObject(ret, MAP_KEY_BLUETOOTH_ON, this.mBluetoothOn);
		DataMapUtil.putObject(ret, MAP_KEY_DATA_ROAMING, this.mDataRoaming);
		DataMapUtil.putObject(ret, MAP_KEY_INSTALL_NON_MARKET_APPS, this.mInstallNonMarketApps);
		DataMapUtil.putObject(ret, MAP_KEY_TTS_USE_DEFAULTS, this.mTtsUseDefaults);
		DataMapUtil.putObject(ret, MAP_KEY_TTS_DEFAULT_RATE, this.mTtsDefaultRate);
		return ret;
	}

	public Boolean getAdbEnabled() {
		return mAdbEnabled;
	}

	public Boolean getAllowMockLocation() {
		return mAllowMockLocation;
	}

	public Boolean getAssistedGpsEnabled() {
		return mAssistedGpsEnabled;
	}

	public Boolean getBluetoothOn() {
		return mBluetoothOn;
	}

	public Boolean getDataRoaming() {
		return mDataRoaming;
	}

	public Boolean getInstallNonMarketApps() {
		return mInstallNonMarketApps;
	}

	public Boolean getTtsUseDefaults() {
		return mTtsUseDefaults;
	}

	public Double getTtsDefaultRate() {
		return mTtsDefaultRate;
	}

	public void setAdbEnabled(Boolean adbEnabled) {
		this.mAdbEnabled = adbEnabled;
	}

	public void setAllowMockLocation(Boolean allowMockLocation) {
		this.mAllowMockLocation = allowMockLocation;
	}

	public void setAssistedGpsEnabled(Boolean assistedGpsEnabled) {
		this.mAssistedGpsEnabled = assistedGpsEnabled;
	}

	public void setBluetoothOn(Boolean bluetoothOn) {
		this.mBluetoothOn = bluetoothOn;
	}

	public void setDataRoaming(Boolean dataRoaming) {
		this.mDataRoaming = dataRoaming;
	}

	public void setInstallNonMarketApps(Boolean installNonMarketApps) {
		this.mInstallNonMarketApps = installNonMarketApps;
	}

	public void setTtsUseDefaults(Boolean ttsUseDefaults) {
		this.mTtsUseDefaults = ttsUseDefaults;
	}

	public void setTtsDefaultRate(Double ttsDefaultRate) {
		this.mTtsDefaultRate = ttsDefaultRate;
	}
}
