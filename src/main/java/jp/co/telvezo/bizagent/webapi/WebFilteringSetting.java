/*
 * Holds a web filter setting made of an optional white list and an optional black list of URL
 * prefix patterns, and converts it to and from a nested Map through DataMapUtil. setFromDataMap
 * reads each list under its own key, building WhiteList, BlackList and their UrlPattern entries as
 * nested mappers. toDataMap writes them back under the same keys into a new HashMap. The two lists
 * are separate fields, so either, both or neither may be set.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WEBフィルタの設定モデル
 */
public class WebFilteringSetting implements IDataMapper {
	public static final String GUID = "{C43F70C1-E547-4000-AFD1-E7C8E0A429E6}";
	public static final String MAP_KEY_WHITE_LIST = "white_list";
	public static final String MAP_KEY_BLACK_LIST = "black_list";

	/**
	 * Ties each list type to the map key it is stored under and to an integer kind returned by
	 * getDatabaseKind: 0 for the white list and 1 for the black list.
	 */
	public enum WebFilteringTypes {
		URL_WHITE_LIST(MAP_KEY_WHITE_LIST, 0),
		URL_BLACK_LIST(MAP_KEY_BLACK_LIST, 1);

		private String apiKey;
		private int databaseKind;

		private WebFilteringTypes(String apikey, int databaseKind) {
			this.apiKey = apikey;
			this.databaseKind = databaseKind;
		}

		public String getApiKey() {
			return apiKey;
		}

		public int getDatabaseKind() {
			return databaseKind;
		}
	};

	private BlackList mBlackList;
	private WhiteList mWhiteList;

	/**
	 * コンストラクタ。
	 */
	public WebFilteringSetting() {
	}

	/**
	 * コンストラクタ。
	 * @param map Map形式のオブジェクト。
	 */
	public WebFilteringSetting(Map<String, Object> map) {
		// Fills both lists from the given map at construction; the no-argument constructor leaves
		// them null.
		setFromDataMap(map);
	}

	/** {@inheritDoc} */
	@Override
	public void setFromDataMap(Map<String, Object> map) {
		// Both fields are reassigned on every call, so values from an earlier map do not carry
		// over; null is passed as the helper's third argument for each lookup.
		mWhiteList = DataMapUtil.getDataMap(map, MAP_KEY_WHITE_LIST, null, WhiteList.class);
		mBlackList = DataMapUtil.getDataMap(map, MAP_KEY_BLACK_LIST, null, BlackList.class);
	}

	/** {@inheritDoc} */
	@Override
	public Map<String, Object> toDataMap() {
		// A fresh HashMap is built on each call, so putting or removing entries in the returned
		// map does not alter this setting's fields.
		Map<String, Object> map = new HashMap<String, Object>();
		DataMapUtil.putDataMap(map, MAP_KEY_WHITE_LIST, mWhiteList);
		DataMapUtil.putDataMap(map, MAP_KEY_BLACK_LIST, mBlackList);
		return map;
	}

	/**
	 * @return WHITEリストの設定。WHITEリストを設定しない場合はnull。
	 */
	public WhiteList getWhiteList() {
		// Returns the held object itself, so changes made through the result are visible in this
		// setting.
		return mWhiteList;
	}

	/**
	 * @return BLACKリストの設定。BLACKリストを設定しない場合はnull。
	 */
	public BlackList getBlackList() {
		return mBlackList;
	}

	/**
	 * @param whiteList WHITEリストの設定。WHITEリストを設定しない場合はnull。
	 */
	public void setWhiteList(WhiteList whiteList) {
		this.mWhiteList = whiteList;
	}

	/**
	 * @param blackList BLACKリストの設定。BLACKリストを設定しない場合はnull。
	 */
	public void setBlackList(BlackList blackList) {
		mBlackList = blackList;
	}

	/**
	 * URLのプリフィクス文字列のパターン
	 */
	public static class UrlPattern implements IDataMapper {
		/** URLプリフィックス。空の場合はnull。*/
		public static final String MAP_KEY_URL_PREFIX = "url_prefix";

		/**
		 * The prefix is kept exactly as given; this class does no trimming or checking of it.
		 */
		private String mUrlPrefix;

