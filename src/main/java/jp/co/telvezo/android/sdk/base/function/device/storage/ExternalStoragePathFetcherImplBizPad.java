/*
 * Returns one fixed mount point as the external storage path for the models the factory routes
 * here, without checking that the directory exists. fetchAll wraps the single fetch result in a
 * fixed-size one-element list.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * 外部ストレージ用のパスを取得するFetcher (Panasonic Biz Pad用)。
 */
class ExternalStoragePathFetcherImplBizPad implements ExternalStoragePathFetcher {

	/** ログ用タグ */
	private static final String LOG_TAG = ExternalStoragePathFetcherImplBizPad.class.getName();

	/** Panasonic Biz Padのパス */
	private static final String BIZ_PAD_PATH = "/mnt/ext_sdcard";
	
	/**
	 * コンストラクタ。
	 */
	public ExternalStoragePathFetcherImplBizPad() {
		SdkLog.i(LOG_TAG, "ENTER ExternalStoragePathFetcherImplBizPad");
	}
	
	/**
	 * ExternalStorageのパスを取得する。
	 * @return ExternalStorageのパス
	 */
	@Override
	public StoragePath fetch() {
		
		SdkLog.i(LOG_TAG, "ENTER fetch");
		
		// A new StoragePath is built on each call, and the constant is the only path this fetcher
		// can return.
		return new StoragePath(StoragePath.StorageType.EXTERNAL, BIZ_PAD_PATH);
		
	}
	
	/**
	 * すべてのExternalStorageのパスを取得する。
	 * @return 取得したExternalStorageのパスの一覧
	 */
	@Override
	public List<StoragePath> fetchAll() {
		
		SdkLog.i(LOG_TAG, "ENTER fetchAll");
		
		return Arrays.asList(fetch());
		
	}
	
}
