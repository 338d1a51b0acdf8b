/*
 * Asks the engine to start device administrator registration, sending only the auth cookie. The
 * call takes no arguments and returns nothing. A caller only learns of a problem through an
 * exception: FatalException for a binder failure or a fatal code, AuthException for bad auth.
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

/**
 * Feature デバイス管理者登録
 * [OVERVIEW] デバイス管理者登録をトリガします。
 * [REQUIREMENT] Auth Token を必要とします。
 * <pre>{@code
 *   DeviceAdminInvokeFeature feature = new DeviceAdminInvokeFeature();
 *   // Auth Tokenを指定
 *   feature.setAuthCookie(authToken);
 *   // Feature実行
 *   feature.execute();
 * }</pre>
 */
public class DeviceAdminInvokeFeature extends TmmsFeature {
    /** TMMS-IF-7-4 requireDeviceAdminRegistration */
    private static final String FEATURE_NAME = "requireDeviceAdminRegistration";
    private static final String FEATURE_ID   = "TMMS-IF-7-4";

    /**
     * コンストラクタ
     */
    public DeviceAdminInvokeFeature() {
        super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));
    }

    @Override
    public void execute() throws FatalException, AuthException {
        // Receives the engine's error code for the registration request.
        TmmsError status = new TmmsError();

        try {
            getFeatureProvider().requireDeviceAdminRegistration(getAuthCookie(), status);
        } catch (RemoteException e) {
            // Wrapped before logging, so a binder failure leaves no feature-status entry for this
            // call.
            throw new FatalException(e);
        }

        // With no arguments and no result, the signature is the feature name alone.
        String signature = TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName());

        TmmsLogUtil.logFeatureStatus(getFeatureInfo(), signature, status);
        // Any code other than 1 or 2 returns normally, and the caller gets no other signal of it.
        TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), status);
    }
}
