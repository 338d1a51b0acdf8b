/*
 * Holds a Wi-Fi connection filter made of a single white list of SSID patterns and converts it to
 * and from a nested Map through DataMapUtil. Reading goes from the top-level white_list key into
 * WhiteList, then from each element of permitted_patterns into a WifiConfigurationPattern. Each
 * toDataMap here walks the same path back, returning a new HashMap. Unlike the web filter setting,
 * there is no black list.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WIFIアクセスポイント接続フィルタの設定モデル
 */
public class WifiFilteringSetting implements IDataMapper {
	public static final String GUID = "{05C480F8-9A9F-4C3C-9B2A-A5C48F9CF65C}";
	public static final String MAP_KEY_WHITE_LIST = "white_list";

	private WhiteList mWhiteList;

	/**
	 * コンストラクタ。
	 */
	public WifiFilteringSetting() {
	}

	/**
	 * コンストラクタ。
	 * @param map Map形式のオブジェクト。
	 */
	public WifiFilteringSetting(Map<String, Object> map) {
		setFromDataMap(map);
	}

	/** {@inheritDoc} */
	@Override
	public void setFromDataMap(Map<String, Object> map) {
		// This WhiteList is the nested type below, distinct from WebFilteringSetting.WhiteList
		// despite the shared name and key.
		mWhiteList = DataMapUtil.getDataMap(map, MAP_KEY_WHITE_LIST, null, WhiteList.class);
	}

	/** {@inheritDoc} */
	@Override
	public Map<String, Object> toDataMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		DataMapUtil.putDataMap(map, MAP_KEY_WHITE_LIST, mWhiteList);
		return map;
	}

	/**
	 * @return WHITEリストの設定。WHITEリストを設定しない場合はnull。
	 */
	public WhiteList getWhiteList() {
		return mWhiteList;
	}

	/**
	 * @param whiteList WHITEリストの設定。WHITEリストを設定しない場合はnull。
	 */
	public void setWhiteList(WhiteList whiteList) {
		this.mWhiteList = whiteList;
	}

	/**
	 * WIFIフィルタのWHITEリスト設定。
	 */
	public static class WhiteList implements IDataMapper {
		/** 許可パターン一覧。 */
		public static final String MAP_KEY_PERMITTED_PATTERNS = "permitted_patterns";

		/**
		 * Being public, this list can be read or replaced directly as well as through the getter
		 * and setter, and both routes see the same reference.
		 */
		public List<WifiConfigurationPattern> mPermittedPatterns;

		/**
		 * コンストラクタ。
		 */
		public WhiteList() {
		}

		/** {@inheritDoc} */
		@Override
		public void setFromDataMap(Map<String, Object> map) {
			// Each element under permitted_patterns is built as a WifiConfigurationPattern,
			// replacing any list held before.
			mPermittedPatterns = DataMapUtil.getDataMapList(map, MAP_KEY_PERMITTED_PATTERNS, null, WifiConfigurationPattern.class);
		}

		/** {@inheritDoc} */
		@Override
		public Map<String, Object> toDataMap() {
			Map<String, Object> map = new HashMap<String, Object>();
			DataMapUtil.putDataMapList(map, MAP_KEY_PERMITTED_PATTERNS, mPermittedPatterns);
			return map;
		}

		/**
		 * @return 許可パターン一覧。
		 */
		public List<WifiConfigurationPattern> getPermittedPatterns() {
			return mPermittedPatterns;
		}

		/**
		 * @param permittedPatterns 許可パターン一覧。
		 */
		public void setPermittedPatterns(List<WifiConfigurationPattern> permittedPatterns) {
			mPermittedPatterns = permittedPatterns;
		}
	}

	/**
	 * アクセスを許可するWIFIの設定パターン
	 */
	public static class WifiConfigurationPattern implements IDataMapper {
		/** SSID。 */
		public static final String MAP_KEY_SSID = "ssid";

		private String mSsid;

		/**
		 * コンストラクタ。
		 */
		public WifiConfigurationPattern() {
		}

		/** {@inheritDoc} */
		@Override
		public void setFromDataMap(Map<String, Object> map) {
			// The SSID is stored as a plain string from the ssid key, with null given as the
			// helper's third argument; no matching rule is applied here.
			mSsid = DataMapUtil.getString(map, MAP_KEY_SSID, null);
		}

		/** {@inheritDoc} */
		@Override
		public Map<String, Object> toDataMap() {
			Map<String, Object> map = new HashMap<String, Object>();
			DataMapUtil.putString(map, MAP_KEY_SSID, mSsid);
			return map;
		}

		/**
		 * @return SSID。
		 */
		public String getSsid() {
			return mSsid;
		}

		/**
		 * @param ssid SSID。
		 */
		public void setSsid(String ssid) {
			mSsid = ssid;
		}
	}
}
