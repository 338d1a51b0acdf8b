/*
 * Static helpers around CursorFetcher, ContentValuesPutter and ContentResolver that return a
 * neutral value (null, false or 0) for null inputs instead of calling through. getFirst and getAll
 * run the fetcher's query, read the rows, then close the fetcher before returning, in that order.
 */
package jp.co.telvezo.bizagent.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

/**
 * ContentProviderの共通コマンドを記述する
 * 
 */
public class ProviderCommonQuery {

    /**
     * データをDBから1件取得する
     * 
     * @param fetcher
     *            取得するためのFetcher
     * @param selection
     *            検索の条件
     * @param selectionArgs
     *            検索の条件となる引数
     * @param sortOrder
     *            データ取得時の並び順
     * @return T データを1件取得した場合取得し、0件の場合nullを返す
     */
    public static final <T> T getFirst(CursorFetcher<T> fetcher, String selection,
            String[] selectionArgs, String sortOrder) {
        if (fetcher != null) {
            fetcher.executeQuery(null, selection, selectionArgs, sortOrder);
            // On an empty cursor position 0 fails fetch's bounds check, so zero rows yield null;
            // with several rows only the first in sortOrder is returned.
            T result = fetcher.fetch(0);
            fetcher.close();
            return result;
        }
        return null;
    }

    /**
     * DB内の全データを取得する
     * 
     * @param fetcher
     *            データ取得するためのFetcher
     * @param selection
     *            検索の際の条件
     * @param selectionArgs
     *            検索条件時に引数を用いる場合に使用する
     * @param sortOrder
     *            データ取得時の並び順
     * @return T データの全情報
     */
    public static final <T> List<T> getAll(CursorFetcher<T> fetcher, String selection,
            String[] selectionArgs, String sortOrder) {
        // Stays null only when fetcher is null; a query with no rows gives an empty list instead.
        List<T> results = null;

        if (fetcher != null) {
            fetcher.executeQuery(null, selection, selectionArgs, sortOrder);
            results = fetcher.fetchAll();
            fetcher.close();
        }

        return results;
    }

    public static final <T> boolean relativeInsert(ContentValuesPutter<T> putter, T result,
            Object... extraArgs) {
        // A null putter returns false, the same value as a failed insert.
        return putter != null ? putter.relativeInsert(result, extraArgs) : false;
    }

    public static final int update(Context context, Uri uri, ContentValues values, String where,
            String[] selectionArgs) {
        // A null context returns 0, the same value as no rows affected.
        if (context != null) {
            return context.getContentResolver().update(uri, values, where, selectionArgs);
        }
        return 0;
    }

    public static final int delete(Context context, Uri uri, String where, String[] selectionArgs) {
        if (context != null) {
            return context.getContentResolver().delete(uri, where, selectionArgs);
        }
        return 0;
    }

    /**
     * データが存在するか否かを確認する
     * 
     * @param context
     *            Context
     * @param uri
     *            DB参照先URI
     * @param selection
     *            参照の際のSelect
     * @param selectionArgs
     *            参照の条件文の引数
     * @return true：データが存在する false:データが存在しない
     */
    public static final boolean contains(Context context, Uri uri, String selection,
            String[] selectionArgs) {
        boolean ret = false;
        if (context != null) {
            Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs,
                    null);

            if (cursor != null) {
                // Any row at all makes this true, and the cursor is closed right after counting; a
                // null context or null cursor gives false.
                ret = cursor.getCount() > 0;
                cursor.close();
            }
        }
        return ret;
    }

}
