/*
 * Reads removable storage locations from two environment variables, one for each card type. fetch
 * reports only the microSD location, while fetchAll reports both, microSD first and SDHC second.
 * Both methods read the variables again on every call.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * 外部ストレージ用のパスを取得するFetcher (Casio用)。
 */
class ExternalStoragePathFetcherImplCasio implements ExternalStoragePathFetcher {

	/** ログ用タグ */
	private static final String LOG_TAG = ExternalStoragePathFetcherImplCasio.class.getName();

	/** MicroSD用の環境変数 */
	private static final String ENV_MICROSD_STORAGE = "MICROSD_STORAGE";
	
	/** SDHC用の環境変数 */
	private static final String ENV_SDHC_STORAGE = "SDHC_STORAGE";
	
	/**
	 * コンストラクタ。
	 */
	public ExternalStoragePathFetcherImplCasio() {
		SdkLog.i(LOG_TAG, "ENTER ExternalStoragePathFetcherImplCasio");
	}

	/**
	 * ExternalStorageのパスを取得する。
	 * @return ExternalStorageのパス
	 */
	@Override
	public StoragePath fetch() {
		
		SdkLog.i(LOG_TAG, "ENTER fetch");
		
		return getMicroSdPath();
		
	}

	/**
	 * すべてのExternalStorageのパスを取得する。
	 * @return 取得したExternalStorageのパスの一覧
	 */
	@Override
	public List<StoragePath> fetchAll() {
		
		SdkLog.i(LOG_TAG, "ENTER fetchAll");
		
		// The list always has two entries in this order, even when a variable is unset.
		// System.getenv then returns null, and that entry's StoragePath is built with a null path.
		return Arrays.asList(getMicroSdPath(), getSdhcPath());
		
	}
	
	/**
	 * microSDカードのパスを取得する。
	 * @return microSDカードのパス
	 */
	private StoragePath getMicroSdPath() {
		// Unlike the fallback chain in ExternalStoragePathFetcherImpl, there is no empty-string
		// check and no second variable here. The value is used exactly as read.
		String path = System.getenv(ENV_MICROSD_STORAGE);
		return new StoragePath(StoragePath.StorageType.EXTERNAL, path);
	}
	
	/**
	 * SDHCカードのパスを取得する。
	 * @return SDHCカードのパス
	 */
	private StoragePath getSdhcPath() {
		String path = System.getenv(ENV_SDHC_STORAGE);
		return new StoragePath(StoragePath.StorageType.EXTERNAL, path);
	}
	
}
