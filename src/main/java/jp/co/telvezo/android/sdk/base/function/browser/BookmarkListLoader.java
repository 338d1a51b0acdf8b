/*
 * Binds one BookmarkList to a loading step. load checks both inputs and hands the list to the
 * given LoadableMedia, which fills it in place. A null media or list raises
 * IllegalArgumentException before anything is loaded.
 */
package jp.co.telvezo.android.sdk.base.function.browser;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 *
 * ブックマーク、及び履歴のデータリストをロードするクラスを定義します。<br>
 *
 *
 */
public class BookmarkListLoader {

    private static final String TAG = BookmarkListLoader.class.getName();

    private BookmarkList mBookmarkList;

    public BookmarkListLoader(BookmarkList bookmarkList) {
        mBookmarkList = bookmarkList;
    }

    /**
     *
     * 指定メディアからデータを取得します。<br>
     * <br>
     * @param media データを取得するLoadableMediaを指定します。
     */
    public void load(LoadableMedia media) {
        SdkLog.i(TAG, "ENTER load");
        if (media == null) {
            SdkLog.w(TAG, "LoadableMedia is null.");
            throw new IllegalArgumentException("LoadableMedia is null.");
        }
        if (mBookmarkList == null) {
            SdkLog.w(TAG, "BookmarkList is null.");
            throw new IllegalArgumentException("BookmarkList is null.");
        }

        // With ContentProviderLoadableMediaImpl, rows are appended, so loading twice into the same
        // list adds duplicates.
        media.load(mBookmarkList);
    }

}
