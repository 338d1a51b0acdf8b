/*
 * Reads whether the engine currently has device administrator registered and keeps the answer for
 * isRegistered. execute must run first: it fetches the value through the provider, logs it with
 * its TmmsError, and copies it into the field only after the fatal check passes.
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

public class DeviceAdminSettingStatusFeature extends TmmsFeature {
    private final static String FEATURE_ID = "TMMS-IF-7-5";
    private final static String FEATURE_NAME = "getDeviceAdminAvailability";

    private boolean mIsRegistered; // true if device administrator is registered

    public DeviceAdminSettingStatusFeature() {
        super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));
    }

    /**
     * Returns false until execute has completed once without throwing, since the field is written
     * only on that path.
     */
    public boolean isRegistered() {
        return mIsRegistered;
    }

    @Override
    public void execute() throws FatalException, AuthException {
        TmmsError tmmsError = new TmmsError();

        // This default is used only if the remote call throws, and then execute leaves by
        // exception, so the value is never stored.
        boolean isEnabled = false;
        try {
            isEnabled = getFeatureProvider().getDeviceAdminAvailability(getAuthCookie(), tmmsError);
        } catch (RemoteException e) {
            throw new FatalException(e);
        }

        String signature =
                TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName(), isEnabled);
        TmmsLogUtil.logFeatureStatus(getFeatureInfo(), signature, tmmsError);
        TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), tmmsError); // throws exception in case of fatal error

        // Stored last, so a fatal status leaves the previous answer in place rather than a value
        // the engine marked as failed.
        mIsRegistered = isEnabled;
    }
}
