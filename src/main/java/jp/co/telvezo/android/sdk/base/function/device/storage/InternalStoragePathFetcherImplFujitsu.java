/*
 * Returns the internal storage path for Fujitsu models in one of two ways. F-02E, F-06E and 202F
 * read the EXTERNAL_STORAGE environment variable and use the four-argument constructor with both
 * flags false. Every other model gets the fixed "/mnt/sdcard" through the two-argument
 * constructor. fetchAll returns that single result in a list.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Fujitsu の内部ストレージのパス取得クラスです。
 *
 */
class InternalStoragePathFetcherImplFujitsu implements InternalStoragePathFetcher {

	private static final String LOG_TAG = InternalStoragePathFetcherImplFujitsu.class.getName();

	private static final String INTERNAL_STORAGE_PATH = "/mnt/sdcard";

	private static final String ENV_EXTERNAL_STORAGE = "EXTERNAL_STORAGE";

	public InternalStoragePathFetcherImplFujitsu() {
		SdkLog.i(LOG_TAG, "ENTER InternalStoragePathFetcherImplFujitsu");
	}

	/* (非 Javadoc)
	 * @see jp.co.telvezo.android.sdk.base.function.device.storage.InternalStoragePathFetcher#fetch()
	 */
	@Override
	public StoragePath fetch() {
		SdkLog.i(LOG_TAG, "ENTER fetch");
		// Build.MODEL is read again here, not taken from the factory, so this check must stay in
		// step with the factory's Fujitsu list.
		String model = Build.MODEL;

		StoragePath path = null;
		// F-02E, F-06E 及び 202F は環境変数から取得
		if (model.equals("F-02E") || model.equals("F-06E")||
				model.equals("202F")) {
			// System.getenv returns null when EXTERNAL_STORAGE is unset, and that null is stored
			// in the StoragePath as is.
			String internalPath = System.getenv(ENV_EXTERNAL_STORAGE);
			path = new StoragePath(StoragePath.StorageType.INTERNAL, internalPath,
					false, false);
		} else {
			// For example, model "T-01D" skips the environment lookup and yields "/mnt/sdcard"
			// with default flags.
			path = new StoragePath(StoragePath.StorageType.INTERNAL, INTERNAL_STORAGE_PATH);
		}

		return path;
	}

	/* (非 Javadoc)
	 * @see jp.co.telvezo.android.sdk.base.function.device.storage.InternalStoragePathFetcher#fetchAll()
	 */
	@Override
	public List<StoragePath> fetchAll() {
		SdkLog.i(LOG_TAG, "ENTER fetchAll");
		return Arrays.asList(this.fetch());
	}

}
