package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.feature;

import android.os.RemoteException;

import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.ScanScope;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.TmmsError;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsFeature;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsFeatureInfo;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsLogUtil;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsScanOption;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsUtil;

/**
 * TMMS-IF-6-1-6: getScanOption()
 * 
 */
public class ScanOptionSettingStatusFeature extends TmmsFeature {

	/**
	 * Feature ID
	 */
	private static final String FEATURE_ID = "TMMS-IF-6-1-6";
	/**
	 * Feature name
	 */
	private static final String FEATURE_NAME = "getScanOption";
	/**
	 * スキャンタイプ
	 */
	private TmmsScanOption mScanOption;

	public ScanOptionSettingStatusFeature() {
		super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));
	}

	/**
	 * @return スキャンタイプ
	 */
	public TmmsScanOption getScanOption() {
		// null until execute() has completed without exception.
		return mScanOption;
	}

	/**
	 * Convert ScanScope to TmmsScanOption.
	 * 
	 * @param scanScope ScanScope
	 * @return TmmsScanOption
	 * @throws FatalException scanScope is not a known scan scope
	 */
	private TmmsScanOption toScanOption(ScanScope scanScope) throws FatalException {
		// A null or unknown scope from TMMS falls through to FatalException.
		if (scanScope == ScanScope.ALL_FILES) {
			return TmmsScanOption.TMMS_SCAN_ALL_FILES;
		} else if (scanScope == ScanScope.ONLY_APK) {
			return TmmsScanOption.TMMS_SCAN_ONLY_APKS;
		}
		throw new FatalException("invalid scan scope");
	}

	@Override
	public void execute() throws FatalException, AuthException {
		ScanScope scope = null;
		TmmsError error = new TmmsError();

		try {
			scope = getFeatureProvider().getScanOption(getAuthCookie(), error);
		} catch (RemoteException e) {
			throw new FatalException(e);
		}

		// The raw scope is logged so that the status is logged and checked before conversion.
		String signature = TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName(),
				String.valueOf(scope));
		TmmsLogUtil.logFeatureStatus(getFeatureInfo(), signature, error);
		TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), error);

		// Assigned only after the fatal check returns.
		mScanOption = toScanOption(scope);
	}
}
