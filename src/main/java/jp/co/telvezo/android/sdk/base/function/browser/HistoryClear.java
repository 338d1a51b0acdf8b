package jp.co.telvezo.android.sdk.base.function.browser;

/**
 * ブラウザの履歴を消去するためのインタフェースです。
 */
public interface HistoryClear {

	/**
	 * ブラウザの履歴を消去します。
	 */
	void clearHistory();

	/**
	 * ブラウザの検索ワード履歴を消去します。
	 */
	void clearSearches();

}
