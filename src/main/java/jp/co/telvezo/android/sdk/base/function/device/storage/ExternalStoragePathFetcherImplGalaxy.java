/*
 * Resolves the removable card path for the models the factory groups here, mixing fixed paths with
 * environment variables. fetch checks the API level first and only then the model string from
 * Build.MODEL, so the path source depends on both values. fetchAll wraps the single fetch result
 * in a fixed-size one-element list.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * 外部ストレージ用のパスを取得するFetcher (Galaxy用)。
 * OS毎の処理を記述しています。処理の分岐は必要最小限になるようにしてください。
 */
class ExternalStoragePathFetcherImplGalaxy implements ExternalStoragePathFetcher {
	
	/** ログ用タグ */
	private static final String LOG_TAG = ExternalStoragePathFetcherImplGalaxy.class.getName();

	/** Galaxy Note機種のパス */
	private static final String GALAXY_NOTE_PATH = "/mnt/sdcard/external_sd";
	
	/** Galaxy Note II機種のパス */
	private static final String GALAXY_NOTE_II_PATH = "/storage/extSdCard";
	
	/** Galaxy S III機種のパス */
	private static final String GALAXY_S_III_PATH = "/mnt/extSdCard";
	
	/** Galaxy Tab 7.0 Plus(SC-02D)のパス */
	private static final String GALAXY_TAB_7_0_PLUS_PATH = "/mnt/sdcard/extStorages/SdCard";
	
	/** 環境変数：EXTERNAL_STORAGE */
	private static final String ENV_EXTERNAL_STORAGE = "EXTERNAL_STORAGE";
	
	/** 環境変数：EXTERNAL_STORAGE2 */
	private static final String ENV_EXTERNAL_STORAGE2 = "EXTERNAL_STORAGE2";
	
	/** 環境変数：EXTERNAL_STORAGE_DOCOMO */
	private static final String ENV_EXTERNAL_STORAGE_DOCOMO = "EXTERNAL_STORAGE_DOCOMO";
	
	/** 環境変数：SECONDARY_STORAGE */
	private static final String ENV_SECONDARY_STORAGE = "SECONDARY_STORAGE";
	
	/**
	 * コンストラクタ。
	 */
	public ExternalStoragePathFetcherImplGalaxy() {
		SdkLog.i(LOG_TAG, "ENTER ExternalStoragePathFetcherImplGalaxy");
	}

	/**
	 * ExternalStorageのパスを取得する。
	 * @return ExternalStorageのパス
	 */
	@Override
	public StoragePath fetch() {
		
		SdkLog.i(LOG_TAG, "ENTER fetch");

		String path = null;

		String model = Build.MODEL;

		// This test runs before any model test. On API level 10 (GINGERBREAD_MR1) every model
		// reads EXTERNAL_STORAGE2, even one that would otherwise get a fixed path below. For
		// example, the model given GALAXY_TAB_7_0_PLUS_PATH gets the variable instead at that
		// level.
		if (getApiLevel() == Build.VERSION_CODES.GINGERBREAD_MR1) {

			// SDカードのマウントポイントは環境変数から取得
			path = System.getenv(ENV_EXTERNAL_STORAGE2);

		} else if (model.equals("SC-02D")) {
			path = GALAXY_TAB_7_0_PLUS_PATH;

		} else if (model.equals("SC-05D") || model.equals("SC-02C")) {
			path = GALAXY_NOTE_PATH;
			
		} else if (model.equals("SC-03D")) {
			// SDカードのマウントポイントは環境変数から取得
			path = System.getenv(ENV_EXTERNAL_STORAGE2);
					
		} else if (model.equals("SC-06D") || model.equals("SCL21")) {
			path = GALAXY_S_III_PATH;
			
		} else if (model.equals("SC-02E") || model.equals("SC-03E") || model.equals("GT-I9300")) {
			path = GALAXY_NOTE_II_PATH;

		} else if (model.equals("SC-04E")) {
			// SDカードのマウントポイントは環境変数から取得
			path = System.getenv(ENV_EXTERNAL_STORAGE_DOCOMO);

		} else if (model.equals("SCH-I959") ||
				model.equals("GT-I9505") || model.equals("SM-G900F") || model.equals("SM-N9005")) {
			// SDカードのマウントポイントは環境変数から取得
			path = System.getenv(ENV_SECONDARY_STORAGE);

		} else {
			// SDカードのマウントポイントは環境変数から取得
			path = System.getenv(ENV_EXTERNAL_STORAGE);
		}
		
		// Models the factory routes here that match no branch above fall to EXTERNAL_STORAGE. In
		// every environment branch, an unset variable leaves path null, and that null is passed to
		// StoragePath unchanged.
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
	
	/**
	 * OSのAPIレベルを取得する。
	 * @return OSのAPIレベル
	 */
	private int getApiLevel() {
		// Reads SDK_INT on each call without caching it, and the value decides the first branch of
		// fetch.
		return android.os.Build.VERSION.SDK_INT;
	}
	
}
