/*
 * Builds the content-provider SMS saver after checking its preconditions. create refuses two
 * device models, recognised by Build.MODEL, with UnsupportedOperationException. It then refuses a
 * null resolver with IllegalArgumentException. Otherwise it returns a new
 * ContentProviderSavableMediaImpl around the stored resolver.
 */
package jp.co.telvezo.android.sdk.base.function.sms;

import android.content.ContentResolver;
import android.os.Build;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * <p>Factory class of ContentProviderSavableMediaImpl.</p>
 * <p>ContentProviderでmessageを保存する処理です。</p>
 * <p>この機能はAndroidのコンテンツプロバイダを利用してmessage list に格納されている Message のリストを
 * SMSとして保存する機能です。</p>
 * <h3>注意事項</h3>
 * <ul>
 * <li>sms に書き込みの権限があること</li>
 * <li>L-06C と MZ604 の場合はサポートされていません</li>
 * </ul>
 */
public class ContentProviderSavableMediaFactory {

    /**
     * Stored without a check, so a null resolver surfaces only when create is called. Each create
     * call returns a separate instance that shares this resolver.
     */
    private ContentResolver mContentResolver;
    private static final String TAG = ContentProviderSavableMediaFactory.class.getName();

    public ContentProviderSavableMediaFactory(ContentResolver resolver) {
        this.mContentResolver = resolver;
    }

    /**
     * <p>ContentProviderSavableMedia を生成します。</p>
     *
     * @return SavableMedia
     */
    public SavableMedia create() {
        SdkLog.i(TAG, "ENTER create");
        // Tested before the resolver, so these models fail with UnsupportedOperationException
        // whatever resolver was given.
        if ("L-06C".equals(Build.MODEL) || "MZ604".equals(Build.MODEL)) {
            throw new UnsupportedOperationException();
        }
        if (mContentResolver == null) {
            SdkLog.w(TAG, "ContentResolver is null.");
            throw new IllegalArgumentException("ContentResolver is null.");
        }
        return new ContentProviderSavableMediaImpl(mContentResolver);
    }
}
