/*
 * Asks the antivirus engine to start device administrator registration; the request carries only
 * the auth cookie and a TmmsError for the outcome. Nothing is returned, so success means only that
 * execute threw nothing: neither a FatalException wrapping a RemoteException nor one raised by the
 * fatal-status check.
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

public class DeviceAdminInvokeFeature extends TmmsFeature {
    private final static String FEATURE_ID = "TMMS-IF-7-4";
    private final static String FEATURE_NAME = "requireDeviceAdminRegistration";

    public DeviceAdminInvokeFeature() {
        super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));
    }

    @Override
    public void execute() throws FatalException, AuthException {
        TmmsError tmmsError = new TmmsError();

        try {
            getFeatureProvider().requireDeviceAdminRegistration(getAuthCookie(), tmmsError);
        } catch (RemoteException e) {
            throw new FatalException(e);
        }

        // The signature holds only the feature name, since this request sends no value and gets
        // none back.
        String signature = TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName());
        TmmsLogUtil.logFeatureStatus(getFeatureInfo(), signature, tmmsError);
        TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), tmmsError);
    }
}
