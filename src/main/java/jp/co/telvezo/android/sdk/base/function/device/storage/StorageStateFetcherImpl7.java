/*
 * Reports storage state through the public Environment.getExternalStorageState call instead of the
 * mount service, so it only describes the primary external storage. fetch rejects any INTERNAL
 * StoragePath with UnsupportedOperationException. For other types it ignores the path string and
 * maps the platform state string to a StorageStatus. Unknown state strings also raise
 * UnsupportedOperationException, unwrapped.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.Environment;

import jp.co.telvezo.android.sdk.base.function.device.storage.StoragePath.StorageType;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * ストレージの状態を取得するためのクラス.<br>
 * 外部ストレージのみ対応.<br> 
 * 
 *
 */
class StorageStateFetcherImpl7 implements StorageStateFetcher {

	/** ログ用TAG. */
	private static final String LOG_TAG = StorageStateFetcherImpl7.class.getName();
	
	/**
	 * コンストラクタ.
	 */
	public StorageStateFetcherImpl7() {
		SdkLog.i(LOG_TAG, "ENTER StorageStateFetcherImpl7");
	}
	
	/**
	 * 指定したパスのストレージの状態を取得する.<br>
	 * @param path {@link StoragePath}.
	 * @return ストレージの状態.
	 */
	public StorageStatus fetch(StoragePath path) {
		SdkLog.i(LOG_TAG, "ENTER fetch");
		
		// Checked before any platform call, so an INTERNAL path never reaches
		// getExternalStorageState. A null path argument throws NullPointerException here.
		if (path.getStorageType() == StorageType.INTERNAL) {
			SdkLog.w(LOG_TAG, "StorageType is INTERNAL");
			throw new UnsupportedOperationException();
		}
		
		// Takes no path argument, so two EXTERNAL StoragePaths with different path strings get the
		// same answer.
		String result = Environment.getExternalStorageState();
		SdkLog.d(LOG_TAG, "getVolumeState result = " + result);
		
		return convertState(result);
	}
	
	/**
	 * stateの文字列を{@link StorageStatus}に変換する.<br>
	 * @param state ストレージの状態を表す文字列.
	 * @return {@link StorageStatus}.
	 */
	private StorageStatus convertState(String state) {
		
		// Same exact-match table as StorageStateFetcherImpl: "mounted" gives MOUNT, "mounted_ro"
		// gives MOUNTED_READ_ONLY. Here the exception for an unknown string reaches the caller as
		// is.
		if (state.equals("mounted")) {
			return StorageStatus.MOUNT;
		} else if (state.equals("unmounted")) {
			return StorageStatus.UNMOUNT;
		} else if (state.equals("bad_removal")) {
			return StorageStatus.BAD_REMOVAL;
		} else if (state.equals("checking")) {
			return StorageStatus.CHECKING;
		} else if (state.equals("mounted_ro")) {
			return StorageStatus.MOUNTED_READ_ONLY;
		} else if (state.equals("nofs")) {
			return StorageStatus.NOFS;
		} else if (state.equals("removed")) {
			return StorageStatus.REMOVED;
		} else if (state.equals("shared")) {
			return StorageStatus.SHARED;
		} else if (state.equals("unmountable")) {
			return StorageStatus.UNMOUNTABLE;
		} else {
			SdkLog.w(LOG_TAG, "Not support status. status = " + state);
			throw new UnsupportedOperationException();
		}
	}
}
