/*
 * Runs a feature by handing it this facade's package and service connections and then calling its
 * execute method. One pair of connections is shared by every feature passed in. Both connections
 * are checked for null once, at construction, with AssertException.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.pelsavio;

import jp.co.telvezo.android.sdk.base.function.exception.AssertException;
import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusFeature;
import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusGuestFacade;
import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusPackageConnection;

/**
 * TmmsFeatureFacade TMMS固有機能ファサード.
 */
public class TmmsFeatureFacade implements AntivirusGuestFacade {
    private static final String TAG = "TmmsFeatureFacade";

    /**
     * パッケージ接続オブジェクト.
     */
    private AntivirusPackageConnection mPackageConnection;
    /**
     * サービス接続オブジェクト.
     */
    private TmmsServiceConnection mServiceConnection;

    /**
     * コンストラクタ.
     * @param packageConnection パッケージ接続オブジェクト
     * @param serviceConnection サービス接続オブジェクト
     */
    TmmsFeatureFacade(AntivirusPackageConnection packageConnection, TmmsServiceConnection serviceConnection) {
        if (packageConnection == null) {
            throw new AssertException("packageConnection is null");
        }
        if (serviceConnection == null) {
            throw new AssertException("serviceConnection is null");
        }
        mPackageConnection = packageConnection;
        mServiceConnection = serviceConnection;
    }

    /**
     * 機能の実行.
     * @param feature 実行する機能
     */
    @Override
    public void executeFeature(AntivirusFeature feature)
            throws AuthException, FatalException  {
        SdkLog.i(TAG, "ENTER executeFeature");
        // Checked before the cast, so a null feature gives IllegalArgumentException rather than a
        // NullPointerException from setConnections.
        if (feature == null) {
            throw new IllegalArgumentException("feature is null");
        }

        ((TmmsFeature) feature).setConnections(mPackageConnection, mServiceConnection);
        // If execute throws, the exception propagates and the done log line is not written.
        feature.execute();
        SdkLog.i(TAG, "executeFeature done.");
    }

}
