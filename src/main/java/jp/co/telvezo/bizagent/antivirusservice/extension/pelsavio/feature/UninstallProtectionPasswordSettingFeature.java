package jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.feature;

import android.os.RemoteException;

import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.TmmsError;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsFeature;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsFeatureInfo;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsLogUtil;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsUtil;

/**
 * the feature class to set uninstall password
 */
public class UninstallProtectionPasswordSettingFeature extends TmmsFeature {
    /**
     * the feature ID of the API
     */
    private static final String FEATURE_ID = "TMMS-IF-7-1";
    /**
     * the name of the feature
     */
    private static final String FEATURE_NAME = "setUninstallPassword";
    /**
     * the expression of password characters
     */
    private static final String PASSWORD_EXPR = "[0-9a-zA-Z]+";
    /**
     * the minimum number of password characters
     */
    private static final int PASSWORD_MIN_LENGTH = 4;
    /**
     * the maximum number of password characters
     */
    private static final int PASSWORD_MAX_LENGTH = 20;

    /**
     * the uninstall password
     */
    private String mPassword;

    /**
     * constructor
     *
     * @param password the uninstall password, use {@code null} to remove password
     * @throws IllegalArgumentException if invalid password is specified.
     */
    public UninstallProtectionPasswordSettingFeature(String password) {
        super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));

        // A null password skips validation and is passed on to remove the password. Only non-null
        // values must meet the rules.
        if (password != null && !isValidPassword(password)) {
            throw new IllegalArgumentException("invalid password");
        }

        mPassword = password;
    }

    /**
     * checks whether the specified password is valid or not.
     *
     * @param password the password
     * @return {@code true} if the password is valid, {@code false} if not.
     */
    private boolean isValidPassword(String password) {
        boolean isValid = false;

        // matches() needs the whole string to fit, so only ASCII letters and digits are allowed,
        // and "+" rejects an empty string.
        if (password.matches(PASSWORD_EXPR)) {
            final int length = password.length();
            // Length must be 4 to 20 inclusive. For example, "ab12" passes, "abc" is too short,
            // and "ab-12" already fails the character rule.
            if (length >= PASSWORD_MIN_LENGTH && length <= PASSWORD_MAX_LENGTH) {
                isValid = true;
            }
        }

        return isValid;
    }

    /**
     * executes the feature.
     *
     * @throws FatalException if a fatal error occurs.
     * @throws AuthException if the authentication process fails.
     */
    @Override
    public void execute()
        throws FatalException, AuthException {

        TmmsError tmmsError = new TmmsError();
        try {
            // tmmsError is handed to the provider and read afterwards for logging and the status
            // check.
            getFeatureProvider().setUninstallPassword(getAuthCookie(), mPassword, tmmsError);
        } catch (RemoteException e) {
            throw new FatalException(e);
        }

        // record a log
        String signature =
            TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName(), null, "****");
        TmmsLogUtil.logFeatureStatus(getFeatureInfo(), signature, tmmsError);

        // Logging happens before this check, so failures are recorded too.
        TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), tmmsError);
    }
}
