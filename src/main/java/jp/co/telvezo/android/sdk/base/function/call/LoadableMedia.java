package jp.co.telvezo.android.sdk.base.function.call;

/**
 * 通話履歴を読み込むメディアのインタフェースです。
 */
public interface LoadableMedia {

	/**
	 * 通話履歴を読み込みます。
	 * 
	 * @param callHistoryList 読み込んだ通話履歴を格納する通話履歴リスト
	 */
	void load(CallHistoryList callHistoryList);

}
