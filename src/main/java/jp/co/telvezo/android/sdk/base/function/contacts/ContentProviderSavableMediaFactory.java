/*
 * Builds a ContentResolver-backed SavableMedia, the kind ContactListSaver.save accepts. The
 * resolver given at construction goes to every instance that create returns, and each call makes a
 * new one.
 */
package jp.co.telvezo.android.sdk.base.function.contacts;

import android.content.ContentResolver;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * 電話帳のようにContentProviderでアクセスするセービングの機能に対応したインタフェースの実装を作成するファクトリ
 */
public class ContentProviderSavableMediaFactory {
	private static final String TAG = ContentProviderSavableMediaFactory.class.getName();

	private ContentResolver mContentResolver = null;

	/**
	 * ContentResoverを指定して、セービング機能を実装するクラスのインスタンス作成。
	 * @param contentResolver このファクトリ内で処理する対象のContentResover
	 */
	public ContentProviderSavableMediaFactory(ContentResolver contentResolver) {
		this.mContentResolver = contentResolver;
	}

	/**
	 * セービングの機能に対応したインタフェースの実装を作成します。
	 * ファクトリの作成時に指定しているContentResolverを参照します。
	 * @return コンテンツプロバイダークエリー型のSavableMediaの実装
	 */
	public SavableMedia create() {
		SdkLog.i(TAG, "ENTER create");

		// The constructor accepts null and the check happens here, so a missing resolver shows up
		// on the first create call.
		if (mContentResolver == null) {
			SdkLog.w(TAG, "ContentResolver is null.");
			throw new IllegalArgumentException("ContentResolver is null.");
		}
		return new ContentProviderSavableMediaImpl(mContentResolver);
	}
}
