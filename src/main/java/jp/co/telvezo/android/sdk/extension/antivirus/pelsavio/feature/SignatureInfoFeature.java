/*
 * Reads pattern information from the feature provider and keeps it as a TmmsSignatureInfo for
 * getSignatureInfo. execute calls the provider with the auth cookie and a fresh TmmsError, logs
 * the converted info with the error, lets TmmsUtil throw on a fatal status, and only then stores
 * the info.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.feature;

import android.os.RemoteException;

import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.PatternInfo;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.TmmsError;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsFeature;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsFeatureInfo;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsLogUtil;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsSignatureInfo;
import jp.co.telvezo.android.sdk.extension.antivirus.pelsavio.TmmsUtil;

/**
 * Calls getPatternInfo on the feature provider.
 */
public class SignatureInfoFeature extends TmmsFeature {

    private static final String FEATURE_ID = "TMMS-IF-6-2-1";
    private static final String FEATURE_NAME = "getPatternInfo";

    /**
     * Null until an execute call completes; an execute that throws leaves it unchanged.
     */
    private TmmsSignatureInfo mSignatureInfo;

    public SignatureInfoFeature() {
        super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));
    }

    public TmmsSignatureInfo getSignatureInfo() {
        return mSignatureInfo;
    }

    /**
     * Requires a non-null patternInfo; copies its pattern version and last update time into a new
     * TmmsSignatureInfo.
     */
    private TmmsSignatureInfo makeSignatureInfo(PatternInfo patternInfo) {
        return new TmmsSignatureInfo(patternInfo.mPatternVersion, patternInfo.mLastUpdateTime);
    }

    @Override
    public void execute() throws FatalException, AuthException {
        PatternInfo patternInfo;

        TmmsError error = new TmmsError();
        try {
            patternInfo = getFeatureProvider().getPatternInfo(getAuthCookie(), error);
        } catch (RemoteException e) {
            throw new FatalException(e);
        }

        // The null check lets a missing PatternInfo still be logged, as null, so the status is
        // logged and checked.
        String signature = TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName(),
                patternInfo == null ? null : makeSignatureInfo(patternInfo));
        TmmsLogUtil.logFeatureStatus(getFeatureInfo(), signature, error);

        TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), error);

        mSignatureInfo = makeSignatureInfo(patternInfo);
    }
}
