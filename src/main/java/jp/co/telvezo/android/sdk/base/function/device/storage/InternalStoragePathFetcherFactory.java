/*
 * Picks an InternalStoragePathFetcher implementation from the device model string, one class per
 * maker group. create reads the model once through getModel and logs it with the API level. It
 * then walks an if/else chain of exact model lists, and the first matching group decides which
 * class is instantiated. SC-05D and every model outside the lists cause
 * UnsupportedOperationException, so callers must catch it and use another way to find the path.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.Build;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * 内部ストレージのパス取得クラスの生成クラス
 *（標準APIから取得できない端末への対応用）
 *
 */
public class InternalStoragePathFetcherFactory {

	private static final String LOG_TAG = InternalStoragePathFetcherFactory.class.getName();

	public InternalStoragePathFetcherFactory() {
	}

	/**
	 * Each call builds a new fetcher, and nothing is cached between calls. For example, model
	 * "F-02E" matches the Fujitsu list and returns InternalStoragePathFetcherImplFujitsu. That
	 * class's fetch checks the same model again and reads EXTERNAL_STORAGE.
	 */
	public InternalStoragePathFetcher create() throws UnsupportedOperationException {
		SdkLog.i(LOG_TAG, "ENTER create");

		String model = getModel();
		// The API level is only logged and plays no part in the choice.
		SdkLog.i(LOG_TAG, "model=" + model +
				" API level=" + Build.VERSION.SDK_INT);

		InternalStoragePathFetcher fetcher;

		// クラスの生成
		if (model.equals("SC-02B") || model.equals("SC-01C") ||
				model.equals("SC-02C") || model.equals("SC-02D") ||
				model.equals("SC-03D") || model.equals("Galaxy Nexus") ||
				model.equals("SC-06D") || model.equals("SC-02E") ||
				model.equals("SC-04E") || model.equals("ISW11SC") ||
				model.equals("SMT-i9100") || model.equals("SCH-I959") ||
				model.equals("Full AOSP on Maguro")) {
				SdkLog.i(LOG_TAG, "Galaxy model = " + model);
				fetcher = new InternalStoragePathFetcherImplGalaxy();
		} else if (model.equals("SC-05D")) {
			SdkLog.i(LOG_TAG, "Galaxy model = " + model);
			throw new UnsupportedOperationException();
		} else if (model.equals("MZ604") ||
				model.equals("ISW11M") ||
				model.equals("IS12M")) {
			SdkLog.i(LOG_TAG, "MOTOROLLA model = " + model);
			fetcher = new InternalStoragePathFetcherImplMotorola();
		}
		else if (model.equals("JT-H580VT") ||
				model.equals("JT-H581VT")) {
			SdkLog.i(LOG_TAG, "BizPad model = " + model);
			fetcher = new InternalStoragePathFetcherImplBizPad();
		}
		// パナソニック　TOUGHPAD FZ-A1Bへの対応
		else if (model.equals("P-03E") ||
				model.equals("FZ-A1B")) {
			SdkLog.i(LOG_TAG, "Panasonic model = " + model);
			fetcher = new InternalStoragePathFetcherImplPanasonic();
		}
		else if (model.equals("SH-09D") ||
				model.equals("SH-01E") ||
				model.equals("SH-02E") ||
				model.equals("SH-06E") ||
				model.equals("SH-07E") ||
				model.equals("ISW16SH") ||
				model.equals("SHL21") ||
				model.equals("SHL24") ||
				model.equals("SHT21") ||
				model.equals("SHT22") ||
				model.equals("SBM106SH") ||
				model.equals("SBM206SH") ||
				model.equals("A01SH")) {
			SdkLog.i(LOG_TAG, "SHARP model = " + model);
			fetcher = new InternalStoragePathFetcherImplSharp();
		} else if (model.equals("Sony Tablet S")) {
			SdkLog.i(LOG_TAG, "Sony Tablet model = " + model);
			fetcher = new InternalStoragePathFetcherImplSonyTablet();
		}
		else if (model.equals("N-04D") || model.equals("N-06D")) {
			SdkLog.i(LOG_TAG, "MEDIAS TAB model = " + model);
			fetcher = new InternalStoragePathFetcherImplMedias();
		}
		else if (model.equals("SO-02D") || model.equals("SO-03D") ||
				model.equals("SO-04D") || model.equals("SO-05D") ||
				model.equals("SO-01E") || model.equals("SO-02E") ||
				model.equals("SO-03E") || model.equals("SO-04E") ||
				model.equals("IS12S") || model.equals("SOL21") ||
				model.equals("SOL22") || model.equals("SOL24")) {
			SdkLog.i(LOG_TAG, "XPERIA model = " + model);
			fetcher = new InternalStoragePathFetcherImplXperia();
		}
		else if (model.equals("ISW13HT")) {
			SdkLog.i(LOG_TAG, "HTC model = " + model);
			fetcher = new InternalStoragePathFetcherImplHtc();
		}
		else if (model.equals("ETBW11AA") || model.equals("Slider SL101") ||
				model.equals("ASUS Pad TF300T") || model.equals("ME301T")) {
			SdkLog.i(LOG_TAG, "ASUS model = " + model);
			fetcher = new InternalStoragePathFetcherImplAsus();
		}
		else if (model.equals("101DL") || model.equals("GS01")) {
			SdkLog.i(LOG_TAG, "DELL model = " + model);
			fetcher = new InternalStoragePathFetcherImplDell();
		}
		else if (model.equals("A01HW") || model.equals("GS03") || model.equals("MediaPad T1 8.0")) {
			SdkLog.i(LOG_TAG, "HUAWEI model = " + model);
			fetcher = new InternalStoragePathFetcherImplHuawei();
		}
		else if (model.equals("T-01D") || model.equals("F-05D") ||
				model.equals("F-02E") || model.equals("F-03E") ||
				model.equals("F-04E") || model.equals("F-06E") ||
				model.equals("ISW11F") || model.equals("202F") ||
				model.equals("FAR7")) {
			SdkLog.i(LOG_TAG, "FUJITSU model = " + model);
			fetcher = new InternalStoragePathFetcherImplFujitsu();
		}
		else if ( model.equals("KYY21") || model.equals("KYY22") ||
				model.equals("WX10K")){
			SdkLog.i(LOG_TAG, "KYOCERA model = " + model);
			fetcher = new InternalStoragePathFetcherImplKyocera();
		}
		else if ( model.equals("L-05D") ||
				model.equals("L-01E") ||
				model.equals("L-05E")){
			SdkLog.i(LOG_TAG, "LG model = " + model);
			fetcher = new InternalStoragePathFetcherImplLg();
		}
		else if (model.equals("V-T500-J") || model.equals("V-T500-WJ")) {
			SdkLog.i(LOG_TAG, "CASIO model = " + model);
			fetcher = new InternalStoragePathFetcherImplCasio();
		}
		else if (model.equals("TR-10HBT") ||
				model.equals("TR-7U") ||
				model.equals("TR-Q10D")) {
			SdkLog.i(LOG_TAG, "WANXIN model = " + model);
			fetcher = new InternalStoragePathFetcherImplWanxin();
		}
		else {
			SdkLog.i(LOG_TAG, "Common model = " + model);
			throw new UnsupportedOperationException();
		}
		return fetcher;
	}

	/**
	 * This is the only place the model string is read. create calls it once and reuses the result
	 * for every comparison.
	 */
	private String getModel() {
		return Build.MODEL;
	}
}
