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
 * the class to set whether schedule update is enabled or disabled.
 */
public class ScheduleUpdateActivationFeature extends TmmsFeature {
    /**
     * the feature ID of the API
     */
    private static final String FEATURE_ID = "TMMS-IF-6-2-2";
    /**
     * the name of the feature
     */
    private static final String FEATURE_NAME = "setScheduleUpdateAvailability";

    /**
     * whether schedule update is enabled or disabled
     */
    private boolean mIsEnabled;

    /**
     * constructor
     *
     * @param isEnabled whether schedule update is enabled or disabled
     */
    public ScheduleUpdateActivationFeature(boolean isEnabled) {
        // The flag is stored as given and only sent to the provider when execute runs.
        super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));

        mIsEnabled = isEnabled;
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
            getFeatureProvider().setScheduleUpdateAvailability(
                getAuthCookie(), mIsEnabled, tmmsError);
        } catch (RemoteException e) {
            // Binder failures are reported as FatalException, so callers only see FatalException
            // or AuthException.
            throw new FatalException(e);
        }

        // record a log
        String signature =
            TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName(), null, mIsEnabled);
        // The log is written before the status check, so it is recorded even when that check
        // throws.
        TmmsLogUtil.logFeatureStatus(getFeatureInfo(), signature, tmmsError);

        TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), tmmsError);
    }
}
