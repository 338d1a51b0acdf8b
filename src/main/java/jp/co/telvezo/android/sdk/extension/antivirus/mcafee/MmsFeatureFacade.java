/*
 * Entry point that holds one live McAfee connection and hands it to each feature it runs. The
 * connection is injected into the feature right before execute is called.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.mcafee;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusFeature;
import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusGuestFacade;

/**
 * ウィルス検査機能サービスを表し、機能実行の入り口となる
 */
public class MmsFeatureFacade implements AntivirusGuestFacade {

    private MmsServiceConnection mConnection;

    /**
     * インスタンスを構築する
     */
    MmsFeatureFacade(MmsServiceConnection conn) {
        if (conn == null) {
            throw new IllegalArgumentException("MmsServiceConnection is null");
        }
        mConnection = conn;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void executeFeature(AntivirusFeature feature)
            throws FatalException, AuthException {
        // Any AntivirusFeature that is not an MmsFeature fails here with ClassCastException before
        // anything runs.
        MmsFeature f = (MmsFeature)feature;
        // Injected before execute so the feature has the connection when it runs; the feature
        // keeps that reference afterwards.
        f.setServiceConnection(mConnection);
        f.execute();
    }

}
