/*
 * Builds an EXTERNAL StoragePath from environment variables, trying three names in turn and taking
 * the first that is set and non-empty. fetch and fetchAll both go through getSdCardPath, so
 * fetchAll is a one-element list holding the same result.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * 外部ストレージ用のパスを取得するFetcher。
 * 
 * 外部ストレージが1つしかない場合はこのクラスのFetcherを利用するようしてください。
 */
class ExternalStoragePathFetcherImpl implements ExternalStoragePathFetcher {
	
	/** ログ用タグ */
	private static final String LOG_TAG = ExternalStoragePathFetcherImpl.class.getName();
	
	/**
	 * ExternalStorageのパスを取得する。
	 * @return ExternalStorageのパス
	 */
	@Override
	public StoragePath fetch() {
		
		SdkLog.i(LOG_TAG, "ENTER fetch");
		
		return new StoragePath(StoragePath.StorageType.EXTERNAL, getSdCardPath());
		
	}

	/**
	 * すべてのExternalStorageのパスを取得する。
	 * @return 取得したExternalStorageのパスの一覧
	 */
	@Override
	public List<StoragePath> fetchAll() {
		
		SdkLog.i(LOG_TAG, "ENTER fetchAll");
		
		// Arrays.asList returns a fixed-size list, so callers cannot add or remove entries.
		return Arrays.asList(fetch());
		
	}
	
	/**
	 * EXTERNAL_ALT_STORAGE, EXTERNAL_STORAGE2, EXTERNAL_STORAGEの順で
	 * 環境変数から外部ストレージのパスを取得する。
	 * @return 取得した外部ストレージのパス
	 */
	private String getSdCardPath() {
		String sdcard = System.getenv("EXTERNAL_ALT_STORAGE");
		// An empty value counts as unset and moves the search to the next variable. For example,
		// with EXTERNAL_ALT_STORAGE set to "" and EXTERNAL_STORAGE2 set, the second variable wins.
		if(sdcard == null || sdcard.equals("")) {
			sdcard = System.getenv("EXTERNAL_STORAGE2");
			if (sdcard == null || sdcard.equals("")) {
				// The last fallback is returned exactly as read, so if EXTERNAL_STORAGE is also
				// missing the result is null, and an empty value passes through.
				sdcard = System.getenv("EXTERNAL_STORAGE");
			}
		}
		return sdcard;
	}
	
	/**
	 * コンストラクタ。
	 */
	public ExternalStoragePathFetcherImpl() {
		SdkLog.i(LOG_TAG, "ENTER ExternalStoragePathFetcherImpl");
	}
}
