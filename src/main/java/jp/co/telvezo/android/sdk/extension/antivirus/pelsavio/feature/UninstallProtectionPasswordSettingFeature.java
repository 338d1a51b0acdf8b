/*
 * Sets the uninstall-protection password through the feature provider, after checking its format
 * in the constructor. The password is validated once, when the object is built, and then stored
 * until execute() sends it along with the auth cookie. The same TmmsError instance is passed to
 * the provider call and then to the logging and status check. A RemoteException from the call
 * becomes a FatalException.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.feature;

import android.os.RemoteException;

import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.TmmsError;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsFeature;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsFeatureInfo;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsLogUtil;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsUtil;

public class UninstallProtectionPasswordSettingFeature extends TmmsFeature {
	private static final String FEATURE_ID = "TMMS-IF-7-1";
	private static final String FEATURE_NAME = "setUninstallPassword";
	private static final int PASSWORD_MIN_LENGTH = 4;
	private static final int PASSWORD_MAX_LENGTH = 20;
	/**
	 * String.matches must match the whole string, so one character outside this class, such as '-'
	 * in "ab-12", makes the password invalid.
	 */
	private static final String PASSWORD_EXPR = "[0-9a-zA-Z]+";
	private String mPassword;
	
	/**
	 * A null password is accepted without validation and passed to the provider as null. Any
	 * non-null password that fails isValidPassword throws IllegalArgumentException.
	 */
	public UninstallProtectionPasswordSettingFeature(String password) {
		super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));
		if(password != null && !isValidPassword(password)) {
			throw new IllegalArgumentException("invalid password");
		}
		mPassword = password;
	}
	
	/**
	 * Checks the allowed characters first, then the length range of 4 to 20 inclusive. For
	 * example, "ab12" has length 4 and passes, "abc" fails on length, and "ab_12" fails on the
	 * character check.
	 */
	private boolean isValidPassword(String password) {
		if(password.matches(PASSWORD_EXPR)) {
			int pwLength = password.length();
			return (pwLength>=PASSWORD_MIN_LENGTH && pwLength<=PASSWORD_MAX_LENGTH);
		}
		return false;
	}

	@Override
	public void execute() throws FatalException, AuthException {
		TmmsError error = new TmmsError();
		try {
			getFeatureProvider().setUninstallPassword(getAuthCookie(), mPassword, error);
		} catch(RemoteException e) {
			throw new FatalException(e);
		}
		// The literal "****" is logged in place of mPassword, so the password text never reaches
		// the log message.
		String message = TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName(), null, "****");
		TmmsLogUtil.logFeatureStatus(getFeatureInfo(), message, error);
		// The status check runs after logging, so an error status is logged before any exception
		// is thrown.
		TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), error);
	}

}
