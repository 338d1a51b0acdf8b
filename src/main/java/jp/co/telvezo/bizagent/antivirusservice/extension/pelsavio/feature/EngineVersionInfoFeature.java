/*
 * Gathers version data for the antivirus engine app from two sources: the getAppVersion string
 * from the provider, and the version name and code read through getPackageConnection. execute
 * calls the provider first, logs its string with the TmmsError, runs the fatal check, and only
 * then reads the package values. Until a run completes without an exception, the getters therefore
 * return null and 0.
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
 * Gets antivirus engine app version information.
 */
public class EngineVersionInfoFeature extends TmmsFeature {
    private final static String FEATURE_ID = "TMMS-IF-1";
    private final static String FEATURE_NAME = "getAppVersion";

    private String mVersionName; // version name in Android app version
    private int mVersionCode;    // version code in Android app version
    /**
     * Taken from the provider call, unlike mVersionName, which comes from the package data.
     */
    private String mSpecificVersionName; // version string reported by the antivirus engine

    public EngineVersionInfoFeature() {
        super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));
    }

    /**
     * Returns the package version name, not the string the engine reported.
     */
    public String getVersionName() {
        return mVersionName;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    @Override
    public void execute() throws FatalException, AuthException {
        TmmsError tmmsError = new TmmsError();

        String specificVersionName = null;
        try {
            specificVersionName = getFeatureProvider().getAppVersion(getAuthCookie(), tmmsError);
        } catch (RemoteException e) {
            throw new FatalException(e);
        }

        String signature =
                TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName(), specificVersionName);
        TmmsLogUtil.logFeatureStatus(getFeatureInfo(), signature, tmmsError);
        // If this throws, none of the three fields below are written, so they keep the results of
        // the last successful run.
        TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), tmmsError);

        mSpecificVersionName = specificVersionName;
        mVersionName = getPackageConnection().getVersionName();
        mVersionCode = getPackageConnection().getVersionCode();
    }
}