		/**
		 * コンストラクタ。
		 */
		public UrlPattern() {

		}

		/**
		 * コンストラクタ。
		 * @param urlPrefix URLプリフィックス。空の場合はnull。
		 */
		public UrlPattern(String urlPrefix) {
			mUrlPrefix = urlPrefix;
		}

		/** {@inheritDoc} */
		@Override
		public void setFromDataMap(Map<String, Object> map) {
			mUrlPrefix = DataMapUtil.getString(map, MAP_KEY_URL_PREFIX, null);
		}

		/** {@inheritDoc} */
		@Override
		public Map<String, Object> toDataMap() {
			Map<String, Object> map = new HashMap<String, Object>();
			DataMapUtil.putString(map, MAP_KEY_URL_PREFIX, mUrlPrefix);
			return map;
		}

		/**
		 * @return URLプリフィクス。空の場合はnull。
		 */
		public String getUrlPrefix() {
			return mUrlPrefix;
		}

		/**
		 * @param urlPrefix URLプリフィックス。空の場合はnull。
		 */
		public void setUrlPrefix(String urlPrefix) {
			mUrlPrefix = urlPrefix;
		}

		/**
		 * 空の時にダミーとして返すUrl情報
		 * @return ダミーのURLパターン。
		 */
		public final static UrlPattern emptyUrl() {
			// Builds a new pattern holding the fixed prefix "%://empty" on each call, so a caller
			// can change the result without affecting later calls.
			return new UrlPattern("%://empty");
		}
	}

	/**
	 * WEBフィルタのWHITEリスト設定。
	 */
	public static class WhiteList implements IDataMapper {
		/** 許可パターン一覧。 */
		public static final String MAP_KEY_PERMITTED_PATTERNS = "permitted_patterns";

		private List<UrlPattern> mPermittedPatterns;

		/**
		 * コンストラクタ。
		 */
		public WhiteList() {
		}

		/** {@inheritDoc} */
		@Override
		public void setFromDataMap(Map<String, Object> map) {
			// Each element under permitted_patterns is built as a UrlPattern mapper, and the
			// resulting list replaces any list held before.
			mPermittedPatterns = DataMapUtil.getDataMapList(map, MAP_KEY_PERMITTED_PATTERNS, null, UrlPattern.class);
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
		public List<UrlPattern> getPermittedPatterns() {
			// The list reference itself is returned, so adding or removing patterns through it
			// changes this white list.
			return mPermittedPatterns;
		}

		/**
		 * @param permittedPatterns 許可パターン一覧。
		 */
		public void setPermittedPatterns(List<UrlPattern> permittedPatterns) {
			mPermittedPatterns = permittedPatterns;
		}
	}

	/**
	 * WEBフィルタのBLACKリスト設定。
	 */
	public static class BlackList implements IDataMapper {
		/** 禁止パターン一覧。 */
		public static final String MAP_KEY_PROHIBITED_PATTERNS = "prohibited_patterns";

		private List<UrlPattern> mProhibitedPatterns;

		/**
		 * コンストラクタ。
		 */
		public BlackList() {
		}

		/** {@inheritDoc} */
		@Override
		public void setFromDataMap(Map<String, Object> map) {
			// Mirrors WhiteList but reads from prohibited_patterns; the two lists are stored
			// separately and are not combined in this class.
			mProhibitedPatterns = DataMapUtil.getDataMapList(map, MAP_KEY_PROHIBITED_PATTERNS, null, UrlPattern.class);
		}

		/** {@inheritDoc} */
		@Override
		public Map<String, Object> toDataMap() {
			Map<String, Object> map = new HashMap<String, Object>();
			DataMapUtil.putDataMapList(map, MAP_KEY_PROHIBITED_PATTERNS, mProhibitedPatterns);
			return map;
		}

		/**
		 * @return 禁止パターン一覧。
		 */
		public List<UrlPattern> getProhibitedPatterns() {
			return mProhibitedPatterns;
		}

		/**
		 * @param prohibitedPatterns 禁止パターン一覧。
		 */
		public void setProhibitedPatterns(List<UrlPattern> prohibitedPatterns) {
			mProhibitedPatterns = prohibitedPatterns;
		}
	}
}
