/*
 * Reports a lock state, fixed when the object is built, to the engine through
 * setBizAgentRemoteLockStatus on the inherited feature provider. The feature returns no value. The
 * error code written into a new TmmsError is logged, and then codes for bad auth or fatal errors
 * are turned into exceptions.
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
 * Feature Biz.Secureロック状態設定
 * [OVERVIEW] 指定のロック状態を設定します。
 * [REQUIREMENT] Auth Token を必要とします。
 * <pre>{@code
 *   BizAgentLockNotifyFeature feature = new BizAgentLockNotifyFeature((boolean) isLocked);
 *   // Auth Tokenを指定
 *   feature.setAuthCookie(authToken);
 *   // Feature実行
 *   feature.execute();
 * }</pre>
 */
public class BizAgentLockNotifyFeature extends TmmsFeature {
    /** TMMS-IF-7-7 setBizAgentLockStatus */
    private static final String FEATURE_NAME = "setBizAgentLockStatus";
    /**
     * The logged name and id differ from the remote method actually invoked,
     * setBizAgentRemoteLockStatus. Only this name and id appear in log signatures and exception
     * messages.
     */
    private static final String FEATURE_ID   = "TMMS-IF-7-7";

    /**
     * The lock state sent unchanged on each execute.
     */
    private boolean mIsLocked;

    /**
     * コンストラクタ
     * @param isLocked BizSecureロック状態
     */
    public BizAgentLockNotifyFeature(boolean isLocked) {
        super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));
        mIsLocked = isLocked;
    }

    @Override
    public void execute() throws FatalException, AuthException {
        TmmsError status = new TmmsError();

        try {
            // Sends the auth cookie, the lock flag and status; the remote side fills in status.
            getFeatureProvider().setBizAgentRemoteLockStatus(getAuthCookie(),
                                                            mIsLocked,
                                                            status);
        } catch (RemoteException e) {
            // Binder failures become FatalException before any logging happens.
            throw new FatalException(e);
        }

        String signature = TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName(),
                                                     null, mIsLocked);

        TmmsLogUtil.logFeatureStatus(getFeatureInfo(), signature, status);
        // Only codes 1 and 2 throw. Any other status returns normally after it has been logged.
        TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), status);
    }
}
