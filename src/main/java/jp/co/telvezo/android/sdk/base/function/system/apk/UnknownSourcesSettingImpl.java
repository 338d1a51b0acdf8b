/*
 * Reads and writes the secure setting install_non_market_apps through the Context's
 * ContentResolver. isEnabled reads the setting, while enable and disable write 1 or 0 through set,
 * which turns a failed write into an exception.
 */
package jp.co.telvezo.android.sdk.base.function.system.apk;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.exception.SystemUnsignedException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class UnknownSourcesSettingImpl implements UnknownSourcesSetting {
    
    private static final String TAG = UnknownSourcesSettingImpl.class.getName();
    
    private static final String INSTALL_NON_MARKET_APPS = "install_non_market_apps";
    private static final int NONMARKETALLOWED_ON = 1;
    private static final int NONMARKETALLOWED_OFF = 0;
    /**
     * getInt returns this value when the setting is absent, so an unset value reads as disabled.
     */
    private static final int DEFAULT_VALUE = 0;
    
    private ContentResolver mContentResolver;
    private Context mContext;
    
    public UnknownSourcesSettingImpl(Context context) {
        mContext = context;
        mContentResolver = context.getContentResolver();
    }

    /**
     * 不明ソース提供元のインストール許可　状態の取得
     * 
     * @return true :許可 false:不許可
     */
    @Override
    public boolean isEnabled() {
        SdkLog.i(TAG, "ENTER isEnabled");
        int value = Settings.Secure.getInt(mContentResolver,
                INSTALL_NON_MARKET_APPS, DEFAULT_VALUE);
        // Any positive value counts as enabled, not only NONMARKETALLOWED_ON; 0 or a negative
        // value reads as disabled.
        return (value > 0);
    }

    /**
     * 不明ソース提供元のインストール許可機能を有効にする
     */
    @Override
    public void enable() throws SystemUnsignedException {
        SdkLog.i(TAG, "ENTER enable");
        if (!set(NONMARKETALLOWED_ON)) {
            throw new OperationException(
                    "Settings.Secure.putInt is failed");
        }
    }

    /**
     * 不明ソース提供元のインストール許可機能を無効にする
     */
    @Override
    public void disable() throws SystemUnsignedException {
        SdkLog.i(TAG, "ENTER disable");
        if (!set(NONMARKETALLOWED_OFF)) {
            throw new OperationException(
                    "Settings.Secure.putInt is failed");
        }
    }

    /**
     * Returns putInt's result so that enable and disable can throw OperationException when it
     * reports false. A SecurityException, which is raised when the caller may not write secure
     * settings, becomes SystemUnsignedException without the original cause.
     */
    private boolean set(int isAllowed) throws SystemUnsignedException {
        boolean result;
        try {
            result = Settings.Secure.putInt(mContentResolver,
                    INSTALL_NON_MARKET_APPS, isAllowed);
        }
        catch (SecurityException e) {
            throw new SystemUnsignedException("Settings.Secure.putInt is failed. (SystemUnsigned)");
        }
        return result;
    }
}
