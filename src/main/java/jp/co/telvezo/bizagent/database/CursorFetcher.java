/*
 * Wraps one ContentResolver query result held in mCursor. executeQuery or setCursor stores the
 * cursor, fetch and fetchAll move it and call the subclass's getResult, and the typed getters read
 * columns at the current position through CursorHelper. Because the cursor is shared state across
 * calls, the order is query, then fetch, then close. Running executeQuery again replaces mCursor,
 * and close() only closes the cursor currently held.
 */
package jp.co.telvezo.bizagent.database;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import jp.co.telvezo.optimallib.android.database.CursorHelper;

/**
 * CursorからデータをFetchするための抽象クラス。 Cursor操作およびFetchを行う
 * 
 * @param <T>
 *            切り出すデータの型
 */
public abstract class CursorFetcher<T> {

    /**
     * デバイスのContext
     */
    protected final Context mContext;

    /**
     * ContentProviderへアクセスするためのContentResolver
     */
    protected final ContentResolver mResolver;

    /**
     * 取得先のUri
     */
    protected final Uri mUri;

    /**
     * Fetch対象のCursor
     */
    private Cursor mCursor;

    public CursorFetcher(Context context, Uri uri) {
        mContext = context;
        mResolver = context.getContentResolver();
        mUri = uri;
    }

    /**
     * uriから取得したCursorを直接Fetch対象とする。
     */
    public void executeQuery() {
        // Null projection, selection and sort order ask for all columns of every row the provider
        // returns, in its default order.
        Cursor cursor = mResolver.query(mUri, null, null, null, null);
        mCursor = cursor;
    }

    protected void setCursor(Cursor cursor) {
        mCursor = cursor;
    }

    /**
     * Fetch対象Cursorを1つ取得する。<br>
     * 
     * @param projection
     *            取得データ列
     * @param selection
     *            取得データ行の検索項目
     * @param selectionArgs
     *            selection（検索項目）に対応する引数
     * @param sortOrder
     *            データのソート順指定
     */
    public void executeQuery(String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Cursor cursor = mResolver.query(mUri, projection, selection, selectionArgs, sortOrder);
        mCursor = cursor;
    }
    
    /**
     * Cursorのエントリ数を取得する。
     * 
     * @return Cursorのエントリ数
     */
    public int getCount() {
        final Cursor cursor = mCursor;
        // A null cursor (no query yet, or a provider that returned null) counts as 0 rows, which
        // makes fetch return null and fetchAll return an empty list.
        return cursor != null ? cursor.getCount() : 0;
    }

    /**
     * 指定した位置のエントリを取得して返す。
     * 
     * @param position
     *            エントリの位置
     * @return エントリから取得されたデータ
     */
    public T fetch(int position) {
        // The bounds check also covers a null cursor: with 3 rows, positions 0 to 2 move and
        // extract, while -1 or 3 return null without touching the cursor.
        if (position >= 0 && position < getCount()) {
            mCursor.moveToPosition(position);
            return getResult();
        }
        return null;
    }

    /**
     * 全データを取得する
     * 
     * @return 取得したデータ
     */
    public List<T> fetchAll() {
        List<T> results = new ArrayList<T>();

        int count = getCount();
        for (int position = 0; position < count; position++) {
            // Null results from getResult are dropped, so the list can be shorter than getCount().
            T result = fetch(position);
            if (result != null) {
                results.add(result);
            }
        }
        return results;
    }

    public void close() {
        // Does nothing when no cursor has been set.
        if (mCursor != null) {
            mCursor.close();
        }
    }

    /**
     * Cursorを取得する
     * 
     * @return Cursor
     */
    protected Cursor getCursor() {
        return mCursor;
    }

    /**
     * 現在位置のCursor値をboolean値として取得する
     * 
     * @param name
     *            カラム名
     * @return Cursor値のBoolean値
     */
    protected boolean getBoolean(String name) {
        // Like the other getters, reads the row where the cursor last moved, so it is only
        // meaningful inside getResult or after a moveToPosition.
        return CursorHelper.getBoolean(mCursor, name);
    }

    /**
     * 現在位置のCursor値をString値として取得する
     * 
     * @param name
     *            カラム名
     * @return Cursor値のString値
     */
    protected String getString(String name) {
        return CursorHelper.getString(mCursor, name);
    }

    /**
     * 現在位置のCursor値をint値として取得する
     * 
     * @param name
     *            カラム名
     * @return Cursor値のint値
     */
    protected int getInt(String name) {
        return CursorHelper.getInt(mCursor, name);
    }

    /**
     * 現在位置のCursor値をlong値として取得する
     * 
     * @param name
     *            カラム名
     * @return Cursor値のlong値
     */
    protected long getLong(String name) {
        return CursorHelper.getLong(mCursor, name);
    }

    /**
     * 現在位置のCursor値をBlob（byte配列）値として取得する
     * 
     * @param columnName
     *            カラム名
     * @return Cursor値のBlob値
     */
    protected byte[] getBlob(String columnName) {
        return CursorHelper.getBlob(mCursor, columnName);
    }

    /**
     * 現在位置のCursor値をdouble値として取得する
     * 
     * @param columnName
     *            カラム名
     * @return Cursor値のdouble値
     */
    protected double getDouble(String columnName) {
        return CursorHelper.getDouble(mCursor, columnName);
    }

    /**
     * Cursorの現在位置からデータを抽出する。
     * 
     * @return 抽出されたデータ
     */
    protected abstract T getResult();
}
