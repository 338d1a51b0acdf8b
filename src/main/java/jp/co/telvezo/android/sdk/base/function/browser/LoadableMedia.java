package jp.co.telvezo.android.sdk.base.function.browser;

/**
 * ブックマークを読み込むメディアのインタフェースです。
 */
public interface LoadableMedia {

	/**
	 * ブックマークを読み込みます。
	 * 
	 * @param bookmarkList 読み込んだブックマークを格納するブックマークリスト
	 */
	void load(BookmarkList bookmarkList);

}
