/*
 * Builds the content-provider SMS loader after checking its preconditions. create refuses two
 * device models, recognised by Build.MODEL, with UnsupportedOperationException. It then refuses a
 * null resolver with IllegalArgumentException. Otherwise it wraps the stored resolver in a new
 * ContentProviderLoadableMediaImpl.
 */
package jp.co.telvezo.android.sdk.base.function.sms;

import android.content.ContentResolver;
import android.os.Build;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * <p>Factory class of ContentProviderLoadableMediaImpl.</p>
 * <p>ContentProviderでmessageを読み込む処理です。</p>
 * <p>この機能はAndroidのコンテンツプロバイダを利用してSMSをmessage list に格納する機能です。</p>
 * <h3>注意事項</h3>
 * <ul>
 * <li>sms に読み込みの権限があること</li>
 * <li>L-06C と MZ604 の場合はサポートされていません</li>
 * </ul>
 */
public class ContentProviderLoadableMediaFactory {

    /**
     * The constructor stores this without a check; a null resolver is rejected only when create
     * runs.
     */
    private ContentResolver mContentResolver;
    private static final String TAG = ContentProviderLoadableMediaFactory.class.getName();

    public ContentProviderLoadableMediaFactory(ContentResolver resolver) {
        this.mContentResolver = resolver;
    }

    /**
     * <p>ContentProviderLoadableMedia を生成します。</p>
     *
     * @return LoadableMedia
     */
    public LoadableMedia create() {
        SdkLog.i(TAG, "ENTER create");
        // The model test runs before the resolver test, so on those models even a null resolver
        // yields UnsupportedOperationException.
        if ("L-06C".equals(Build.MODEL) || "MZ604".equals(Build.MODEL)) {
            throw new UnsupportedOperationException();
        }
        if (mContentResolver == null) {
            SdkLog.w(TAG, "ContentResolver is null.");
            throw new IllegalArgumentException("ContentResolver is null.");
        }
        return new ContentProviderLoadableMediaImpl(mContentResolver);
    }
}
