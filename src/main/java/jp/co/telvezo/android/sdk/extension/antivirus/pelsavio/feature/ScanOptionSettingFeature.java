/*
 * Sends a scan scope to the feature provider. The constructor takes a non-null scan option;
 * execute converts it to the provider's ScanScope, makes the remote call, logs the status with the
 * original option and runs the shared fatal check.
 */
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
 * TMMS-IF-6-1-5: setScanOption()
 * 
 */
public class ScanOptionSettingFeature extends TmmsFeature {

	/**
	 * Feature ID
	 */
	private static final String FEATURE_ID = "TMMS-IF-6-1-5";
	/**
	 * Feature name
	 */
	private static final String FEATURE_NAME = "setScanOption";

	/**
	 * スキャンタイプ
	 */
	private TmmsScanOption mScanOption;

	/**
	 * @param scanOption スキャンタイプ
	 * @throws IllegalArgumentException scanOption is null
	 */
	public ScanOptionSettingFeature(TmmsScanOption scanOption) {
		super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));
		// Checked after super because the superclass call must come first; a null option fails at
		// construction instead of inside execute.
		if (scanOption == null) {
			throw new IllegalArgumentException("scanOption is null");
		}
		mScanOption = scanOption;
	}

	/**
	 * Convert TmmsScanOption to ScanScope.
	 * 
	 * @param option TmmsScanOption
	 * @return ScanScope
	 * @throws FatalException option is not a known scan option
	 */
	private ScanScope toScanScope(TmmsScanOption option) throws FatalException {
		// Exactly two options are mapped, e.g. TMMS_SCAN_ONLY_APKS becomes ONLY_APK; any value
		// other than these two throws FatalException.
		if (option == TmmsScanOption.TMMS_SCAN_ALL_FILES) {
			return ScanScope.ALL_FILES;
		} else if (option == TmmsScanOption.TMMS_SCAN_ONLY_APKS) {
			return ScanScope.ONLY_APK;
		}
		throw new FatalException("invalid scan scope");
	}

	@Override
	public void execute() throws FatalException, AuthException {
		TmmsError error = new TmmsError();

		try {
			// toScanScope runs before the remote call, so an unmapped option throws FatalException
			// without contacting the provider and without logging.
			getFeatureProvider().setScanOption(getAuthCookie(), toScanScope(mScanOption), error);
		} catch (RemoteException e) {
			throw new FatalException(e);
		}
		
		String signature = TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName(), null,
				mScanOption);
		TmmsLogUtil.logFeatureStatus(getFeatureInfo(), signature, error);
		TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), error);
	}

}
