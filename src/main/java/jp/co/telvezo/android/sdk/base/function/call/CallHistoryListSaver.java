/*
 * Pairs a CallHistoryList given at construction with a SavableMedia given at save time, checks
 * both for null, and then lets the media write the entries.
 */
package jp.co.telvezo.android.sdk.base.function.call;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * 通話履歴情報リストを保存するためのクラスです。
 */
public class CallHistoryListSaver {

	private static final String TAG = CallHistoryListSaver.class.getName();

	private CallHistoryList mCallHistoryList;

	/**
	 * インスタンスを構築します。
	 * 
	 * @param callHistoryList 通話履歴情報リスト
	 */
	public CallHistoryListSaver(CallHistoryList callHistoryList) {
		// The list is kept by reference, so entries added after construction are included in a
		// later save.
		mCallHistoryList = callHistoryList;
	}

	/**
	 * 保存を開始します。
	 * 
	 * <p>
	 * {@link IllegalArgumentException}を投げる場合があります。
	 * </p>
	 * 
	 * @param savableMedia 保存メディア
	 */
	public void save(SavableMedia savableMedia) {
		SdkLog.i(TAG, "ENTER save");

		// 保存メディアが未指定の場合、例外を投げる
		if (savableMedia == null) {
			// The media is checked first; a null list is reported only once a media has been
			// supplied.
			SdkLog.w(TAG, "SavableMedia is null.");
			throw new IllegalArgumentException("SavableMedia is null.");
		}

		// 通話履歴情報リストが未指定の場合、例外を投げる
		if (mCallHistoryList == null) {
			SdkLog.w(TAG, "CallHistoryList is null.");
			throw new IllegalArgumentException("CallHistoryList is null.");
		}

		// 保存メディアにより保存を開始する
		savableMedia.save(mCallHistoryList);
	}

}
