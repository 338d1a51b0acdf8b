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
 * the feature class to get whether uninstall protection is enabled or disabled.
 */
public class UninstallProtectionActivationStatusFeature extends TmmsFeature {
    /**
     * the feature ID of the API
     */
    private static final String FEATURE_ID = "TMMS-IF-7-3";
    /**
     * the name of the feature
     */
    private static final String FEATURE_NAME = "getUninstallProtectionAvailability";

    /**
     * whether uninstall protection is enabled or disabled.
     */
    private boolean mIsEnabled;

    /**
     * constructor
     */
    public UninstallProtectionActivationStatusFeature() {
        super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));
    }

    /**
     * returns whether uninstall protection is enabled or disabled.
     *
     * @return {@code true} if uninstall protection is enabled, {@code false} if not.
     */
    public boolean isEnabled() {
        // Returns false until execute has completed without throwing.
        return mIsEnabled;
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

        boolean isEnabled;
        TmmsError tmmsError = new TmmsError();
        try {
            // The result goes into a local variable first, so a failed call does not overwrite
            // mIsEnabled.
            isEnabled = getFeatureProvider().getUninstallProtectionAvailability(getAuthCookie(),
                tmmsError);
        } catch (RemoteException e) {
            throw new FatalException(e);
        }

        // record a log
        String signature =
            TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName(), isEnabled);
        // The log uses the value the provider returned, even if the status check then fails.
        TmmsLogUtil.logFeatureStatus(getFeatureInfo(), signature, tmmsError);

        TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), tmmsError);

        // Assigned only after the status check passes.
        mIsEnabled = isEnabled;
    }
}
