/*
 * Reads external storage locations from the SDK's path fetcher and hands them out as StoragePath
 * objects or plain strings. Each call builds a new fetcher through its factory. An
 * UnsupportedOperationException from the fetcher is turned into StoragePathNotFoundException, so
 * callers handle a single checked error.
 */
package jp.co.telvezo.bizagent.facade.sdk.storage;

import java.util.Collections;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.device.storage.ExternalStoragePathFetcherFactory;
import jp.co.telvezo.android.sdk.base.function.device.storage.StoragePath;
import jp.co.telvezo.bizagent.storage.StoragePathNotFoundException;
import jp.co.telvezo.optimallib.common.base.Function;
import jp.co.telvezo.optimallib.common.base.Texts;
import jp.co.telvezo.optimallib.common.collect.CollectionsFunctions;

/**
 * ODKストレージ系ファサード.
 */
public class StoragePathFacade {

    /**
     * 外部ストレージが利用できる場合はそのパスを文字列で返します.
     * @return 外部ストレージのフルパス
     * @exception StoragePathNotFoundException 外部ストレージが取得できなかった場合
     */
    public static String getExternalStoragePathString() throws StoragePathNotFoundException {
        final StoragePath storagePath = getExternalStoragePath();
        // A null path from the fetcher is passed through as a null string rather than raising an
        // exception.
        return (storagePath != null) ? storagePath.getStoragePath() : null;
    }


    /**
     * 外部ストレージが利用できる場合はそのパスを返します.
     * @return 外部ストレージのフルパス
     * @exception StoragePathNotFoundException 外部ストレージが取得できなかった場合
     */
    private static StoragePath getExternalStoragePath() throws StoragePathNotFoundException {
        try {
            // A fresh factory and fetcher are created on every call; nothing is cached between
            // calls.
            return new ExternalStoragePathFetcherFactory().create().fetch();
        } catch (UnsupportedOperationException e) {
            // 外部ストレージが取得できなかった場合
            throw new StoragePathNotFoundException();
        }
    }

    /**
     * 外部ストレージが利用できる場合はそのパスのリストで返します.
     * @return 外部ストレージのパス
     * @exception StoragePathNotFoundException 外部ストレージが取得できなかった場合
     */
    public static List<StoragePath> getAllExternalStoragePath() throws StoragePathNotFoundException {
        try {
            List<StoragePath> result = new ExternalStoragePathFetcherFactory().create().fetchAll();
            // A null list from fetchAll is replaced with an immutable empty list, so callers can
            // iterate without a null check.
            return (result != null) ? result : emptyList();

        } catch (UnsupportedOperationException e) {
            // 外部ストレージが取得できなかった場合
            throw new StoragePathNotFoundException();
        }
    }



    /**
     * 外部ストレージが利用できる場合はそのパスを文字列のリストで返します.
     * @return 外部ストレージのパス
     * @exception StoragePathNotFoundException 外部ストレージが取得できなかった場合
     */
    public static List<String> getAllExternalStoragePathString() throws StoragePathNotFoundException {

        // ストレージのパスのリストからパス部分のリストへ変換。空は削除する
        return Texts.filterNotEmpties(CollectionsFunctions.transform(getAllExternalStoragePath(), new Function<StoragePath, String>() {
            @Override
            public String apply(StoragePath input) {
                // Called once for each element of the list from getAllExternalStoragePath, which
                // is never null.
                return input.getStoragePath();
            }
        }));
    }


    /**
     * Typed helper that lets the conditional in getAllExternalStoragePath yield List<StoragePath>;
     * the returned list cannot be modified.
     */
    private static List<StoragePath> emptyList() {
        return Collections.emptyList();
    }
}
