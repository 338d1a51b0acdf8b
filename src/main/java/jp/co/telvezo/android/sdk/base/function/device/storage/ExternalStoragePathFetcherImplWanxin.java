/*
 * Reads the external storage path for one vendor's devices from the SECOND_VOLUME_STORAGE
 * environment variable, with no model checks. fetch wraps it in an EXTERNAL StoragePath, and
 * fetchAll returns that as a one-element list.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Wanxin製デバイスで外部ストレージパスを返却する為の実装クラスです。
 */
class ExternalStoragePathFetcherImplWanxin implements ExternalStoragePathFetcher {
    // -- ログ関連
    private static final String LOG_TAG = ExternalStoragePathFetcherImplWanxin.class.getName();

    // -- 環境変数
    private static final String ENV_SECOND_VOLUME_STORAGE = "SECOND_VOLUME_STORAGE";

    /**
     * インスタンスを生成します。
     */
    public ExternalStoragePathFetcherImplWanxin() {
        SdkLog.i(LOG_TAG, "ENTER ExternalStoragePathFetcherImplWanxin");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public StoragePath fetch() {
        SdkLog.i(LOG_TAG, "ENTER fetch");
        // The value is null if the variable is unset, and no fallback path is tried.
        String path = System.getenv(ENV_SECOND_VOLUME_STORAGE);
        // The two-argument constructor receives the value unchecked, including when it is null.
        StoragePath result = new StoragePath(StoragePath.StorageType.EXTERNAL, path);
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<StoragePath> fetchAll() {
        SdkLog.i(LOG_TAG, "ENTER fetchAll");
        // This is a fixed-size one-element list holding fetch's result.
        return Arrays.asList(fetch());
    }
}
