/*
 * Returns a single fixed external storage mount path for one vendor's tablets, with no model or
 * API-level checks. fetch and fetchAll both log entry and build a fresh EXTERNAL StoragePath on
 * each call.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * ICONIA製デバイスで外部ストレージパスを返却する為の実装クラスです。
 */
class ExternalStoragePathFetcherImplIconia implements ExternalStoragePathFetcher {
    // -- ログ関連
    private static final String LOG_TAG = ExternalStoragePathFetcherImplIconia.class.getName();

    // -- 外部ストレージパス
    private static final String ICONIA_TAB_SDCARD_PATH = "/mnt/external_sd";

    /**
     * インスタンスを生成します。
     */
    public ExternalStoragePathFetcherImplIconia() {
        SdkLog.i(LOG_TAG, "ENTER ExternalStoragePathFetcherImplIconia");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public StoragePath fetch() {
        SdkLog.i(LOG_TAG, "ENTER fetch");
        // The same path is returned whatever the model, and nothing here checks that it exists or
        // is mounted.
        StoragePath result = new StoragePath(StoragePath.StorageType.EXTERNAL, ICONIA_TAB_SDCARD_PATH);
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<StoragePath> fetchAll() {
        SdkLog.i(LOG_TAG, "ENTER fetchAll");
        // This is a fixed-size one-element list holding the same path that fetch returns.
        return Arrays.asList(fetch());
    }
}
