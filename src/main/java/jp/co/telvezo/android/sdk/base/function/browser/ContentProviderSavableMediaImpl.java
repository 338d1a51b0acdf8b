/*
 * Writes each bookmark of a BookmarkList into the platform Browser bookmarks provider through a
 * ContentResolver, with one insert per entry. Every row is flagged as a bookmark. Only the fields
 * that are non-null on the Bookmark become columns, so absent values are left to the provider's
 * defaults. A favicon Bitmap is turned into PNG bytes by the private helper before it is stored.
 */
package jp.co.telvezo.android.sdk.base.function.browser;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.provider.Browser;

import java.io.ByteArrayOutputStream;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * コンテントプロバイダーを用いるブックマーク保存メディアの実装です。
 */
class ContentProviderSavableMediaImpl implements SavableMedia {

	private static final String TAG = ContentProviderSavableMediaImpl.class
			.getName();

	private ContentResolver mContentResolver;

	/**
	 * インスタンスを構築します。
	 * 
	 * @param contentResolver コンテントリゾルバ
	 */
	public ContentProviderSavableMediaImpl(ContentResolver contentResolver) {
		mContentResolver = contentResolver;
	}

	@Override
	public void save(BookmarkList bookmarkList) {
		SdkLog.i(TAG, "ENTER save");

		// ブックマークリストに格納されたブックマークを繰り返し処理する
		for (Bookmark b : bookmarkList) {

			// ContentValuesインスタンスを初期化する
			ContentValues values = new ContentValues();

			// ブックマークを設定する
			values.put(Browser.BookmarkColumns.BOOKMARK, "1");

			// タイトルが入力されている場合、ブックマークに設定する
			if (b.getTitle() != null) {
				values.put(Browser.BookmarkColumns.TITLE, b.getTitle());
			}

			// URLが入力されている場合、ブックマークに設定する
			if (b.getUrl() != null) {
				values
						.put(Browser.BookmarkColumns.URL, b.getUrl()
								.toString());
			}

			// 訪問回数が入力されている場合、ブックマークに設定する
			if (b.getVisits() != null) {
				values.put(Browser.BookmarkColumns.VISITS, b.getVisits());
			}

			// 最近訪問した日時が入力されている場合、ブックマークに設定する
			if (b.getDate() != null) {
				// Calendar values are stored as epoch milliseconds taken from getTimeInMillis,
				// both here and for the creation time below.
				values.put(Browser.BookmarkColumns.DATE, b.getDate()
						.getTimeInMillis());
			}

			// ブックマーク作成日時が入力されている場合、ブックマークに設定する
			if (b.getCreated() != null) {
				values.put(Browser.BookmarkColumns.CREATED, b.getCreated()
						.getTimeInMillis());
			}

			// ファビコンが入力されている場合、ブックマークに設定する
			if (b.getFavicon() != null) {
				values.put(Browser.BookmarkColumns.FAVICON, bitmapToBytes(b
						.getFavicon()));
			}

			// A failing insert ends the loop. Bookmarks before it have already been inserted, and
			// the SQLException is rethrown unchecked with its cause kept.
			try {
				// ブックマーク情報を挿入する
				mContentResolver.insert(Browser.BOOKMARKS_URI, values);
			} catch (SQLException e) {
				SdkLog.e(TAG, "SQLException.");
				throw new UnsupportedOperationException(e);
			}
		}
	}

	/**
	 * ビットマップをバイト配列に変換します。
	 * 
	 * @param bitmap ビットマップ
	 * @return バイト配列
	 */
	private static byte[] bitmapToBytes(Bitmap bitmap) {
		// Returns null for a null bitmap so that a missing image yields no bytes rather than an
		// exception.
		if (bitmap == null) {
			return null;
		}

		// ビットマップをPNG形式で圧縮する
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 does not change the output; the whole
		// encoded image is returned as one byte array.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
		return o.toByteArray();
	}

}
