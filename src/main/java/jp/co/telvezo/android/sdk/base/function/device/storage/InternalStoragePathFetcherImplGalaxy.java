/*
 * Returns the internal storage path for Galaxy-family models. SC-04E and SCH-I959 take the path
 * from the EXTERNAL_STORAGE environment variable and return early with both flags false. All other
 * models use Environment.getExternalStorageDirectory with the two-argument constructor's default
 * flags. fetchAll wraps the single result in a list.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.Build;
import android.os.Environment;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Galaxyの内部ストレージのパス取得クラスです。
 *
 */
class InternalStoragePathFetcherImplGalaxy implements InternalStoragePathFetcher {

	private static final String LOG_TAG = InternalStoragePathFetcherImplGalaxy.class.getName();

	private static final String ENV_EXTERNAL_STORAGE = "EXTERNAL_STORAGE";

	public InternalStoragePathFetcherImplGalaxy() {
		SdkLog.i(LOG_TAG, "ENTER InternalStoragePathFetcherImplGalaxy");
	}

	/* (非 Javadoc)
	 * @see jp.co.telvezo.android.sdk.base.function.device.storage.InternalStoragePathFetcher#fetch()
	 */
	@Override
	public StoragePath fetch() {
		SdkLog.i(LOG_TAG, "ENTER fetch");
		String path;
		String model = Build.MODEL;

		// Exact, case-sensitive model match. These two names must also appear in the factory's
		// Galaxy list for this branch to be reachable.
		if (model.equals("SC-04E") || model.equals("SCH-I959")) {
			// A null from System.getenv, when the variable is unset, is passed to StoragePath
			// unchanged.
			String internalPath = System.getenv(ENV_EXTERNAL_STORAGE);
			path = internalPath;
			// The early return keeps these models away from the two-argument constructor used at
			// the end of the method.
			return new StoragePath(StoragePath.StorageType.INTERNAL, path,
					false, false);
		} else {
			path = Environment.getExternalStorageDirectory().getPath();
		}

		// Only models other than SC-04E and SCH-I959 reach this point.
		return new StoragePath(StoragePath.StorageType.INTERNAL, path);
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
