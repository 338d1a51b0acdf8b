/*
 * Holds one three-state permission under the "permit" key and converts it to and from a
 * string-keyed map. Callers see it only as an int code, so unset, true and false stay distinct.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.HashMap;
import java.util.Map;

public class SafemodeSetting implements IDataMapper {
	public static final String GUID = "{085D8D5B-7339-438A-B4FF-A4E2172E0AF8}";

	public static final String MAP_KEY_PERMIT = "permit";

	/**
	 * Null means unset. getPermit maps null to -1, and setPermit with any code other than 0 or 1
	 * (for example 2) stores null again.
	 */
	private Boolean permit;

	public SafemodeSetting(Map<String, Object> map) {
		setFromDataMap(map);
	}

	@Override
	public void setFromDataMap(Map<String, Object> map) {
		permit = (Boolean) DataMapUtil.getObject(map, MAP_KEY_PERMIT, null);
	}

	@Override
	public Map<String, Object> toDataMap() {
		Map<String, Object> ret = new HashMap<>();
		DataMapUtil.putObject(ret, MAP_KEY_PERMIT, this.permit);
		return ret;
	}

	// 未設定: -1, 許可: 0, 不許可: 1
	public final int getPermit() {
		if (this.permit == null) {
			return -1;
		} else if (Boolean.FALSE.equals(this.permit)) {
			return 1;
		} else {
			return 0;
		}
	}

	// 0: 許可, 1: 不許可, それ以外: 未設定
	public final void setPermit(int permit) {
		switch (permit) {
		case 0:
			this.permit = true;
			break;
		case 1:
			this.permit = false;
			break;
		default:
			this.permit = null;
			break;
		}
	}
}
