/*
 * Reads the external storage path for one vendor's devices from the SECONDARY_STORAGE environment
 * variable, with no model branches. fetchAll delegates to fetch and wraps its result in a
 * one-element list.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * KYOCERA製デバイスで外部ストレージパスを返却する為の実装クラスです。
 */
public class ExternalStoragePathFetcherImplKyocera implements ExternalStoragePathFetcher {

    private static final String LOG_TAG = ExternalStoragePathFetcherImplKyocera.class.getName();
    private static final String ENV_SECONDARY_STORAGE = "SECONDARY_STORAGE";

    /**
     * インスタンスを生成します。
     */
    public ExternalStoragePathFetcherImplKyocera() {
        SdkLog.i(LOG_TAG, "ENTER ExternalStoragePathFetcherImplKyocera");
    }

    /**
     * 外部ストレージパスを取得します。
     */
    @Override
    public StoragePath fetch() {
        SdkLog.i(LOG_TAG, "ENTER fetch");
        // This is null when the variable is not defined in the process environment, and the value
        // is passed on unchecked.
        String path = System.getenv(ENV_SECONDARY_STORAGE);
        // Uses the four-argument constructor with both flags false, as some other
        // environment-variable branches in this package also do.
        return new StoragePath(StoragePath.StorageType.EXTERNAL, path, false, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<StoragePath> fetchAll() {
        SdkLog.i(LOG_TAG, "ENTER fetchAll");
        return Arrays.asList(fetch());
    }
}
