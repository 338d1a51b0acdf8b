/*
 * Pairs a CallHistoryList given at construction with a LoadableMedia given at load time, checks
 * both for null, and then lets the media fill the list.
 */
package jp.co.telvezo.android.sdk.base.function.call;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * 通話履歴情報リストを読み込むためのクラスです。
 */
public class CallHistoryListLoader {

	private static final String TAG = CallHistoryListLoader.class.getName();

	private CallHistoryList mCallHistoryList;

	/**
	 * インスタンスを構築します。
	 * 
	 * @param callHistoryList 通話履歴情報リスト
	 */
	public CallHistoryListLoader(CallHistoryList callHistoryList) {
		// The loader does not clear the list before handing it to the media.
		mCallHistoryList = callHistoryList;
	}

	/**
	 * 読み込みを開始します。
	 * 
	 * <p>
	 * {@link IllegalArgumentException}を投げる場合があります。
	 * </p>
	 * 
	 * @param loadableMedia 読み込みメディア
	 */
	public void load(LoadableMedia loadableMedia) {
		SdkLog.i(TAG, "ENTER load");

		// 読み込みメディアが未指定の場合、例外を投げる
		if (loadableMedia == null) {
			// The media is checked before the list, so when both are null the message names the
			// media.
			SdkLog.w(TAG, "LoadableMedia is null.");
			throw new IllegalArgumentException("LoadableMedia is null.");
		}

		// 通話履歴情報リストが未指定の場合、例外を投げる
		if (mCallHistoryList == null) {
			SdkLog.w(TAG, "CallHistoryList is null.");
			throw new IllegalArgumentException("CallHistoryList is null.");
		}

		// 読み込みメディアにより読み込みを開始する
		loadableMedia.load(mCallHistoryList);
	}

}
