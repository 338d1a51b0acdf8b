package jp.co.telvezo.android.sdk.base.function.browser;

/**
 * ブックマークを保存するメディアのインタフェースです。
 */
public interface SavableMedia {

	/**
	 * ブックマークを保存します。
	 * 
	 * @param bookmarkList 保存するブックマーク情報がリスト化されたクラス
	 */
	void save(BookmarkList bookmarkList);

}
