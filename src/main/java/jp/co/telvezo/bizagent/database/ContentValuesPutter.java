package jp.co.telvezo.bizagent.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * DBにデータを登録する場合に使用する。
 * 
 * @param <T>
 *            登録に使用する型
 */
public abstract class ContentValuesPutter<T> {

    /**
     * デバイスのContext
     */
    protected final Context mContext;

    /**
     * ContentProviderへアクセスするためのContentResolver
     */
    protected final ContentResolver mResolver;

    /**
     * 登録先TBL側のUri
     */
    protected final Uri mUri;

    /**
     * Putters for related tables, stored and looked up by key through setRelativeNode and
     * getRelativeNode. Putting an existing key replaces the earlier putter.
     */
    protected Map<String, ContentValuesPutter<?>> relativeNodes;

    public ContentValuesPutter(Context context, Uri uri) {
        mContext = context;
        mResolver = context.getContentResolver();
        mUri = uri;
        relativeNodes = new HashMap<String, ContentValuesPutter<?>>();
    }

    /**
     * 関連するノードを登録する。
     * 
     * @param key
     * @param putter
     */
    protected void setRelativeNode(String key, ContentValuesPutter<?> putter) {
        relativeNodes.put(key, putter);
    }

    /**
     * 関連ノードを取得する。
     * 
     * @param <V>
     * @param key
     * @param valueClass
     * @return 登録済みの関連ノード
     */
    protected <V> ContentValuesPutter<V> getRelativeNode(String key, Class<V> valueClass) {
        // Unchecked cast: valueClass is never consulted, so a wrong type only fails when the
        // returned putter is used. An unknown key gives null.
        return (ContentValuesPutter<V>) relativeNodes.get(key);
    }

    /**
     * 自身のデータを登録する。
     * 
     * @param result
     *            登録するデータ
     * @param extraArgs
     *            より汎用的な登録を行う場合に必要な追加の引数。
     * @return 登録したデータのUri
     */
    protected final Uri insert(T result, Object... extraArgs) {
        // createValues runs on every insert and update call. setValue may therefore build the
        // values twice for one result.
        final ContentValues values = createValues(result, extraArgs);
        return mResolver.insert(mUri, values);
    }

    /**
     * 自身のデータに更新をかける
     * 
     * @param where
     *            検索のためのWhere句。
     * @param selectionArgs
     *            検索のための引数
     * @param result
     *            更新データ
     * @param extraArgs
     *            より汎用的な登録を行う場合に必要な追加の引数。
     * @return 更新した行数
     */
    protected final int update(String where, String[] selectionArgs, T result,
            Object... extraArgs) {
        final ContentValues values = createValues(result, extraArgs);
        return mResolver.update(mUri, values, where, selectionArgs);
    }

    /**
     * 自身のデータを削除する
     * 
     * @param where
     *            検索のためのWhere句。
     * @param selectionArgs
     *            検索のための引数
     * @return 削除した行数
     */
    protected final int delete(String where, String[] selectionArgs) {
        return mResolver.delete(mUri, where, selectionArgs);
    }

    /**
     * データをセットする。（InsertまたはUpdate）
     * 
     * @param where
     *            データ更新のためのWhere句。
     * @param selectionArgs
     *            データ検索のための引数
     * @param result
     *            更新データ
     * @param extraArgs
     *            より汎用的な登録を行う場合に必要な追加の引数。
     * @return 成功した場合true
     */
    protected final boolean setValue(String where, String[] selectionArgs, T result,
            Object... extraArgs) {
        int updatedRows = update(where, selectionArgs, result, extraArgs);
        // Any count other than exactly one is treated as not set. All matching rows are deleted
        // and one row is inserted, so at most one row matches where afterwards. Example: an update
        // that hits 3 rows deletes all 3 and inserts 1.
        if (updatedRows != 1) {
            // データの数は1つであること
            delete(where, selectionArgs);
            // In this path, success depends only on insert returning a Uri. The delete count is
            // ignored.
            updatedRows = insert(result, extraArgs) != null ? 1 : 0;
        }
        return updatedRows == 1;
    }

    /**
     * データの値情報を作成する
     * 
     * @param result
     *            登録・更新データ
     * @param extraArgs
     *            より汎用的な登録を行う場合に必要な追加の引数。
     * @return 登録・更新に使用する値
     */
    protected abstract ContentValues createValues(T result, Object... extraArgs);

    /**
     * 関連するデータをまとめて登録する
     * 
     * @param result
     *            登録データ
     * @param extraArgs
     *            より汎用的な登録を行う場合に必要な追加の引数。
     * @return 成功した場合true
     */
    public abstract boolean relativeInsert(T result, Object... extraArgs);
}
