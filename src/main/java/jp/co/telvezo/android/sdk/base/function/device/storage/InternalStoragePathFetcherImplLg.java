/*
 * Builds a StoragePath for LG models from the EXTERNAL_STORAGE environment variable alone, using
 * the four-argument constructor with both flags false. No model check or path API is used here.
 * fetchAll returns that single result in a list.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * LGの内部ストレージのパス取得クラスです。
 *
 */
class InternalStoragePathFetcherImplLg implements InternalStoragePathFetcher {

	private static final String LOG_TAG = InternalStoragePathFetcherImplLg.class.getName();

	private static final String ENV_EXTERNAL_STORAGE = "EXTERNAL_STORAGE";

	public InternalStoragePathFetcherImplLg() {
		SdkLog.i(LOG_TAG, "ENTER InternalStoragePathFetcherImplLg");
	}

	/* (非 Javadoc)
	 * @see jp.co.telvezo.android.sdk.base.function.device.storage.InternalStoragePathFetcher#fetch()
	 */
	@Override
	public StoragePath fetch() {
		SdkLog.i(LOG_TAG, "ENTER fetch");
		// System.getenv returns null if EXTERNAL_STORAGE is not set, and the null is passed into
		// StoragePath unchanged.
		String path = System.getenv(ENV_EXTERNAL_STORAGE);
		return new StoragePath(StoragePath.StorageType.EXTERNAL, path, false, false);
	}

	/* (非 Javadoc)
	 * @see jp.co.telvezo.android.sdk.base.function.device.storage.InternalStoragePathFetcher#fetchAll()
	 */
	@Override
	public List<StoragePath> fetchAll() {
		SdkLog.i(LOG_TAG, "ENTER fetchAll");
		// Fixed-size list of exactly one element.
		return Arrays.asList(this.fetch());
	}

}
