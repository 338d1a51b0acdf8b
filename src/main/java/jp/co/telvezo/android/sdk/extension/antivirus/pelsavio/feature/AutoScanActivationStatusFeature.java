/*
 * Reads whether the engine's auto-scan is enabled and caches the answer for isEnabled. execute
 * sends the auth cookie to the inherited feature provider and logs the reply with its status. The
 * reply is stored only if throwsIfFatalErrorStatus raises nothing.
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
 * Feature 自動検索起動設定状態参照
 * [OVERVIEW] 現在のエンジンの自動検索起動状態を取得致します。
 * [REQUIREMENT] Auth Token を必要とします。
 * <pre>{@code
 *   AutoScanActivationStatusFeature feature = new AutoScanActivationStatusFeature();
 *   // Auth Tokenを指定
 *   feature.setAuthCookie(authToken);
 *   // Feature実行
 *   feature.execute();
 * }</pre>
 */
public class AutoScanActivationStatusFeature extends TmmsFeature {
    /** TMMS-IF-6-2-7 getAutoScanSetting */
    private static final String FEATURE_NAME = "getAutoScanSetting";
    private static final String FEATURE_ID   = "TMMS-IF-6-2-7";

    /**
     * False until an execute completes without AuthException or FatalException. A failed execute
     * leaves the value from the last successful run.
     */
    private boolean mEnable;

    /**
     * コンストラクタ
     */
    public AutoScanActivationStatusFeature() {
        super(new TmmsFeatureInfo(FEATURE_ID, FEATURE_NAME));
    }

    /**
     * 自動スキャン起動有効確認
     * @return 有効な場合はtrue
     */
    public boolean isEnabled() {
        return mEnable;
    }

    @Override
    public void execute() throws FatalException, AuthException {
        boolean response = false;
        TmmsError status = new TmmsError();
        try {
            // The setting comes back as the return value, while the error code is written into
            // status separately.
            response = getFeatureProvider().getAutoScanSetting(getAuthCookie(), status);
        } catch (RemoteException e) {
            // RemoteException is wrapped, which skips the log entry and leaves mEnable unchanged.
            throw new FatalException(e);
        }

        String signature = TmmsLogUtil.makeSignature(getFeatureInfo().getFeatureName(),
                                                     response);

        TmmsLogUtil.logFeatureStatus(getFeatureInfo(), signature, status);
        TmmsUtil.throwsIfFatalErrorStatus(getFeatureInfo(), status);

        // Assigned last, so a code that does not throw, such as 5 (not activated), still stores
        // whatever boolean the engine returned.
        mEnable = response;
    }
}
