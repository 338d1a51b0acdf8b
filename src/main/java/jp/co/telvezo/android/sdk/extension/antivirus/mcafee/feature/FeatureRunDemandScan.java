package jp.co.telvezo.android.sdk.extension.antivirus.mcafee.feature;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.android.sdk.extension.antivirus.mcafee.MmsFeature;

/**
 * オンデマンドスキャンを実行するクラス
 */
public class FeatureRunDemandScan extends MmsFeature {

    /**
     * Only triggers the scan. No scan result is stored by this class.
     */
    @Override
    public void execute() throws FatalException, AuthException {
        try {
            getServiceConnection().getSecurityManager().runDemandScan();

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the call reaches callers as FatalException.
            throw new FatalException(e);
        }
    }
}
