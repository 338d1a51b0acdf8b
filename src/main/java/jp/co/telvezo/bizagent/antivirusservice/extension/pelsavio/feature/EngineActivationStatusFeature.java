/*
 * Queries whether the antivirus engine is activated and exposes the answer through isEnabled once
 * execute has run. The provider's boolean is logged with its TmmsError, then the fatal check runs,
 * and the value is kept only after that check passes. A RemoteException becomes a FatalException
 * before any logging.
 */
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
 * Gets activation status of antivirus engine.
 */
public class EngineActivationStatusFeature extends TmmsFeature {
    private final static String FEATURE_ID = "TMMS-IF-3-2";
    private final static String FEATURE_NAME = "getActivationInfo";

    private boolean mIsEnabled;

    public EngineActivationStatusFeature() {
        super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));
    }

    /**
     * Reports false until a call to execute has finished without an exception.
     */
    public boolean isEnabled() {
        return mIsEnabled;
    }

    @Override
    public void execute() throws FatalException, AuthException {
        TmmsError tmmsError = new TmmsError();

        // Placeholder only: if getActivationInfo throws, execute exits before this value is logged
        // or stored.
        boolean isEnabled = false;
        try {
            isEnabled = getFeatureProvider().getActivationInfo(getAuthCookie(), tmmsError);
        } catch (RemoteException e) {
            throw new FatalException(e);
        }

        String signature =
                TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName(), isEnabled);
        TmmsLogUtil.logFeatureStatus(getFeatureInfo(), signature, tmmsError);
        TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), tmmsError); // throws exception in case of fatal error

        // Assigned after the check, so on a fatal status the field keeps whatever a previous
        // successful run left.
        mIsEnabled = isEnabled;
    }
}
