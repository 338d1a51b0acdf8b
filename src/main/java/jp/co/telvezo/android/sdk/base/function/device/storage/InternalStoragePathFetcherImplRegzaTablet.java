/*
 * Reports the internal storage location for one tablet line as a single INTERNAL StoragePath. Its
 * path is the EXTERNAL_STORAGE environment variable, and unmount and format are both flagged as
 * not allowed. fetch and fetchAll each build a fresh result through the shared static helper, and
 * fetchAll wraps it in a one-element fixed-size list.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.device.storage.StoragePath.StorageType;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * 内部ストレージのパスを取得するためのクラス.<br>
 * レグザ・タブレット向け.<br>
 *
 */
class InternalStoragePathFetcherImplRegzaTablet implements InternalStoragePathFetcher {

	private static final String LOG_TAG = InternalStoragePathFetcherImplRegzaTablet.class.getName();
	// 内部ストレージの環境変数
	private static final String ENV_EXTERNAL_STORAGE = "EXTERNAL_STORAGE";

	/**
	 * コンストラクタ.
	 */
	public InternalStoragePathFetcherImplRegzaTablet() {
		SdkLog.i(LOG_TAG, "ENTER InternalStoragePathFetcherImplRegzaTablet");
	}

	/**
	 * 内部ストレージのパスを取得.<br>
	 * @return 内部ストレージ情報を格納した{@link StoragePath}.
	 */
	public StoragePath fetch() {
		SdkLog.i(LOG_TAG, "ENTER fetch");
		return getInternalStoragePath();
	}

	/**
	 * 内部ストレージのパスを取得.<br>
	 * @return 内部ストレージ情報を格納した{@link StoragePath}のリスト.
	 */
	public List<StoragePath> fetchAll() {
		SdkLog.i(LOG_TAG, "ENTER fetchAll");
		return Arrays.asList(getInternalStoragePath());
	}

	/**
	 * 内部ストレージのパスを取得.<br>
	 * @return 内部ストレージ情報を格納した{@link StoragePath}.
	 */
	private static final StoragePath getInternalStoragePath() {
		// There is no model check here: the variable is read on every call, and if it is unset,
		// getenv returns null and the path is null.
		return new StoragePath(StorageType.INTERNAL, System
				.getenv(ENV_EXTERNAL_STORAGE), false, false);
	}
}
