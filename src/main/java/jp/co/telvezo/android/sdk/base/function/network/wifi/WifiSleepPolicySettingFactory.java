package jp.co.telvezo.android.sdk.base.function.network.wifi;

import android.content.ContentResolver;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * {@link WifiSleepPolicySetting} のファクトリクラス.
 *
 *
 */
public class WifiSleepPolicySettingFactory {

    private static final String TAG =
        WifiSleepPolicySettingFactory.class.getName();

    /** {@link ContentResolver} のインスタンス. */
    private ContentResolver mContentResolver;

    /**
     * コンストラクタ
     *
     * @param contentResolver {@link ContentResolver} のインスタンス
     * @throws IllegalArgumentException 引数エラー
     */
    public WifiSleepPolicySettingFactory(ContentResolver contentResolver) {
        // Rejected here because WifiSleepPolicySettingImpl stores the resolver without checking
        // it.
        if (contentResolver == null) {
            throw new IllegalArgumentException("contentResolver is null");
        }
        mContentResolver = contentResolver;
    }

    /**
     * {@link WifiSleepPolicySetting} の新しいインスタンス を作成する. <P>
     * 引数で設定された {@link ContentResolver} を、作成したインスタンス
     * の内部に保持する。
     *
     * @return {@link WifiSleepPolicySetting} の新しいインスタンス
     */
    public WifiSleepPolicySetting create() {
        SdkLog.i(TAG, "ENTER create");

        // A new instance per call, all sharing this factory's resolver.
        return new WifiSleepPolicySettingImpl(mContentResolver);
    }
}
