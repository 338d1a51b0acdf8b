/*
 * Returns a new MobileDataSettingImpl on every create call, passing along the ContentResolver from
 * construction without checking it for null.
 */
package jp.co.telvezo.android.sdk.base.function.network.mobiledata;

import android.content.ContentResolver;

/**
 * モバイル通信設定クラスを返すファクトリークラス
 * 
 */
public class MobileDataSettingFactory {
	private static final String LOG_TAG = MobileDataSettingFactory.class.getName();
	private ContentResolver mContentResolver;

	// コンストラクタ
	public MobileDataSettingFactory(ContentResolver contentResolver) {
		this.mContentResolver = contentResolver;
	}

	/**
	 * モバイル通信設定クラス
	 * 
	 * @return インスタンス
	 */
	public MobileDataSetting create() {
		// Construction of the implementation does reflection and may throw OperationException.
		return new MobileDataSettingImpl(mContentResolver);
	}
}
