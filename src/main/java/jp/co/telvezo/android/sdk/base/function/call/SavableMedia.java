package jp.co.telvezo.android.sdk.base.function.call;

/**
 * 通話履歴を保存するメディアのインタフェースです。
 */
public interface SavableMedia {

	/**
	 * 通話履歴を保存します。
	 * 
	 * @param callHistoryList 保存する通話履歴情報がリスト化されたクラス
	 */
	void save(CallHistoryList callHistoryList);

}
