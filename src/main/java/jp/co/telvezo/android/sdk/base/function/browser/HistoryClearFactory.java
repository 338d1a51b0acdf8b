/*
 * Hands out HistoryClear objects bound to a ContentResolver. The resolver is checked only when
 * create is called, so the constructor accepts a null one and the failure comes later.
 */
package jp.co.telvezo.android.sdk.base.function.browser;

import android.content.ContentResolver;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * ブラウザ履歴消去インスタンスを構築するファクトリです。
 */
public class HistoryClearFactory {

	private static final String TAG = HistoryClearFactory.class.getName();

	private ContentResolver mContentResolver;

	/**
	 * インスタンスを構築します。
	 * 
	 * @param contentResolver コンテントリゾルバ
	 */
	public HistoryClearFactory(ContentResolver contentResolver) {
		mContentResolver = contentResolver;
	}

	/**
	 * ブラウザ履歴消去インスタンスを構築します。
	 * 
	 * @return ブラウザ履歴消去インスタンス
	 */
	public HistoryClear create() {
		SdkLog.i(TAG, "ENTER create");

		// コンテントリゾルバが未指定の場合、例外を投げる
		if (mContentResolver == null) {
			SdkLog.w(TAG, "ContentResolver is null.");
			throw new IllegalArgumentException("ContentResolver is null.");
		}

		// Each call returns a new instance sharing the same resolver.
		return new HistoryClearImpl(mContentResolver);
	}

}
