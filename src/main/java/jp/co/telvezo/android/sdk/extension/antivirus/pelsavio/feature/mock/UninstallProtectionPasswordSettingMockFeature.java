/*
 * Sends an uninstall-protection password to the feature provider. The password is stored at
 * construction and passed unchanged, with the auth cookie and a TmmsError, when execute() runs.
 * The log shows "****" instead of the password, and the error status is checked after logging.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.feature.mock;

import android.os.RemoteException;

import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.TmmsError;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsFeature;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsFeatureInfo;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsLogUtil;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsUtil;

/**
 * アンインストール保護用パスワードを設定するための拡張機能
 * 
 * 
 */
public class UninstallProtectionPasswordSettingMockFeature extends TmmsFeature {
	private static final String FEATURE_ID = "TMMS-IF-7-1";
	private static final String FEATURE_NAME = "setUninstallPassword";
	private String mPassword;

	/**
	 * No format or length check is made here, so any string, including null or an empty string,
	 * reaches the provider unchanged.
	 */
	public UninstallProtectionPasswordSettingMockFeature(String password) {
		super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));
		mPassword = password;
	}
	
	@Override
	public void execute() throws FatalException, AuthException {
		TmmsError error = new TmmsError();
		try {
			getFeatureProvider().setUninstallPassword(
					getAuthCookie(), mPassword, error);
		} catch (RemoteException e) {
			throw new FatalException(e);
		}
		// The fixed mask "****" is logged in place of mPassword.
		String message = TmmsLogUtil.makeSignature(getFeatureInfo()
				.getFeatureName(), null, "****");
		TmmsLogUtil.logFeatureStatus(getFeatureInfo(), message, error);
		// The check runs after the status is logged, so an error status is recorded before any
		// exception is thrown.
		TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), error);
	}

}
