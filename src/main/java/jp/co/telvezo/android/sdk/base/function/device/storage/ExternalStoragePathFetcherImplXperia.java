/*
 * Chooses an external storage path for Xperia devices by exact match on Build.MODEL and wraps it
 * as one EXTERNAL StoragePath. fetch picks one of three sources: a fixed path constant, the
 * SECONDARY_STORAGE environment variable, or a default constant. fetchAll only calls fetch and
 * returns its single result.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * 外部ストレージのパスを取得します。
 */
class ExternalStoragePathFetcherImplXperia implements ExternalStoragePathFetcher {

	private static final String LOG_TAG = ExternalStoragePathFetcherImplXperia.class.getName();

	// 外部ストレージの環境変数名
	private static final String ENV_SECONDARY_STORAGE = "SECONDARY_STORAGE";

	// XperiaのICS端末のパス
	private static final String XPERIA_ICS_PATH = "/mnt/extSdCard";

	// AcroHDの外部ストレージのパス
	private static final String XPERIA_ACRO_HD_SDCARD_PATH_DOCOMO
	= "/mnt/sdcard/external_sd";
	private static final String XPERIA_ACRO_HD_SDCARD_PATH_AU = "/mnt/ext_card";

	public ExternalStoragePathFetcherImplXperia() {
		SdkLog.i(LOG_TAG, "ENTER ExternalStoragePathFetcherImplXperia");
	}

	/* (非 Javadoc)
	 * @see jp.co.telvezo.android.sdk.base.function.device.storage.ExternalStoragePathFetcher#fetch()
	 */
	@Override
	public StoragePath fetch() {
		SdkLog.i(LOG_TAG, "ENTER fetch");
		// The model is compared with String.equals, so a name must match exactly, including case.
		// Any model not listed, for example "SO-02D", falls through to the default path.
		String model = Build.MODEL;

		String path;
		if (model.equals("IS12S")) {
			path = XPERIA_ACRO_HD_SDCARD_PATH_AU;
		} else if (model.equals("SO-01E")) {
			path = XPERIA_ICS_PATH;
		} else if (model.equals("SOL21")) {
			// System.getenv returns null when SECONDARY_STORAGE is unset, and that null reaches
			// the StoragePath constructor unchanged. The grouped branch below reads the same
			// variable.
			path = System.getenv(ENV_SECONDARY_STORAGE);
		} else if (model.equals("SO-02E") || model.equals("SO-03E") ||
				model.equals("SO-04E") || model.equals("SO-02F") ||
				model.equals("SO-03F") || model.equals("SO-04F") ||
				model.equals("SOL22") || model.equals("SOL23") ||
				model.equals("SOL24") || model.equals("SOT21") ||
				model.equals("SOL25")) {
			path = System.getenv(ENV_SECONDARY_STORAGE);
		} else {
			// Reached by every model not named above.
			path = XPERIA_ACRO_HD_SDCARD_PATH_DOCOMO;
		}

		return new StoragePath(StoragePath.StorageType.EXTERNAL, path);
	}

	/* (非 Javadoc)
	 * @see jp.co.telvezo.android.sdk.base.function.device.storage.ExternalStoragePathFetcher#fetchAll()
	 */
	@Override
	public List<StoragePath> fetchAll() {
		SdkLog.i(LOG_TAG, "ENTER fetchAll");
		// Arrays.asList gives a fixed-size list holding exactly one element, so callers cannot add
		// or remove entries.
		return Arrays.asList(this.fetch());
	}

}
