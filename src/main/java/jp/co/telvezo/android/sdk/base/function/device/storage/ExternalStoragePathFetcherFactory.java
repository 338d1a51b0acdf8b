/*
 * Chooses which ExternalStoragePathFetcher implementation to build from the device model string
 * the platform reports. create compares Build.MODEL against fixed groups of model names in an
 * if-else chain. The first group holding an exact, case-sensitive match decides the class, and
 * each call returns a fresh instance. Models in no group, and the models of one group listed on
 * purpose, raise UnsupportedOperationException instead of yielding a fetcher, so callers must be
 * ready to catch it. Several implementations read Build.MODEL again themselves to pick a path
 * within their group.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.Build;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * 外部ストレージ用のパスを取得するFetcherのFactoryクラス。
 *
 */
public class ExternalStoragePathFetcherFactory {
	
	/** ログ用タグ */
	private static final String LOG_TAG = ExternalStoragePathFetcherFactory.class.getName();
	
	/**
	 * ExternalStorageのパスを取得するFetcherを生成する。<br>
	 * 端末の機種情報をもとに適切なFetcherを生成し返却する。
	 * @return ExternalStorageのパスを取得するFetcher
	 */
	public ExternalStoragePathFetcher create() {
		
		SdkLog.i(LOG_TAG, "ENTER create");
		
		// Every branch that does not throw assigns this, so the null starting value never reaches
		// the return.
		ExternalStoragePathFetcher fetcher = null;
		
		// Read once and reused for every comparison. Matching uses String.equals, so a model
		// string that differs only in case or spacing, for example by a trailing space, matches no
		// group.
		String model = Build.MODEL;
		
		// The API level is logged with the model because some fetchers, such as the one built in
		// the first branch, also branch on SDK_INT. Both values are needed to reproduce which path
		// was chosen.
		SdkLog.i(LOG_TAG, "model=" + model + " API level=" + Build.VERSION.SDK_INT);

		// Groups are tested in order and the chain stops at the first hit. A model name listed in
		// two groups would always get the earlier group's fetcher, so keep each name in exactly
		// one group when adding models.
		if (model.equals("SC-02B")
				|| model.equals("SC-01C")
				|| model.equals("SC-02C")
				|| model.equals("SC-02D")
				|| model.equals("SC-03D")
				|| model.equals("SC-06D")
				|| model.equals("SC-05D")
				|| model.equals("SC-02E")
				|| model.equals("SC-03E")
				|| model.equals("SC-04E")
				|| model.equals("SCL21")
				|| model.equals("SMT-i9100")
				|| model.equals("SCH-I959")
				|| model.equals("GT-I9300")
				|| model.equals("GT-I9505")
				|| model.equals("SM-G900F")
				|| model.equals("SM-N9005"))  {
			
			SdkLog.i(LOG_TAG, "Galaxy model = " + model);
			fetcher = new ExternalStoragePathFetcherImplGalaxy();
			
		} else if (model.equals("A100")
				|| model.equals("A200")
				|| model.equals("A500")
				|| model.equals("A700")) {
			
			SdkLog.i(LOG_TAG, "Iconia model = " + model);
			fetcher = new ExternalStoragePathFetcherImplIconia();
			
		} else if (model.equals("MZ604")) {
			
			// This branch and the next build the same fetcher class and differ only in which model
			// names lead to it.
			SdkLog.i(LOG_TAG, "MOTOROLA model = " + model);
			fetcher = new ExternalStoragePathFetcherImplMotorola();
			
		} else if (model.equals("ISW11M")
				|| model.equals("IS12M")
				|| model.equals("201M")) {
			
			SdkLog.i(LOG_TAG, "MOTOROLA model = " + model);
			fetcher = new ExternalStoragePathFetcherImplMotorola();
			
		} else if (model.equals("TOSHIBA_FOLIO_AND_A")) {
			
			SdkLog.i(LOG_TAG, "TOSHIBA Folio model = " + model);
			fetcher = new ExternalStoragePathFetcherImplFolio();
			
		} else if (model.equals("AT1S0")
				|| model.equals("AT200")
				|| model.equals("AT703")
				|| model.equals("AT830")) {
			
			SdkLog.i(LOG_TAG, "REGZA Tablet model = " + model);
			fetcher = new ExternalStoragePathFetcherImplRegzaTablet();
			
		} else if (model.equals("SO-03D")
				|| model.equals("SO-04D")
				|| model.equals("SO-05D")
				|| model.equals("SO-01E")
				|| model.equals("SO-02E")
				|| model.equals("SO-03E")
				|| model.equals("SO-04E")
				|| model.equals("SO-02F")
				|| model.equals("SO-03F")
				|| model.equals("SO-04F")
				|| model.equals("IS12S")
				|| model.equals("SOL21")
				|| model.equals("SOL22")
				|| model.equals("SOL23")
				|| model.equals("SOL24")
				|| model.equals("SOT21")
				|| model.equals("SOL25")) {
			
			SdkLog.i(LOG_TAG, "Xperia model = " + model);
			fetcher = new ExternalStoragePathFetcherImplXperia();
			 
		} else if (model.equals("JT-H580VT")
				|| model.equals("JT-H581VT")) {
			
			SdkLog.i(LOG_TAG, "Panasonic BizPad model = " + model);
			fetcher = new ExternalStoragePathFetcherImplBizPad();
		
		} else if (model.equals("P-04D")
				|| model.equals("P-08D")
				|| model.equals("P-02E")
				|| model.equals("P-03E")
				|| model.equals("FZ-A1B")
				|| model.equals("JT-B1")
				|| model.equals("FZ-X1")) {
			
			SdkLog.i(LOG_TAG, "Panasonic model = " + model);
			fetcher = new ExternalStoragePathFetcherImplPanasonic();
		
		} else if (model.equals("SH-09D")
				|| model.equals("SH-01E")
				|| model.equals("SH-02E")
				|| model.equals("SH-06E")
				|| model.equals("SH-07E")
				|| model.equals("ISW16SH")
				|| model.equals("SHL21")
				|| model.equals("SHL24")
				|| model.equals("SHT21")
				|| model.equals("SHT22")
				|| model.equals("SBM106SH")
				|| model.equals("SBM206SH")
				|| model.equals("A01SH")
				|| model.equals("JL-T100")) {
			
			SdkLog.i(LOG_TAG, "SHARP model = " + model);
			fetcher = new ExternalStoragePathFetcherImplSharp();
			 
		} else if (model.equals("Sony Tablet S")
				|| model.equals("Sony Tablet P")) {
			
			SdkLog.i(LOG_TAG, "SONY Tablet model = " + model);
			fetcher = new ExternalStoragePathFetcherImplSonyTablet();
			
		} else if (model.equals("ISW13HT")
				|| model.equals("HTC One_M8")) {
			
			SdkLog.i(LOG_TAG, "HTC model = " + model);
			fetcher = new ExternalStoragePathFetcherImplHtc();
			
		} else if (model.equals("ETBW11AA")
				|| model.equals("Slider SL101")
				|| model.equals("TF201")
				|| model.equals("ASUS Pad TF300T")
				|| model.equals("ME301T")) {
			
			SdkLog.i(LOG_TAG, "ASUS model = " + model);
			fetcher = new ExternalStoragePathFetcherImplAsus();
			
		} else if (model.equals("101DL")
				|| model.equals("GS01")) {
			
			SdkLog.i(LOG_TAG, "DELL model = " + model);
			fetcher = new ExternalStoragePathFetcherImplDell();
			
		} else if (model.equals("A01HW")
				|| model.equals("GS03")
				|| model.equals("MediaPad T1 8.0")) {
			
			SdkLog.i(LOG_TAG, "HUAWEI model = " + model);
			fetcher = new ExternalStoragePathFetcherImplHuawei();
			
		} else if (model.equals("F-10D")
				|| model.equals("F-02E")
				|| model.equals("F-03E")
				|| model.equals("F-04E")
				|| model.equals("F-05E")
				|| model.equals("F-06E")
				|| model.equals("T-02D")
				|| model.equals("ISW13F")
				|| model.equals("FJL21")
				|| model.equals("FJT21")
				|| model.equals("FJL22")
				|| model.equals("202F")
				|| model.equals("FARTM9334P1")) {
			
			SdkLog.i(LOG_TAG, "FUJITSU model = " + model);
			fetcher = new ExternalStoragePathFetcherImplFujitsu();
			
		} else if (model.equals("KYY21")
				|| model.equals("KYY22")
				|| model.equals("WX10K")) {
			
			SdkLog.i(LOG_TAG, "KYOCERA model = " + model);
			fetcher = new ExternalStoragePathFetcherImplKyocera();
			
		} else if (model.equals("LT-TLA")
				|| model.equals("NEC-STR")
				|| model.equals("LaVieTab PC-TE510S1")) {
			
			SdkLog.i(LOG_TAG, "NEC model = " + model);
			fetcher = new ExternalStoragePathFetcherImplNec();
			
		} else if (model.equals("L-05D")
				|| model.equals("L-01E")
				|| model.equals("L-05E")
				|| model.equals("LGL21")) {
			
			SdkLog.i(LOG_TAG, "LG model = " + model);
			fetcher = new ExternalStoragePathFetcherImplLg();
			
		} else if (model.equals("Galaxy Nexus")
				|| model.equals("Full AOSP on Maguro")
				|| model.equals("SO-02D")
				|| model.equals("GS02")
				|| model.equals("Nexus 7")
				|| model.equals("L-06D")) {
			
			// These models are matched only to reject them. They end in the same
			// UnsupportedOperationException as an unknown model, and no branch-specific log line
			// is written first.
			throw new UnsupportedOperationException();
			
		} else if (model.equals("K1")) {
			
			SdkLog.i(LOG_TAG, "Lenovo model = " + model);
			fetcher = new ExternalStoragePathFetcherImplLenovo();
			
		} else if (model.equals("PTL21")) {
			
			SdkLog.i(LOG_TAG, "PANTECH model = " + model);
			fetcher = new ExternalStoragePathFetcherImplPantech();
			
		} else if (model.equals("V-T500-J")
				|| model.equals("V-T500-WJ")) {
			
			SdkLog.i(LOG_TAG, "CASIO model = " + model);
			fetcher = new ExternalStoragePathFetcherImplCasio();
			
		} else if (model.equals("TR-10HBT")
				|| model.equals("TR-7U")
				|| model.equals("TR-Q10D")) {
			
			SdkLog.i(LOG_TAG, "WANXIN model = " + model);
			fetcher = new ExternalStoragePathFetcherImplWanxin();
			
		} else {
			// Unknown models also throw rather than getting a default fetcher, so create never
			// returns null. Supporting another device means adding its exact model string to one
			// of the groups above.
			throw new UnsupportedOperationException();
		}
		
		return fetcher;
		
	}
	
}
