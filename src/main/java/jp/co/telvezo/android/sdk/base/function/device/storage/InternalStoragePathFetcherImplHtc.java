/*
 * Returns the internal storage path for HTC models from Environment.getExternalStorageDirectory.
 * It uses the two-argument StoragePath constructor, so the two flags keep StoragePath's defaults.
 * fetchAll returns that one path in a fixed-size single-element list.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.Environment;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * HTCの内部ストレージのパス取得クラスです。
 *
 */
class InternalStoragePathFetcherImplHtc implements InternalStoragePathFetcher {

	private static final String LOG_TAG = InternalStoragePathFetcherImplHtc.class.getName();

	public InternalStoragePathFetcherImplHtc() {
		SdkLog.i(LOG_TAG, "ENTER InternalStoragePathFetcherImplHtc");
	}

	/* (非 Javadoc)
	 * @see jp.co.telvezo.android.sdk.base.function.device.storage.InternalStoragePathFetcher#fetch()
	 */
	@Override
	public StoragePath fetch() {
		SdkLog.i(LOG_TAG, "ENTER fetch");
		// HTCは他の端末と同様の方法で内部ストレージと外部ストレージを判断可能
		String path = Environment.getExternalStorageDirectory().getPath();
		// No model check is made. Every device routed here by the factory gets the same source.
		return new StoragePath(StoragePath.StorageType.INTERNAL, path);
	}

	/* (非 Javadoc)
	 * @see jp.co.telvezo.android.sdk.base.function.device.storage.InternalStoragePathFetcher#fetchAll()
	 */
	@Override
	public List<StoragePath> fetchAll() {
		SdkLog.i(LOG_TAG, "ENTER fetchAll");
		// Always one element, produced by fetch.
		return Arrays.asList(this.fetch());
	}

}
