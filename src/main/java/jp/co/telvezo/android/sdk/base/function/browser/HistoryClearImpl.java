/*
 * Clears the platform browser's visit history or its search-term history by passing the stored
 * ContentResolver to the matching static helper of android.provider.Browser. The two methods are
 * independent and may be called in any order.
 */
package jp.co.telvezo.android.sdk.base.function.browser;

import android.content.ContentResolver;
import android.provider.Browser;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * ブラウザの履歴を消去する機能の実装です。
 */
class HistoryClearImpl implements HistoryClear {

	private static final String TAG = HistoryClearImpl.class.getName();

	private ContentResolver mContentResolver;

	/**
	 * インスタンスを構築します。
	 * 
	 * @param contentResolver コンテントリゾルバ
	 */
	public HistoryClearImpl(ContentResolver contentResolver) {
		mContentResolver = contentResolver;
	}

	@Override
	public void clearHistory() {
		SdkLog.i(TAG, "ENTER clearHistory");

		Browser.clearHistory(mContentResolver);
	}

	@Override
	public void clearSearches() {
		SdkLog.i(TAG, "ENTER clearSearches");

		Browser.clearSearches(mContentResolver);
	}

}
