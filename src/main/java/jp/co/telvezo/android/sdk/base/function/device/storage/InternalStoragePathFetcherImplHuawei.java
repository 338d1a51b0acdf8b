/*
 * Returns the internal storage path for Huawei models. "MediaPad T1 8.0" reads the
 * EXTERNAL_STORAGE environment variable and uses the four-argument constructor with both flags
 * false. Other models get the fixed path "/mnt/sdcard" through the two-argument constructor.
 * fetchAll returns the single result in a list.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Huaweiの内部ストレージのパス取得クラスです。
 *
 */
class InternalStoragePathFetcherImplHuawei implements InternalStoragePathFetcher {

	private static final String LOG_TAG = InternalStoragePathFetcherImplHuawei.class.getName();

	private static final String INTERNAL_STORAGE_PATH = "/mnt/sdcard";

	private static final String ENV_EXTERNAL_STORAGE = "EXTERNAL_STORAGE";

	public InternalStoragePathFetcherImplHuawei() {
		SdkLog.i(LOG_TAG, "ENTER InternalStoragePathFetcherImplHuawei");
	}

	/* (非 Javadoc)
	 * @see jp.co.telvezo.android.sdk.base.function.device.storage.InternalStoragePathFetcher#fetch()
	 */
	@Override
	public StoragePath fetch() {
		SdkLog.i(LOG_TAG, "ENTER fetch");
		StoragePath path = null;
		// Exact match on the full model string, spaces included. "A01HW" and "GS03" go to the else
		// branch.
		if (Build.MODEL.equals("MediaPad T1 8.0")) {
			// MediaPad T1 8.0 は環境変数から取得
			String internalPath = System.getenv(ENV_EXTERNAL_STORAGE);
			// If EXTERNAL_STORAGE is unset, System.getenv yields null, and that is what this
			// StoragePath carries.
			path = new StoragePath(StoragePath.StorageType.INTERNAL, internalPath,
					false, false);
		} else {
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
		// Fixed-size one-element list.
		return Arrays.asList(this.fetch());
	}

}
