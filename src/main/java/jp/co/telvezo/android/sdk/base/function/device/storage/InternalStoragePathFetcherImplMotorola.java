/*
 * Supplies the internal storage location for one device family as a single StoragePath of type
 * INTERNAL, taken from the platform's primary shared-storage directory. The two-argument
 * StoragePath constructor marks that storage as both unmountable and formattable.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.Environment;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.device.storage.StoragePath.StorageType;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * 内部ストレージのパスを取得するためのクラス.<br>
 * Motorolaの端末向け.<br>
 *
 */
class InternalStoragePathFetcherImplMotorola implements InternalStoragePathFetcher{

	private static final String LOG_TAG = InternalStoragePathFetcherImplMotorola.class.getName();

	/**
	 * コンストラクタ.
	 */
	public InternalStoragePathFetcherImplMotorola() {
		SdkLog.i(LOG_TAG, "ENTER InternalStoragePathFetcherImplMotorola");
	}
	/**
	 * 内部ストレージのパスを取得.<br>
	 * @return 内部ストレージ情報を格納した{@link StoragePath}.
	 */
	public StoragePath fetch() {
		SdkLog.i(LOG_TAG, "ENTER fetch");
		// Environment.getExternalStorageDirectory gives the primary shared storage, which this
		// class labels INTERNAL; a new StoragePath is built on each call.
		return new StoragePath(StorageType.INTERNAL, Environment.getExternalStorageDirectory().getPath());
	}

	/**
	 * 内部ストレージのパスを取得.<br>
	 * @return 内部ストレージ情報を格納した{@link StoragePath}のリスト.
	 */
	public List<StoragePath> fetchAll() {
		SdkLog.i(LOG_TAG, "ENTER fetchAll");
		// Arrays.asList gives a fixed-size list, so callers cannot add or remove entries; it
		// always holds exactly the one fetch result.
		return Arrays.asList(fetch());
	}

}
