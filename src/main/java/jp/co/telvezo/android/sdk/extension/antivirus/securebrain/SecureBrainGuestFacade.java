/*
 * Runs antivirus features against one bound SecureBrain guest: the constructor takes a package
 * connection and a service connection, and executeFeature injects both into the feature before
 * calling its execute. SecureBrainHostService builds an instance once the guest is bound and
 * initialized and hands it to the base host through establishGuestConnection.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.securebrain;

import jp.co.telvezo.android.sdk.base.function.exception.AssertException;
import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusFeature;
import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusGuestFacade;
import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusPackageConnection;

/**
 * セキュアブレイン側へのファサード.
 */
public class SecureBrainGuestFacade implements AntivirusGuestFacade {
    /** ログ用タグ. */
    private static final String TAG = SecureBrainGuestFacade.class.getSimpleName();

    /** セキュアブレイン用パッケージコネクション. */
    private AntivirusPackageConnection mPackageConnection;

    /** セキュアブレイン用サービスコネクション. */
    private SecureBrainServiceConnection mServiceConnection;

    /**
     * コンストラクタ.
     *
     * @param packageConnection セキュアブレイン用パッケージコネクション
     * @param serviceConnection セキュアブレイン用サービスコネクション
     */
    SecureBrainGuestFacade(
            final AntivirusPackageConnection packageConnection,
            final SecureBrainServiceConnection serviceConnection) {

        // Both checks run before any field is set, so a facade never holds a null connection.
        if (packageConnection == null) {
            throw new AssertException("packageConnection is null");
        }
        if (serviceConnection == null) {
            throw new AssertException("serviceConnection is null");
        }

        mPackageConnection = packageConnection;
        mServiceConnection = serviceConnection;
    }

    @Override
    public void executeFeature(final AntivirusFeature feature)
            throws AuthException, FatalException {
        SdkLog.i(TAG, "ENTER executeFeature");

        // The feature is cast to SecureBrainFeature next, so any other AntivirusFeature subtype
        // fails with ClassCastException before execute runs.
        if (feature == null) {
            throw new IllegalArgumentException("feature is null");
        }

        ((SecureBrainFeature) feature).setConnections(mPackageConnection, mServiceConnection);

        // The connections were injected on the line above, so they are already in place through
        // the feature's getters when execute runs.
        feature.execute();

        SdkLog.i(TAG, "executeFeature done.");
    }
}
