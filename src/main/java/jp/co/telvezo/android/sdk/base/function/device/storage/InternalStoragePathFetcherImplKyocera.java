/*
 * Returns the internal storage path for the KYOCERA models the factory selects. The path is read
 * from Environment.getExternalStorageDirectory and wrapped as an INTERNAL StoragePath with both
 * flags set to false through the four-argument constructor. fetchAll returns that single path as a
 * one-element list.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.Environment;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * KYOCERAの内部ストレージのパス取得クラスです。
 *
 */
public class InternalStoragePathFetcherImplKyocera implements InternalStoragePathFetcher {

	private static final String LOG_TAG = InternalStoragePathFetcherImplKyocera.class.getName();

	public InternalStoragePathFetcherImplKyocera() {
		SdkLog.i(LOG_TAG, "ENTER InternalStoragePathFetcherImplKyocera");
	}

	/* (非 Javadoc)
	 * @see jp.co.telvezo.android.sdk.base.function.device.storage.InternalStoragePathFetcher#fetch()
	 */
	@Override
	public StoragePath fetch() {
		SdkLog.i(LOG_TAG, "ENTER fetch");
		// Read on each call, with no model check and no caching.
		String path = Environment.getExternalStorageDirectory().getPath();
		return new StoragePath(StoragePath.StorageType.INTERNAL, path,
				false, false);
	}

	/* (非 Javadoc)
	 * @see jp.co.telvezo.android.sdk.base.function.device.storage.InternalStoragePathFetcher#fetchAll()
	 */
	@Override
	public List<StoragePath> fetchAll() {
		SdkLog.i(LOG_TAG, "ENTER fetchAll");
		// Fixed-size list built from one fetch call.
		return Arrays.asList(this.fetch());
	}
}
