/*
 * Holds a ContentResolver and returns a new ContentProviderSavableMediaImpl bound to it on each
 * create call. The null check is deferred, so constructing with null succeeds and only create
 * throws IllegalArgumentException.
 */
package jp.co.telvezo.android.sdk.base.function.browser;

import android.content.ContentResolver;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 *
 * BookmarkList保存用のSavableMediaを生成するファクトリクラスです。<br>
 *
 */
public class ContentProviderSavableMediaFactory {

    private static final String TAG = ContentProviderSavableMediaFactory.class.getName();

    private ContentResolver mContentResolver;

    public ContentProviderSavableMediaFactory(ContentResolver contentResolver) {
        mContentResolver = contentResolver;
    }

    /**
     *
     * SavableMediaを生成します。<br>
     * <br>
     *
     * @return SavableMedia
     */
    public SavableMedia create() {
        SdkLog.i(TAG, "ENTER create");
        if (mContentResolver == null) {
            SdkLog.w(TAG, "ContentResolver is null.");
            throw new IllegalArgumentException("ContentResolver is null.");
        }

        // A new media object is returned on every call; none is cached.
        return new ContentProviderSavableMediaImpl(mContentResolver);
    }

}
