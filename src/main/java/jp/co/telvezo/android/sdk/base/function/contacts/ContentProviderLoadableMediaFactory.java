/*
 * Builds the ContentResolver-backed LoadableMedia that reads raw contacts from the Android
 * contacts provider. The resolver given at construction goes to every instance that create
 * returns, and each call makes a new one.
 */
package jp.co.telvezo.android.sdk.base.function.contacts;

import android.content.ContentResolver;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * 電話帳のようにContentProviderでアクセスするロードの機能に対応したインタフェースの実装を作成するファクトリ
 */
public class ContentProviderLoadableMediaFactory {
	private static final String TAG = ContentProviderLoadableMediaFactory.class.getName();

	private ContentResolver mContentResolver = null;

	/**
	 * ContentResoverを指定して、ロード機能を実装するクラスのインスタンス作成。
	 * @param contentResolver このファクトリ内で処理する対象のContentResover
	 */
	public ContentProviderLoadableMediaFactory(ContentResolver contentResolver) {
		this.mContentResolver = contentResolver;
	}

	/**
	 * ロードの機能に対応したインタフェースの実装を作成します。
	 * ファクトリの作成時に指定しているContentResolverを参照し、
	 * ContactsContract.RawContacts.CONTENT_URI（電話帳）にアクセスします。
	 * @return コンテンツプロバイダークエリー型のLoadableMediaの実装
	 */
	public LoadableMedia create() {
		SdkLog.i(TAG, "ENTER create");

		// The constructor accepts a null resolver, which is rejected only here, so the error
		// appears on the first create call.
		if (mContentResolver == null) {
			SdkLog.w(TAG, "ContentResolver is null.");
			throw new IllegalArgumentException("ContentResolver is null.");
		}
		return new ContentProviderLoadableMediaImpl(mContentResolver);
	}
}
