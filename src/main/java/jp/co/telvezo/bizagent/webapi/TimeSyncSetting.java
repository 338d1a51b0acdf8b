/*
 * Wraps a single Date stored under the "server_time" key, reading it from a map and writing it
 * back. There is no setter, so after construction the value changes only through setFromDataMap.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 時刻同期設定
 */
public class TimeSyncSetting implements IDataMapper {
	public static final String GUID = "{D1A78616-2614-4C64-AD19-7E96B0415BA5}";

	private static final String MAP_KEY_SERVER_TIME = "server_time";

	private Date mServerTime;

	public TimeSyncSetting() {

	}

	public TimeSyncSetting(Map<String, Object> map) {
		setFromDataMap(map);
	}

	@Override
	public void setFromDataMap(Map<String, Object> map) {
		// The map must carry a Date object here; a numeric timestamp would fail the cast.
		mServerTime = (Date) DataMapUtil.getObject(map, MAP_KEY_SERVER_TIME,
				null);
	}

	@Override
	public Map<String, Object> toDataMap() {
		Map<String, Object> ret = new HashMap<String, Object>();
		DataMapUtil.putObject(ret, MAP_KEY_SERVER_TIME, this.mServerTime);
		return ret;
	}

	public Date getServerTime() {
		return mServerTime;
	}

}
