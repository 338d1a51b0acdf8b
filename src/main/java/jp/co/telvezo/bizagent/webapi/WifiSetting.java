/*
 * Wraps one WifiSettingContent under the wifi_setting_content key and converts it to and from a
 * Map through DataMapUtil. The content starts as null and is replaced on each setFromDataMap call,
 * and toDataMap writes it into a new HashMap.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.HashMap;
import java.util.Map;

public class WifiSetting implements IDataMapper {
	public static final String GUID = "{9E05C245-0DF7-4078-A761-C838384EC15B}";

	public static final String MAP_KEY_WIFI_SETTING_CONTENT = "wifi_setting_content";

	private WifiSettingContent wifiSettingContent = null;

	//コンストラクタ
	public WifiSetting() {
	}

	//コンストラクタ
	public WifiSetting(Map<String,Object> map) {
		setFromDataMap(map);
	}

	/** {@inheritDoc} */
	@Override
	public void setFromDataMap(Map<String, Object> map) {
		wifiSettingContent = DataMapUtil.getDataMap(map, MAP_KEY_WIFI_SETTING_CONTENT, null, WifiSettingContent.class);
	}

	/** {@inheritDoc} */
	@Override
	public Map<String, Object> toDataMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		DataMapUtil.putDataMap(map, MAP_KEY_WIFI_SETTING_CONTENT, wifiSettingContent);

		return map;
	}

	/**
	 * The held content is returned directly, so changes made to it affect this setting.
	 */
	public WifiSettingContent getWifiSettingContent() {
		return wifiSettingContent;
	}

	public void setWifiSettingContent(WifiSettingContent wifiSettingContent) {
		this.wifiSettingContent = wifiSettingContent;
	}

}
