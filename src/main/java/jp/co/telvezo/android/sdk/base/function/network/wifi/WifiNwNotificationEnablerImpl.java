/*
 * Reads and writes the secure system setting WIFI_NETWORKS_AVAILABLE_NOTIFICATION_ON through the
 * held ContentResolver, treating the stored value 1 as notifications on. enable and disable first
 * read the current state with isEnabled and write only when it differs. They return true for a
 * change and false when nothing needed doing. A missing setting makes isEnabled throw
 * OperationException, so both toggles fail before writing. A write refused with SecurityException
 * becomes SystemUnsignedException, and a write that reports failure becomes OperationException.
 */
package jp.co.telvezo.android.sdk.base.function.network.wifi;

import android.content.ContentResolver;
import android.provider.Settings;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.exception.SystemUnsignedException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Wi-Fiネットワーク通知の有効/無効化処理.
 *
 */
class WifiNwNotificationEnablerImpl implements WifiNwNotificationEnabler {

    private static final String TAG =
        WifiNwNotificationEnablerImpl.class.getName();

    /**
     * {@link Settings} から Wi-Fi ネットワーク通知の可用性状態を取得することに失敗
     * したことを示す値. 例外 {@link OperationException} をスローするチェックに使用する.
     */
    private static final int INVALID_WIFI_NETWORK_NOTIFICATION_AVAILABILITY = -1;

    /** {@link Settings} から取得された Wi-Fi ネットワーク通知が可能であることを示す値. */
    private static final int WIFI_NETWORK_NOTIFICATION_AVAILABLE = 1;

    /** {@link Settings} から取得された Wi-Fi ネットワーク通知が不可能であることを示す値. */
    private static final int WIFI_NETWORK_NOTIFICATION_UNAVAILABLE = 0;

    /** {@link ContentResolver} のインスタンス. */
    private ContentResolver mContentResolver;

    /**
     * コンストラクタ.
     *
     * @param contentResolver {@link ContentResolver} のインスタンス
     */
    public
    WifiNwNotificationEnablerImpl(ContentResolver contentResolver) {
        mContentResolver = contentResolver;
    }

    /**
     * Wi-Fi ネットワーク通知を有効化する.
     *
     * @return 設定を変更したときtrue、すでに有効だったときfalse
     * @see jp.co.telvezo.android.sdk.base.function.network.wifi.WifiNwNotificationEnabler#enable()
     */
    @Override
    public boolean enable() throws SystemUnsignedException {
        SdkLog.i(TAG, "ENTER enable");

        boolean currentState = isEnabled();
        SdkLog.i(TAG, "Wi-Fi network availability is " + currentState);

        // For example, a stored 0 or 2 reads as disabled, so this branch writes 1 and returns
        // true.
        if (currentState == false) {
            if (doEnable() == false) {
                throw new OperationException("Settings.Secure.putInt(WIFI_NETWORKS_AVAILABLE_NOTIFICATION_ON)" + " failed");
            }
            return true;
        }

        return false;
    }

    /**
     * システム設定を変更することによってWi-Fi ネットワーク通知の可用性を有効化する.
     *
     * @return 設定の変更が正常に行われたとき true、そうでなければ false
     */
    private boolean doEnable() throws SystemUnsignedException {

        try {
            // Settings.Secure.putInt returns false when the value was not stored, and enable turns
            // that result into OperationException.
            return Settings.Secure.putInt(mContentResolver, Settings.Secure.WIFI_NETWORKS_AVAILABLE_NOTIFICATION_ON, WIFI_NETWORK_NOTIFICATION_AVAILABLE);

        } catch (SecurityException e) {
            // Writing secure settings needs a permission the caller may lack, and that
            // SecurityException is rethrown as the SystemUnsignedException declared here.
            throw new SystemUnsignedException(e);
        }
    }

    /**
     * Wi-Fi ネットワーク通知の有効化を無効化する.
     *
     * @return 設定を変更したときtrue、すでに無効だったときfalse
     * @see jp.co.telvezo.android.sdk.base.function.network.wifi.WifiNwNotificationEnabler#disable()
     */
    @Override
    public boolean disable() throws SystemUnsignedException {
        SdkLog.i(TAG, "ENTER disable");

        boolean currentState = isEnabled();
        SdkLog.i(TAG, "Wi-Fi network availability is " + currentState);

        // Only an enabled state is changed; a stored 2 already counts as disabled, so it is left
        // as it is and false is returned.
        if (currentState == true) {
            if (doDisable() == false) {
                throw new OperationException("Settings.Secure.putInt(WIFI_NETWORKS_AVAILABLE_NOTIFICATION_ON)" + " failed");
            }
            return true;
        }

        return false;
    }

    /**
     * システム設定を変更することによってWi-Fi ネットワーク通知の有効化を無効化する.
     *
     * @return 設定の変更が正常に行われたとき true、そうでなければ false
     */
    private boolean doDisable() throws SystemUnsignedException {

        try {
            return Settings.Secure.putInt(mContentResolver, Settings.Secure.WIFI_NETWORKS_AVAILABLE_NOTIFICATION_ON, WIFI_NETWORK_NOTIFICATION_UNAVAILABLE);

        } catch (SecurityException e) {
            throw new SystemUnsignedException(e);
        }
    }

    /**
     * Wi-Fi ネットワーク通知の可用性を確認する.
     *
     * @return Wi-Fiネットワーク通知が可能ならtrue、そうでなければfalse
     * @see jp.co.telvezo.android.sdk.base.function.network.wifi.WifiNwNotificationEnabler#isEnabled()
     */
    @Override
    public boolean isEnabled() {
        SdkLog.i(TAG, "ENTER isEnabled");

        // get notification availability from system settings
        int currentState = Settings.Secure.getInt(mContentResolver, Settings.Secure.WIFI_NETWORKS_AVAILABLE_NOTIFICATION_ON, INVALID_WIFI_NETWORK_NOTIFICATION_AVAILABILITY);

        if (currentState == INVALID_WIFI_NETWORK_NOTIFICATION_AVAILABILITY) {
            throw new OperationException("Settings.Secure" + ".getInt(WIFI_NETWORKS_AVAILABLE_NOTIFICATION_ON) failed");
        }

        // change value format
        return (currentState == WIFI_NETWORK_NOTIFICATION_AVAILABLE) ? true : false;
    }
}
