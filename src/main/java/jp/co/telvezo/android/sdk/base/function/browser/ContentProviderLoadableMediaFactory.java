/*
 * Holds a ContentResolver and returns a new ContentProviderLoadableMediaImpl bound to it on each
 * create call. The null check is deferred, so constructing with null succeeds and only create
 * throws IllegalArgumentException.
 */
package jp.co.telvezo.android.sdk.base.function.browser;

import android.content.ContentResolver;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 *
 * BookmarkListロード用のLoadableMediaを生成するファクトリクラスです。<br>
 *
 */
public class ContentProviderLoadableMediaFactory {

    private static final String TAG = ContentProviderLoadableMediaFactory.class.getName();

    private ContentResolver mContentResolver;

    public ContentProviderLoadableMediaFactory(ContentResolver contentResolver) {
        mContentResolver = contentResolver;
    }

    /**
     *
     * LoadableMediaを生成します。<br>
     * <br>
     *
     * @return LoadableMedia
     */
    public LoadableMedia create() {
        SdkLog.i(TAG, "ENTER create");
        if (mContentResolver == null) {
            SdkLog.w(TAG, "ContentResolver is null.");
            throw new IllegalArgumentException("ContentResolver is null.");
        }

        // A new media object is returned on every call; none is cached.
        return new ContentProviderLoadableMediaImpl(mContentResolver);
    }

}
