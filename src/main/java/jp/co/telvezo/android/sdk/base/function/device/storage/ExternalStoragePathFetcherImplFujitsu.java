/*
 * Resolves the removable card path for the models the factory groups here by reading Build.MODEL
 * again. A few models read an environment variable, some with extra constructor flags, and the
 * rest share one fixed path. fetchAll wraps the single fetch result in a fixed-size one-element
 * list.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * 外部ストレージ用のパスを取得するFetcher (Fujitsu用)。
 */
class ExternalStoragePathFetcherImplFujitsu implements ExternalStoragePathFetcher {

	/** ログ用タグ */
	private static final String LOG_TAG = ExternalStoragePathFetcherImplFujitsu.class.getName();

	/** 富士通固有のパス */
	private static final String FUJITSU_PATH = "/mnt/sdcard/external_sd";
	
	/** 環境変数：EXTERNAL_SD_STORAGE */
	private static final String ENV_EXTERNAL_SD_STORAGE = "EXTERNAL_SD_STORAGE";
	
	/** 環境変数：SECONDARY_STORAGE */
	private static final String ENV_SECONDARY_STORAGE = "SECONDARY_STORAGE";

	/**
	 * コンストラクタ。
	 */
	public ExternalStoragePathFetcherImplFujitsu() {
		SdkLog.i(LOG_TAG, "ENTER ExternalStoragePathFetcherImplFujitsu");
	}

	/**
	 * ExternalStorageのパスを取得する。
	 * @return ExternalStorageのパス
	 */
	@Override
	public StoragePath fetch() {
		
		SdkLog.i(LOG_TAG, "ENTER fetch");

		StoragePath path = null;

		// The factory routes thirteen model strings here. The branches below handle six of them by
		// name, and the other seven fall through to FUJITSU_PATH, so a model added to the factory
		// group gets the fixed path unless it is also named here.
		String model = Build.MODEL;
		
		// The two four-argument branches below differ only in the last flag. Branches that read an
		// environment variable pass null to StoragePath when that variable is unset.
		if (model.equals("F-02E")) {
			// F-02E は環境変数から取得
			path = new StoragePath(StoragePath.StorageType.EXTERNAL, System.getenv(ENV_EXTERNAL_SD_STORAGE));
			
		} else if (model.equals("FJL22")) {
			// FJL22 は環境変数から取得し、フラグ (false, true) を付ける
			path = new StoragePath(StoragePath.StorageType.EXTERNAL, System.getenv(ENV_EXTERNAL_SD_STORAGE), false, true);
		
		} else if (model.equals("F-06E") || model.equals("FJT21") || model.equals("202F")) {
			// F-06E / FJT21 / 202F は環境変数から取得し、フラグ (false, false) を付ける
			path = new StoragePath(StoragePath.StorageType.EXTERNAL, System.getenv(ENV_EXTERNAL_SD_STORAGE), false, false);
		
		} else if (model.equals("FARTM9334P1")) {
			// FARTM9334P1 は環境変数から取得
			path = new StoragePath(StoragePath.StorageType.EXTERNAL, System.getenv(ENV_SECONDARY_STORAGE));
					
		} else {
			// 上記以外の機種は固定パス
			path = new StoragePath(StoragePath.StorageType.EXTERNAL, FUJITSU_PATH);
		}
		
		// Every branch assigns a new StoragePath, so the returned object itself is never null,
		// even when its path came from an unset variable.
		return path;
		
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
