/*
 * Collects Bookmark rows and carries the query conditions a loader uses to fetch them: bookmark
 * type, date sort order and a lower bound on the date. The conditions are fixed at construction,
 * either through the Builder or as all null through the public constructor.
 * ContentProviderLoadableMediaImpl reads them when it builds its query. After construction the
 * list only grows, through addBookmark. A null condition means no restriction.
 */
package jp.co.telvezo.android.sdk.base.function.browser;

import java.util.Iterator;
import java.util.LinkedList;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 *
 * ブックマーク、及び履歴のデータリストを扱うクラスを定義します。<br>
 *
 *
 */
public class BookmarkList implements Iterable<Bookmark> {

    private static final String TAG = BookmarkList.class.getName();

    /**
     * Keeps insertion order, so iteration returns rows in the order the loader added them, which
     * is the query's order.
     */
    private final LinkedList<Bookmark> mBookmarks = new LinkedList<Bookmark>();

    private final BookmarkType mBookmarkType;

    private final SortOrder mSortOrder;

    /**
     * Epoch milliseconds; the loader compares strictly, selecting rows with a date greater than
     * this value.
     */
    private final Long mDateAfter;

    /**
     *
     * ブックマーク/履歴の種類を示すタイプ。
     *
     */
    public enum BookmarkType {
        /**
         *
         * ブックマーク。
         *
         */
        BOOKMARK,
        /**
         *
         * 閲覧履歴。
         *
         */
        HISTORY
    }

    /**
     *
     * ソート順。
     *
     */
    public enum SortOrder {
        /**
         *
         * 昇順。
         *
         */
        ASC,
        /**
         *
         * 降順。
         *
         */
        DESC
    }

    /**
     * Leaves every condition null, so a loader applies no filter and no sort.
     */
    public BookmarkList() {
        mBookmarkType = null;
        mSortOrder = null;
        mDateAfter = null;
    }

    private BookmarkList(BookmarkType bookmarkType, SortOrder dateSortOrder, Long dateAfter) {
        mBookmarkType = bookmarkType;
        mSortOrder = dateSortOrder;
        mDateAfter = dateAfter;
    }

    /**
     *
     * ブックマークの種類を取得します。<br>
     * nullを返す場合は、条件の指定がありません。<br>
     * <br>
     * @return ブックマークの種類。
     */
    public BookmarkType getBookmarkType() {
        return mBookmarkType;
    }

    /**
     *
     * ブックマークのソート順を昇順/降順で取得します。<br>
     * nullを返す場合は、条件の指定がありません。<br>
     * <br>
     * @return ブックマークのソート順。
     */
    public SortOrder getSortOrder() {
        return mSortOrder;
    }

    /**
     *
     * Unix時間での指定時間以降に更新されたブックマークを検索する抽出条件を取得します。単位はミリ秒です。<br>
     * nullを返す場合は、条件の指定がありません。<br>
     * <br>
     * @return 抽出条件。
     */
    public Long getDateAfter() {
        return mDateAfter;
    }

    /**
     *
     * リストに要素を追加します。
     *
     * @param bookmark Bookmark要素。
     */
    public void addBookmark(Bookmark bookmark) {
        mBookmarks.add(bookmark);
    }

    @Override
    public Iterator<Bookmark> iterator() {
        SdkLog.i(TAG, "ENTER iterator");

        // Returns the backing list's own iterator, so calling remove on it changes this list.
        return mBookmarks.iterator();
    }

    /**
     *
     * 内部のリスト要素数を返します。<br>
     * <br>
     * @return 要素数。
     */
    public int size() {
        SdkLog.i(TAG, "ENTER size");

        return mBookmarks.size();
    }

    /**
     *
     * BookmarkListのインスタンス生成を行うBuilderクラスです。
     *
     */
    public static final class Builder {

        /**
         * Each field the caller never sets stays null and means no condition in the built list.
         */
        private BookmarkType mBookmarkType;

        private SortOrder mSortOrder;

        private Long mDateAfter;

        public Builder withBookmarkType(BookmarkType bookmarkType) {
            mBookmarkType = bookmarkType;

            return this;
        }

        /**
         *
         * 日時によるソート順を指定します。<br>
         * <br>
         * @param sortOrder ソート順。
         */
        public Builder withDateSortOrder(SortOrder sortOrder) {
            mSortOrder = sortOrder;

            return this;
        }

        /**
         *
         * Unix時間での指定時間以降に更新されたブックマークを検索する抽出条件を指定します。単位はミリ秒です。<br>
         * <br>
         * @param dateAfter 抽出する更新日時の開始時間。
         */
        public Builder withDateAfter(Long dateAfter) {
            // Example: withDateAfter(1000L) makes the loader select rows whose date is greater
            // than 1000; a row dated exactly 1000 is excluded.
            mDateAfter = dateAfter;

            return this;
        }

        /**
         * Each call makes a new, empty list with the current settings, so one Builder can produce
         * several lists.
         */
        public BookmarkList build() {
            return new BookmarkList(mBookmarkType, mSortOrder, mDateAfter);
        }
    }
}
