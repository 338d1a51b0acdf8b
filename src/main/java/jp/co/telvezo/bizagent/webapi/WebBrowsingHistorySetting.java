package jp.co.telvezo.bizagent.webapi;

import java.util.HashMap;
import java.util.Map;

/**
 * ブラウジング履歴の設定モデル。<br>
 */
public class WebBrowsingHistorySetting implements IDataMapper {
	public static final String GUID = "{2A28AD25-6B12-47F4-B095-B9C06874ADB3}";
    public static final String MAP_KEY_COLLECT_HISTORY = "collect_history";
    public static final String MAP_KEY_WIPE_HISTORY	= "wipe_history";

    /**
     * A setting built with the no-arg constructor has both flags false.
     */
    private boolean collect_history = false;
    private boolean wipe_history = false;

	//コンストラクタ
	public WebBrowsingHistorySetting() {
	}

	/**
	 * コンストラクタ。
	 *
	 * @param map Map形式のオブジェクト。
	 */
	public WebBrowsingHistorySetting(Map<String, Object> map) {
		setFromDataMap(map);
	}

	/** {@inheritDoc} */
	@Override
	public void setFromDataMap(Map<String, Object> map) {
		// Every call overwrites both flags from this map, so no value set earlier survives.
		collect_history = DataMapUtil.getEmptyToBoolean(map, MAP_KEY_COLLECT_HISTORY);
		wipe_history = DataMapUtil.getEmptyToBoolean(map, MAP_KEY_WIPE_HISTORY);
	}

	/** {@inheritDoc} */
	@Override
	public Map<String, Object> toDataMap() {
		// A fresh map is built each call with exactly the two keys setFromDataMap reads, so the
		// output can be fed back to it.
		Map<String, Object> map = new HashMap<String, Object>();
		DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_COLLECT_HISTORY, collect_history);
		DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_WIPE_HISTORY, wipe_history);
		return map;
	}

	/**
	 * ブラウジング履歴の設定。<br>
	 * Web 閲覧履歴を収集する場合に true を、しない場合に false を設定します。
	 *
	 * @return ブラウジング履歴の設定。
	 */
	public boolean isCollectHistory() {
		return collect_history;
	}

	/**
	 * ブラウジング履歴の設定。<br>
	 * Web 閲覧履歴を収集する場合に true を、しない場合に false を設定します。
	 *
	 * @param collect_history ブラウジング履歴の設定。
	 */
	public void setCollectHistory(boolean collect_history) {
		this.collect_history = collect_history;
	}

	/**
	 * ブラウザ履歴の消去設定。
	 *
	 * @return ブラウザ履歴を消去する場合は true。
	 */
	public boolean isWipeHistory() {
		return wipe_history;
	}

	/**
	 * ブラウザ履歴の消去設定。<br>
	 * Web 閲覧履歴を消去する場合に true を設定します。<br>
	 * 以下参照<br>
	 * {@link WebBrowsingHistorySetting#isWipeHistory()}
	 *
	 * @param wipe_history ブラウザ履歴の消去設定。
	 */
	public void setWipeHistory(boolean wipe_history) {
		this.wipe_history = wipe_history;
	}
}
