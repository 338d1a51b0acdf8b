/*
 * Maps one vendor's device models to an external storage path. Three models get distinct fixed
 * paths, and two models read SECONDARY_STORAGE using the four-argument StoragePath constructor
 * with both flags false. Every other model falls back to the pad SD card path. Branches are tested
 * in order with exact string matches, so the first matching model decides, and fetchAll delegates
 * to fetch and wraps its single result.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Panasonic製デバイスで外部ストレージパスを返却する為の実装クラスです。
 */
class ExternalStoragePathFetcherImplPanasonic implements ExternalStoragePathFetcher {
    // -- ログ関連
    private static final String LOG_TAG = ExternalStoragePathFetcherImplPanasonic.class.getName();

    // -- 外部ストレージパス
    private static final String PANASONIC_PAD_SDCARD_PATH = "/mnt/external_sdcard";
    private static final String PANASONIC_MOBILE_SDCARD_PATH = "/mnt/sdcard/usbStorage";
    private static final String PANASONIC_ELUGA_PATH = "/mnt/sdcard/external_sd";
    private static final String PANASONIC_ELUGA_P02E_PATH = "/storage/sdcard0/external_sd";

    // -- 環境変数
    private static final String ENV_SECONDARY_STORAGE = "SECONDARY_STORAGE";

    /**
     * インスタンスを生成します。
     */
    public ExternalStoragePathFetcherImplPanasonic() {
        SdkLog.i(LOG_TAG, "ENTER ExternalStoragePathFetcherImplPanasonic");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public StoragePath fetch() {
        SdkLog.i(LOG_TAG, "ENTER fetch");
        StoragePath result;
        // P-04D's path is a usbStorage subdirectory under /mnt/sdcard.
        if (Build.MODEL.equals("P-04D")) {
            result = new StoragePath(
                    StoragePath.StorageType.EXTERNAL,
                    PANASONIC_MOBILE_SDCARD_PATH
            );
        } else if (Build.MODEL.equals("P-08D")) {
            result = new StoragePath(
                    StoragePath.StorageType.EXTERNAL,
                    PANASONIC_ELUGA_PATH
            );
        } else if (Build.MODEL.equals("P-02E")) {
            // P-02E uses a path under /storage/sdcard0 rather than /mnt/sdcard as P-08D does,
            // although both end in external_sd.
            result = new StoragePath(
                    StoragePath.StorageType.EXTERNAL,
                    PANASONIC_ELUGA_P02E_PATH
            );
        } else if (Build.MODEL.equals("P-03E") || Build.MODEL.equals("FZ-X1")) {
            // The path is null if SECONDARY_STORAGE is undefined, and unlike the fixed-path
            // branches this one passes the two extra false arguments.
            result = new StoragePath(
                    StoragePath.StorageType.EXTERNAL,
                    System.getenv(ENV_SECONDARY_STORAGE),
                    false,
                    false
            );
        } else {
            // This is the default for any model not matched above.
            result = new StoragePath(
                    StoragePath.StorageType.EXTERNAL,
                    PANASONIC_PAD_SDCARD_PATH
            );
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<StoragePath> fetchAll() {
        SdkLog.i(LOG_TAG, "ENTER fetchAll");
        // This is a fixed-size one-element list wrapping fetch's result.
        return Arrays.asList(fetch());
    }
}
