/*
 * Sends a scan scope to the feature provider. A TmmsScanOption is stored at construction, and
 * execute() converts it to a ScanScope, then calls the provider with the auth cookie and a
 * TmmsError. The original option is logged, then the error status is checked.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.feature.mock;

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
 * スキャン対象ファイルに関して設定を行う拡張機能
 * 
 *
 */
public class ScanOptionSettingMockFeature extends TmmsFeature {
	private static final String FEATURE_ID = "TMMS-IF-6-1-5";
	private static final String FEATURE_NAME = "setScanOption";
	private TmmsScanOption mScanOption;
	
	public ScanOptionSettingMockFeature(TmmsScanOption option) {
		super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));
		mScanOption = option;
	}
	
	/**
	 * Maps TMMS_SCAN_ALL_FILES to ALL_FILES and TMMS_SCAN_ONLY_APKS to ONLY_APK by identity
	 * comparison. Any other value, including null, returns null, and that null is passed to the
	 * provider as is.
	 */
	private ScanScope toScanScope(TmmsScanOption option) throws FatalException {
		if(option == TmmsScanOption.TMMS_SCAN_ALL_FILES){
			return ScanScope.ALL_FILES;
		}
		else if (option == TmmsScanOption.TMMS_SCAN_ONLY_APKS) {
			return ScanScope.ONLY_APK;
		}
		return null;
	}
	@Override
	public void execute() throws FatalException, AuthException {
		TmmsError error = new TmmsError();
		try {
			getFeatureProvider().setScanOption(getAuthCookie(), toScanScope(mScanOption), error);
		}
		catch(RemoteException e) {
			throw new FatalException(e);
		}
		// The message logs the TmmsScanOption, not the converted ScanScope.
		String message = TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName(), null, mScanOption);
		TmmsLogUtil.logFeatureStatus(getFeatureInfo(), message, error);
		TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), error);
	}
}
