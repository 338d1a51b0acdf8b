package jp.co.telvezo.android.sdk.base.function.network.wifi;

import android.content.ContentResolver;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * {@link WifiNwNotificationEnabler} のファクトリクラス.
 *
 */
public class WifiNwNotificationEnablerFactory {

    private static final String TAG =
        WifiNwNotificationEnablerFactory.class.getName();

    /** {@link ContentResolver} のインスタンス. */
    private ContentResolver mContentResolver;

    /**
     * コンストラクタ
     *
     * @param contentResolver {@link ContentResolver} のインスタンス
     * @throws IllegalArgumentException 引数エラー
     */
    public WifiNwNotificationEnablerFactory(ContentResolver contentResolver) {
        // Checked here because the implementation stores the resolver without checking it.
        if (contentResolver == null) {
            throw new IllegalArgumentException("contentResolver is null");
        }
        mContentResolver = contentResolver;
    }

    /**
     * {@link WifiNwNotificationEnabler} の新しいインスタンスを作成する.
     *
     * @return {@link WifiNwNotificationEnabler} の新しいインスタンス
     */
    public WifiNwNotificationEnabler create() {
        SdkLog.i(TAG, "ENTER create");

        // A new instance per call; all of them share this factory's resolver.
        return new WifiNwNotificationEnablerImpl(mContentResolver);
    }
}
