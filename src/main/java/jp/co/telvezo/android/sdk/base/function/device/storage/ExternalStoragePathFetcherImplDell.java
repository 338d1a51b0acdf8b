/*
 * Picks one of two fixed external storage paths by reading Build.MODEL again, for the two models
 * the factory routes to this class. fetchAll wraps the single fetch result in a fixed-size
 * one-element list.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * 外部ストレージ用のパスを取得するFetcher (Dell用)。
 */
class ExternalStoragePathFetcherImplDell implements ExternalStoragePathFetcher {

	/** ログ用タグ */
	private static final String LOG_TAG = ExternalStoragePathFetcherImplDell.class.getName();
	
	/** 101DLのパス */
	private static final String STREAK_PRO_101DL = "/mnt/sdcard/external_sd";
	
	/** GS01のパス */
	private static final String STREAK_PRO_GS01 = "/mnt/sdcard/sdcard2";
	
	/**
	 * コンストラクタ。
	 */
	public ExternalStoragePathFetcherImplDell() {
		SdkLog.i(LOG_TAG, "ENTER ExternalStoragePathFetcherImplDell");
	}

	/**
	 * ExternalStorageのパスを取得する。
	 * @return ExternalStorageのパス
	 */
	@Override
	public StoragePath fetch() {
		
		SdkLog.i(LOG_TAG, "ENTER fetch");
		
		String path = null;
		
		// Only an exact match on the single model string tested below selects STREAK_PRO_GS01.
		// Every other model, including any model later added to this group in the factory, gets
		// STREAK_PRO_101DL.
		String model = Build.MODEL;
		if (model.equals("GS01")) {
			path = STREAK_PRO_GS01;
		} else {
			path = STREAK_PRO_101DL;
		}
		
		return new StoragePath(StoragePath.StorageType.EXTERNAL, path);
		
	}

	/**
	 * すべてのExternalStorageのパスを取得する。
	 * @return 取得したExternalStorageのパスの一覧
	 */
	@Override
	public List<StoragePath> fetchAll() {
		
		SdkLog.i(LOG_TAG, "ENTER fetchAll");
		
		return Arrays.asList(fetch());
		
	}
	
}
