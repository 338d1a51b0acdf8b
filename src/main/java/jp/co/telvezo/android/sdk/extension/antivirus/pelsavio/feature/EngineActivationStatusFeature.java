/*
 * Reads the engine's activation state through getActivationInfo and keeps it for isEnabled. The
 * auth cookie set before execute is sent along with a new TmmsError. The result is logged and
 * checked, and cached only when no AuthException or FatalException is thrown.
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
 * Feature エンジン有効化状態参照
 * [OVERVIEW] 現在のエンジンの有効化状態を取得します。
 * [REQUIREMENT] Auth Token を必要とします。
 * <pre>{@code
 *   EngineActivationStatusFeature feature = new EngineActivationStatusFeature();
 *   // Auth Tokenを指定
 *   feature.setAuthCookie(authToken);
 *   // Feature実行
 *   feature.execute();
 * }</pre>
 */
public class EngineActivationStatusFeature extends TmmsFeature {

    /** TMMS-IF-3-2 getActivationInfo */
    private static final String FEATURE_NAME = "getActivationInfo";
    private static final String FEATURE_ID   = "TMMS-IF-3-2";

    /**
     * Defaults to false and keeps its last good value when execute throws.
     */
    private boolean mIsEnabled;

    /**
     * コンストラクタ
     */
    public EngineActivationStatusFeature() {
        super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));
    }

    /**
     * エンジン有効化状態
     * @return 有効化している場合は、trueを返す
     */
    public boolean isEnabled() {
        return mIsEnabled;
    }

    @Override
    public void execute() throws FatalException, AuthException {
        // Held in a local so the field is not touched before the status check passes.
        boolean isEnabled = false;
        TmmsError st = new TmmsError();

        try {
            // The flag arrives as the return value; the error code arrives in st.
            isEnabled = getFeatureProvider().getActivationInfo(getAuthCookie(), st);
        } catch (RemoteException e) {
            // A remote failure exits before logging or storing anything.
            throw new FatalException(e);
        }

        String signature = TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName(),
                                                     isEnabled);

        TmmsLogUtil.logFeatureStatus(getFeatureInfo(), signature, st);
        TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), st);

        // Stored only after the check passes. A non-throwing error code still stores what the
        // engine returned.
        mIsEnabled = isEnabled;
    }
}
