package jp.co.telvezo.android.sdk.extension.antivirus.mcafee.feature;

import android.util.Log;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.android.sdk.extension.antivirus.mcafee.MmsFeature;

/**
 * McAfee Mobile Securityのバージョンを取得するクラス
 */
public class FeatureMmsVersion extends MmsFeature {
    private static final String TAG = "FeatureMmsVersion";

    /**
     * Stays null until execute succeeds. A failed lookup keeps the earlier value.
     */
    private String mMmsVersion;

    @Override
    public void execute() throws FatalException, AuthException {
        Log.i(TAG, "execute MmsVersionFeature");
        try {
            mMmsVersion = getServiceConnection().getSecurityManager().getMmsVersion();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the lookup reaches callers as FatalException.
            throw new FatalException(e);
        }
    }

    /**
     * Returns what the last successful execute stored.
     */
    public String getMmsVersion() {
        return mMmsVersion;
    }
}
