/*
 * Holds whether USB use is permitted and converts that flag to and from the "permit" key through
 * DataMapUtil's empty-to-Boolean helpers.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.HashMap;
import java.util.Map;

/**
 * USB制限設定
 * ただし、設定が存在しない場合、デフォルトどおりUSBを許可する
 *
 */
public class UsbSetting implements IDataMapper {
	public static final String GUID = "{85B5074F-BAAE-4BFE-974D-4B66C29B4A56}";

	public static final String MAP_KEY_PERMIT = "permit";

	private Boolean isPermit;

	/**
	 * Unlike a null map passed to the other constructor, this leaves isPermit null rather than
	 * true.
	 */
	public UsbSetting() {

	}

	public UsbSetting(Map<String, Object> map) {
		setFromDataMap(map);
	}

	@Override
	public void setFromDataMap(Map<String, Object> map) {
		// Only a null map triggers the true default. A non-null map, even one without the key,
		// takes whatever getEmptyToBoolean returns.
		if (map != null) {
			isPermit = DataMapUtil.getEmptyToBoolean(map, MAP_KEY_PERMIT);
		}else{
			//存在しない場合はデフォルト値true
			isPermit = true;
		}
	}

	@Override
	public Map<String, Object> toDataMap() {
		Map<String, Object> ret = new HashMap<String, Object>();
		DataMapUtil.putEmptyFromBoolean(ret, MAP_KEY_PERMIT, this.isPermit);
		return ret;
	}

	public final Boolean isPermit() {
		return isPermit;
	}

	public final void setPermit(Boolean isPermit) {
		this.isPermit = isPermit;
	}

}
