/*
 * Reads and changes the system Wi-Fi sleep policy stored under Settings.System.WIFI_SLEEP_POLICY,
 * translating between three platform integer constants and the SleepPolicy enum. setPolicy calls
 * getPolicy first and writes only when the requested policy differs, returning whether it wrote.
 * Both directions throw OperationException when the platform read or write fails, and
 * AssertException when a value falls outside the three mapped cases.
 */
package jp.co.telvezo.android.sdk.base.function.network.wifi;

import android.content.ContentResolver;
import android.provider.Settings;

import jp.co.telvezo.android.sdk.base.function.exception.AssertException;
import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Wi-Fi のスリープポリシー設定クラス.
 *
 */
class WifiSleepPolicySettingImpl implements WifiSleepPolicySetting {

    private static final String TAG =
        WifiSleepPolicySettingImpl.class.getName();

    /**
     * {@link Settings} から Wi-Fi スリープポリシーを取得することに失敗したこ
     * とを示す値. 例外 {@link OperationException} をスローするチェックに使用する.
     */
    private static final int INVALID_WIFI_SLEEP_POLICY = -1;

    /** {@link ContentResolver} のインスタンス. */
    private ContentResolver mContentResolver;

    /**
     * コンストラクタ.
     *
     * @param contentResolver {@link ContentResolver} のインスタンス
     */
    public
    WifiSleepPolicySettingImpl(ContentResolver contentResolver) {
        mContentResolver = contentResolver;
    }

    /**
     * Wi-Fi のスリープポリシーを設定する.
     *
     * @return ポリシーが新規設定された場合はtrue、
     *                  すでに設定済みの場合はfalse
     * @see jp.co.telvezo.android.sdk.base.function.network.wifi.WifiSleepPolicySetting#setPolicy(SleepPolicy)
     */
    @Override
    public boolean setPolicy(SleepPolicy policy) {
        SdkLog.i(TAG, "ENTER setPolicy");

        if (policy == null) {
            throw new IllegalArgumentException("policy is null");
        }

        // Reading first means that an absent or unmapped stored value makes setPolicy throw before
        // anything is written, even when the caller wants to overwrite that value.
        SleepPolicy currentPolicy = getPolicy();
        SdkLog.i(TAG, "current policy is " + currentPolicy);

        // Enum constants are singletons, so == compares them exactly; for example, requesting
        // NEVER while NEVER is stored returns false and leaves the setting unchanged.
        if (currentPolicy == policy) {
            SdkLog.i(TAG, "Wi-Fi sleep policy is already " + policy);
            return false;
        }

        // change param format
        int internalPolicy;
        switch (policy) {
        case AFTER_TURNNING_OFF:
            internalPolicy = Settings.System.WIFI_SLEEP_POLICY_DEFAULT;
            break;
        case NEVER:
            internalPolicy = Settings.System.WIFI_SLEEP_POLICY_NEVER;
            break;
        case NEVER_WHILE_PLUGGED:
            internalPolicy = Settings.System.WIFI_SLEEP_POLICY_NEVER_WHILE_PLUGGED;
            break;
        // Reached for any SleepPolicy constant that is not listed above.
        default:
            // ここにくることはないはずである.
            throw new AssertException("unknown sleep policy");
        }

        // set new policy
        if (Settings.System.putInt(mContentResolver, Settings.System.WIFI_SLEEP_POLICY, internalPolicy) == false) {
            // Settings.System.putInt returns false if the value was not stored.
            throw new OperationException(
                "Settings.System.putInt(Settings.System.WIFI_SLEEP_POLICY) failed");
        }

        SdkLog.i(TAG, "Wi-Fi sleep policy changed: " + currentPolicy + "->"
            + policy);

        return true;
    }

    /**
     * Wi-Fi のスリープポリシーを取得する.
     *
     * @return Wi-Fi のスリープポリシー
     */
    @Override
    public SleepPolicy getPolicy() {
        SdkLog.i(TAG, "ENTER getPolicy");

        // get current policy
        int internalPolicy = Settings.System.getInt(mContentResolver, Settings.System.WIFI_SLEEP_POLICY, INVALID_WIFI_SLEEP_POLICY);

        // -1 is passed as the getInt default, so seeing it here means no value was stored under
        // the key.
        if (internalPolicy == INVALID_WIFI_SLEEP_POLICY) {
            throw new OperationException(
                "Settings.System.getInt(Settings.System.WIFI_SLEEP_POLICY) failed");
        }

        // change param format
        SleepPolicy policy;
        switch (internalPolicy) {
        case Settings.System.WIFI_SLEEP_POLICY_DEFAULT:
            policy = SleepPolicy.AFTER_TURNNING_OFF;
            break;
        case Settings.System.WIFI_SLEEP_POLICY_NEVER:
            policy = SleepPolicy.NEVER;
            break;
        case Settings.System.WIFI_SLEEP_POLICY_NEVER_WHILE_PLUGGED:
            policy = SleepPolicy.NEVER_WHILE_PLUGGED;
            break;
        // A stored integer that matches none of the three platform constants ends here, rather
        // than being mapped to a default policy.
        default:
            // ここにくることはないはずである.
            throw new AssertException("unknown sleep policy");
        }

        return policy;
    }

}
