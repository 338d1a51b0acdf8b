/*
 * Loads browser rows from the Browser bookmarks content provider into a BookmarkList. load turns
 * the list's conditions into a selection and a sort string, queries Browser.BOOKMARKS_URI for all
 * columns, and maps each row into a new Bookmark. A field is set only when its column exists and
 * holds a value. SQL errors are rethrown as UnsupportedOperationException, and the cursor is
 * closed on every path.
 */
package jp.co.telvezo.android.sdk.base.function.browser;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Browser;

import java.net.MalformedURLException;
import java.net.URL;

import jp.co.telvezo.android.sdk.base.function.browser.BookmarkList.BookmarkType;
import jp.co.telvezo.android.sdk.base.function.browser.BookmarkList.SortOrder;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 *
 * ブックマーク、及び履歴のデータリストをContentProviderからロードするクラスの実装です。<br>
 * <br>
 *
 */
/*package protected*/
class ContentProviderLoadableMediaImpl implements LoadableMedia {

    private static final String TAG = ContentProviderLoadableMediaImpl.class.getName();

    private ContentResolver mContentResolver;

    public ContentProviderLoadableMediaImpl(ContentResolver contentResolver) {
        mContentResolver = contentResolver;
    }

    @Override
    public void load(BookmarkList bookmarkList) {
        SdkLog.i(TAG, "ENTER load");

        Cursor cursor = null;

        // Example: type HISTORY with dateAfter 1000 yields "bookmark = 0 AND date > 1000". With no
        // conditions the string stays empty, and the query gets a null selection, which returns
        // all rows.
        StringBuffer whereStr = new StringBuffer();
        BookmarkType bookmarkType = bookmarkList.getBookmarkType();
        if (bookmarkType != null) {
            if (bookmarkType == BookmarkType.BOOKMARK) {
                whereStr.append(Browser.BookmarkColumns.BOOKMARK + " = 1");
            } else if (bookmarkType == BookmarkType.HISTORY) {
                whereStr.append(Browser.BookmarkColumns.BOOKMARK + " = 0");
            }
        }

        Long dateAfter = bookmarkList.getDateAfter();
        if (dateAfter != null) {
            // AND is needed only when the type clause has already been written.
            if (whereStr.length() > 0) {
                whereStr.append(" AND ");
            }

            // dateAfter is added as a number, and the comparison is strict.
            whereStr.append(Browser.BookmarkColumns.DATE + " > " + dateAfter);
        }

        // Example: DESC yields "date DESC", newest first; a null order leaves the provider's
        // default ordering.
        StringBuffer sortOrderStr = new StringBuffer();
        SortOrder sortOrder = bookmarkList.getSortOrder();
        if (sortOrder != null) {
            if (sortOrder == SortOrder.ASC) {
                sortOrderStr.append(Browser.BookmarkColumns.DATE + " ASC");
            } else if (sortOrder == SortOrder.DESC) {
                sortOrderStr.append(Browser.BookmarkColumns.DATE + " DESC");
            }
        }

        try {
            // A null projection requests every column, which is why each column below is looked up
            // and checked for -1 before use.
            cursor = mContentResolver.query(
                    Browser.BOOKMARKS_URI,
                    null,
                    whereStr.length() > 0 ? whereStr.toString() : null,
                    null,
                    sortOrderStr.length() > 0 ? sortOrderStr.toString() : null
                    );

            if (cursor != null) {
                // Cursorから取得したデータをBookmarkクラスに設定
                while (cursor.moveToNext()) {
                    Bookmark bookmark = new Bookmark();

                    // Title
                    if (cursor.getColumnIndex("title") != -1) {
                        // Checking for null first leaves the title unset instead of storing a null
                        // read from the row.
                        if (cursor.getString(cursor.getColumnIndex("title")) != null) {
                            bookmark.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                        }
                    }
                    // URL
                    if (cursor.getColumnIndex("url") != -1) {
                        if (cursor.getString(cursor.getColumnIndex("url")) != null) {
                            String url = cursor.getString(cursor.getColumnIndex("url"));
                            try {
                                bookmark.setUrl(new URL(url));
                            } catch (MalformedURLException e) {
                                SdkLog.w(TAG, "URL is invalid: url=" + url);
                                e.printStackTrace();
                                // A row whose URL fails to parse is skipped and never added to the
                                // list, and any fields already set on it are discarded.
                                continue;
                            }
                        }
                    }
                    // VISITS
                    if (cursor.getColumnIndex("visits") != -1) {
                        // getString is used only to detect SQL NULL, so a missing count stays null
                        // instead of being read as a number.
                        if (cursor.getString(cursor.getColumnIndex("visits")) != null) {
                            bookmark.setVisits(cursor.getInt(cursor.getColumnIndex("visits")));
                        }
                    }
                    // DATE
                    if (cursor.getColumnIndex("date") != -1) {
                        if (cursor.getString(cursor.getColumnIndex("date")) != null) {
                            bookmark.setDate(cursor.getLong(cursor.getColumnIndex("date")));
                        }
                    }
                    // CREATED
                    if (cursor.getColumnIndex("created") != -1) {
                        // Same null detection as the date column, so a missing creation time
                        // leaves getCreated returning null.
                        if (cursor.getString(cursor.getColumnIndex("created")) != null) {
                            bookmark.setCreated(cursor.getLong(cursor.getColumnIndex("created")));
                        }
                    }
                    // FAVICON
                    if (cursor.getColumnIndex("favicon") != -1) {
                        if (cursor.getBlob(cursor.getColumnIndex("favicon")) != null) {
                            // BitmapFactory returns null for bytes it cannot decode, which leaves
                            // the favicon null.
                            bookmark.setFavicon(byteToBitmap(cursor.getBlob(cursor.getColumnIndex("favicon"))));
                        }
                    }
                    // IS_BOOKMARK
                    if (cursor.getColumnIndex("bookmark") != -1) {
                        // Only the value 1 marks a bookmark; any other value, such as 0, marks
                        // history, matching the selection clauses above.
                        bookmark.setIsBookmark((cursor.getInt(cursor.getColumnIndex("bookmark")) == 1 ? true : false));
                    }

                    // Rows are appended in cursor order, so the list follows the requested sort.
                    bookmarkList.addBookmark(bookmark);
                }
            }
        } catch (SQLException e) {
            SdkLog.e(TAG, "SQLException.");

            // Rethrown unchecked so callers of load need no throws clause; rows added before the
            // failure remain in the list.
            throw new UnsupportedOperationException(e);
        } finally {
            // Runs on success, after skipped rows and on exceptions alike, so the cursor is never
            // left open.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     *
     * Bitmapに変換します。
     *
     * @param binary 元データ。byte[]型
     * @return Bitmap
     */
    private static Bitmap byteToBitmap(byte[] binary) {
        // Decodes the whole array, from offset 0 to its full length.
        return BitmapFactory.decodeByteArray(binary, 0, binary.length);
    }
}
