/*
 * Resolves the external SD card path for one vendor's devices by checking the device model. One
 * named model reads the path from the SECONDARY_STORAGE environment variable, and every other
 * model gets a fixed mount path. fetch builds a single EXTERNAL StoragePath, and fetchAll wraps
 * that same result in a list.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * HTC製デバイスで外部ストレージパスを返却する為の実装クラスです。
 */
class ExternalStoragePathFetcherImplHtc implements ExternalStoragePathFetcher {
    // -- ログ関連
    private static final String LOG_TAG = ExternalStoragePathFetcherImplHtc.class.getName();

    // -- 外部ストレージパス
    private static final String HTC_SDCARD_PATH = "/mnt/sdcard/ext_sd";

    // -- 環境変数
    private static final String ENV_SECONDARY_STORAGE = "SECONDARY_STORAGE";

    /**
     * インスタンスを生成します。
     */
    public ExternalStoragePathFetcherImplHtc() {
        SdkLog.i(LOG_TAG, "ENTER ExternalStoragePathFetcherImplHtc");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public StoragePath fetch() {
        SdkLog.i(LOG_TAG, "ENTER fetch");
        final StoragePath.StorageType storageType = StoragePath.StorageType.EXTERNAL;
        String path;
        // The model match is exact and case-sensitive, so a model string that differs only in
        // suffix or spacing falls through to the fixed path.
        if (Build.MODEL.equals("HTC One_M8")) {
            // System.getenv returns null when the variable is unset, so the StoragePath built
            // below can carry a null path.
            path = System.getenv(ENV_SECONDARY_STORAGE);
        } else {
            path = HTC_SDCARD_PATH;
        }
        return new StoragePath(storageType, path);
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
