/*
 * Returns one fixed external storage path for one vendor's devices, whatever the model. fetch logs
 * and builds a new EXTERNAL StoragePath on each call, and fetchAll wraps that single result in a
 * list.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Lenovo製デバイスで外部ストレージパスを返却する為の実装クラスです。
 */
class ExternalStoragePathFetcherImplLenovo implements ExternalStoragePathFetcher {
    // -- ログ関連
    private static final String LOG_TAG = ExternalStoragePathFetcherImplLenovo.class.getName();

    // -- 外部ストレージパス
    private static final String LENOVO_PATH = "/mnt/sdcard/external_sd";

    /**
     * インスタンスを生成します。
     */
    public ExternalStoragePathFetcherImplLenovo() {
        SdkLog.i(LOG_TAG, "ENTER ExternalStoragePathFetcherImplLenovo");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public StoragePath fetch() {
        SdkLog.i(LOG_TAG, "ENTER fetch");
        // The path is a subdirectory under /mnt/sdcard rather than a separate mount root, and it
        // is not checked for existence here.
        StoragePath result = new StoragePath(StoragePath.StorageType.EXTERNAL, LENOVO_PATH);
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<StoragePath> fetchAll() {
        SdkLog.i(LOG_TAG, "ENTER fetchAll");
        // This is a fixed-size single-element list containing fetch's result.
        return Arrays.asList(fetch());
    }
}
