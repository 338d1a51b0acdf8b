/*
 * Builds the call-log saving medium backed by a ContentResolver. A null resolver passes the
 * constructor and is rejected with IllegalArgumentException only when create runs.
 */
package jp.co.telvezo.android.sdk.base.function.call;

import android.content.ContentResolver;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * コンテントプロバイダーを用いる通話履歴保存メディアのファクトリです。
 */
public class ContentProviderSavableMediaFactory {

	private static final String TAG = ContentProviderSavableMediaFactory.class
			.getName();

	private ContentResolver mContentResolver;

	/**
	 * インスタンスを構築します。
	 * 
	 * @param contentResolver コンテントリゾルバ
	 */
	public ContentProviderSavableMediaFactory(ContentResolver contentResolver) {
		mContentResolver = contentResolver;
	}

	/**
	 * コンテントプロバイダーを用いる通話履歴保存メディアを構築します。
	 * 
	 * @return コンテントプロバイダーを用いる通話履歴保存メディア
	 */
	public SavableMedia create() {
		SdkLog.i(TAG, "ENTER create");

		// コンテントリゾルバが未指定の場合、例外を投げる
		if (mContentResolver == null) {
			SdkLog.w(TAG, "ContentResolver is null.");
			throw new IllegalArgumentException("ContentResolver is null.");
		}

		// Each call yields a new medium that shares this factory's resolver.
		return new ContentProviderSavableMediaImpl(mContentResolver);
	}

}
