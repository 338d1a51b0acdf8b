/*
 * Sends an on or off auto-scan setting, fixed at construction, to the engine through the inherited
 * feature provider together with whatever auth cookie was set beforehand. The remote call writes
 * its outcome into a new TmmsError. That status is logged, then checked, so bad-auth and fatal
 * codes surface as exceptions.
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
 * Feature 自動検索起動設定
 * [OVERVIEW] 自動検索の起動状態を変更します。
 * [REQUIREMENT] Auth Token を必要とします。
 * <pre>{@code
 *   AutoScanActivationFeature feature = new AutoScanActivationFeature((boolean) isEnabled);
 *   // Auth Tokenを指定
 *   feature.setAuthCookie(authToken);
 *   // Feature実行
 *   feature.execute();
 * }</pre>
 */
public class AutoScanActivationFeature extends TmmsFeature {

    /** TMMS-IF-6-2-6 setAutoScanSetting */
    private static final String FEATURE_NAME = "setAutoScanSetting";
    private static final String FEATURE_ID   = "TMMS-IF-6-2-6";

    /**
     * The flag sent on every execute; there is no setter, so it never changes after construction.
     */
    private boolean mIsEnabled;

    /**
     * コンストラクタ
     * @param isEnabled 起動設定フラグ
     */
    public AutoScanActivationFeature(boolean isEnabled) {
        super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));
        mIsEnabled = isEnabled;
    }

    @Override
    public void execute() throws FatalException, AuthException {
        // A new status object per execute keeps one run's error code from carrying over into the
        // next.
        TmmsError status = new TmmsError();
        try {
            getFeatureProvider().setAutoScanSetting(getAuthCookie(),
                                                   mIsEnabled,
                                                   status);
        } catch (RemoteException e) {
            // A binder failure is wrapped here, before logging, so this path never reaches
            // logFeatureStatus.
            throw new FatalException(e);
        }

        // The signature is built from the feature name, null and the flag that was sent; the log
        // entry below uses it.
        String signature = TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName(),
                                                     null, mIsEnabled);

        TmmsLogUtil.logFeatureStatus(getFeatureInfo(), signature, status);
        // Runs after logging, so a failing status is logged before AuthException or FatalException
        // is thrown. Other non-zero codes pass without an exception.
        TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), status);
    }
}
