package jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.feature;

import android.os.RemoteException;

import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.PatternInfo;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.TmmsError;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsFeature;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsFeatureInfo;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsLogUtil;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsSignatureInfo;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsUtil;

/**
 * the feature class that provides signature information of the antivirus product.
 */
public class SignatureInfoFeature extends TmmsFeature {
    /**
     * the feature ID of the API
     */
    private static final String FEATURE_ID = "TMMS-IF-6-2-1";
    /**
     * the name of the feature
     */
    private static final String FEATURE_NAME = "getPatternInfo";

    /**
     * the signature information
     */
    private TmmsSignatureInfo mSignatureInfo;

    /**
     * constructor
     */
    public SignatureInfoFeature() {
        super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));
    }

    /**
     * gets signature information
     *
     * @return the signature information of the antivirus product.
     */
    public TmmsSignatureInfo getSignatureInfo() {
        // Returns null until execute has completed without throwing.
        return mSignatureInfo;
    }

    /**
     * makes a {@link TmmsSignatureInfo} object from a {@link PatternInfo} object.
     *
     * @param patternInfo a {@link PatternInfo} object
     * @return a {@link TmmsSignatureInfo} object
     */
    private TmmsSignatureInfo makeSignatureInfo(PatternInfo patternInfo) {
        // Copies only the pattern version and the last update time from the provider's result.
        return new TmmsSignatureInfo(patternInfo.mPatternVersion, patternInfo.mLastUpdateTime);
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
        PatternInfo patternInfo;
        try {
            // tmmsError is handed to the provider and read afterwards for logging and the status
            // check.
            patternInfo = getFeatureProvider().getPatternInfo(getAuthCookie(), tmmsError);
        } catch (RemoteException e) {
            throw new FatalException(e);
        }

        // record a log
        String signature = TmmsLogUtil.makeSignature(
            getFeatureInfo().getFeatureName(),
            patternInfo == null ? null : makeSignatureInfo(patternInfo));
        // The log is written before the status check, so it is recorded even when that check
        // throws.
        TmmsLogUtil.logFeatureStatus(getFeatureInfo(), signature, tmmsError);

        TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), tmmsError);

        // The result is stored only after the status check passes, so a failed call leaves the
        // previous value in place. This is a separate object from the one built for the log.
        mSignatureInfo = makeSignatureInfo(patternInfo);
    }
}
