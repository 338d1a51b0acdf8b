/*
 * Binds one BookmarkList to a saving step. save checks both inputs and passes the list to the
 * given SavableMedia. A null media or list raises IllegalArgumentException before anything is
 * written.
 */
package jp.co.telvezo.android.sdk.base.function.browser;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 *
 * ブックマーク、及び履歴のデータリストを保存するクラスを定義します。<br>
 *
 *
 */
public class BookmarkListSaver {

    private static final String TAG = BookmarkListSaver.class.getName();

    private BookmarkList mBookmarkList;

    public BookmarkListSaver(BookmarkList bookmarkList) {
        mBookmarkList = bookmarkList;
    }

    /**
     *
     * 指定メディアに対してデータを保存します。<br>
     * <br>
     * @param media データを保存するSavableMediaを指定します。
     */
    public void save(SavableMedia media) {
        SdkLog.i(TAG, "ENTER save");
        if (media == null) {
            SdkLog.w(TAG, "SavableMedia is null.");
            throw new IllegalArgumentException("SavableMedia is null.");
        }

        if (mBookmarkList == null) {
            SdkLog.w(TAG, "BookmarkList is null.");
            throw new IllegalArgumentException("BookmarkList is null.");
        }

        // How the list is written depends entirely on the SavableMedia passed in; this method only
        // checks the inputs.
        media.save(mBookmarkList);
    }

}
