/*
 * Turns the engine's activation on or off by passing a flag, set at construction, to
 * setActivationInfo on the inherited feature provider. The returned status is logged with a
 * signature made of the feature name and the flag. Bad-auth or fatal codes then become exceptions,
 * and all other codes return silently.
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
 * Feature エンジン有効化状態設定
 * [OVERVIEW] エンジン状態を変更します。
 * [REQUIREMENT] Auth Token を必要とします。
 * <pre>{@code
 *   EngineActivationFeature feature = new EngineActivationFeature((boolean) isEnabled);
 *   // Auth Tokenを指定
 *   feature.setAuthCookie(authToken);
 *   // Feature実行
 *   feature.execute();
 * }</pre>
 */
public class EngineActivationFeature extends TmmsFeature {

    /** TMMS-IF-3-1 setActivationInfo */
    private static final String FEATURE_NAME = "setActivationInfo";
    private static final String FEATURE_ID   = "TMMS-IF-3-1";
    /**
     * The activation value sent on each execute; it has no setter, so it stays as constructed.
     */
    private boolean mIsEnabled;

    /**
     * コンストラクタ
     * @param isEnabled エンジン状態
     */
    public EngineActivationFeature(boolean isEnabled) {
        super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));
        mIsEnabled = isEnabled;
    }

    @Override
    public void execute() throws FatalException, AuthException {
        // Status object the remote call fills in; a new one is made for each execute.
        TmmsError st = new TmmsError();
        try {
            getFeatureProvider().setActivationInfo(getAuthCookie(),
                                                  mIsEnabled,
                                                  st);
        } catch (RemoteException e) {
            // A binder failure exits here, before logging.
            throw new FatalException(e);
        }

        // Follows the same argument pattern as the other setter features: the name, then null,
        // then the flag that was sent.
        String signature = TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName(),
                                                     null, mIsEnabled);

        TmmsLogUtil.logFeatureStatus(getFeatureInfo(), signature, st);
        // After logging, codes 1 and 2 throw. A status such as 5 (not activated) returns without
        // an error.
        TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), st);
    }
}
