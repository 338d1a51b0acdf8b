/*
 * Chooses the external storage path for one vendor's phones by model. A first group of six models
 * gets a fixed external_sd path under /mnt/sdcard. SH-02E and a five-model group read
 * SECONDARY_STORAGE, and any other model gets the fixed /mnt/sdcard2 path. fetchAll wraps fetch's
 * single result in a list.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Sharp製デバイスで外部ストレージパスを返却する為の実装クラスです。
 */
class ExternalStoragePathFetcherImplSharp implements ExternalStoragePathFetcher {
    // -- ログ関連
    private static final String LOG_TAG = ExternalStoragePathFetcherImplSharp.class.getName();

    // -- 外部ストレージパス
    private static final String SHARP_MOBILE_SDCARD_PATH = "/mnt/sdcard2";
    private static final String SHARP_MOBILE_ICS_SDCARD_PATH = "/mnt/sdcard/external_sd";

    // -- 環境変数
    private static final String ENV_SECONDARY_STORAGE = "SECONDARY_STORAGE";

    /**
     * インスタンスを生成します。
     */
    public ExternalStoragePathFetcherImplSharp() {
        SdkLog.i(LOG_TAG, "ENTER ExternalStoragePathFetcherImplSharp");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public StoragePath fetch() {
        SdkLog.i(LOG_TAG, "ENTER fetch");
        // Build.MODEL is read once into a local, so every comparison below uses the same value.
        final String model = Build.MODEL;
        String path;
        if (model.equals("SH-09D")
                || model.equals("SH-01E")
                || model.equals("ISW16SH")
                || model.equals("SHL21")
                || model.equals("SHT21")
                || model.equals("SBM106SH")) {
            path = SHARP_MOBILE_ICS_SDCARD_PATH;
        } else if (model.equals("SH-02E")) {
            // The value is null if SECONDARY_STORAGE is unset, and it is passed on through the
            // two-argument constructor.
            path = System.getenv(ENV_SECONDARY_STORAGE);
        } else if (model.equals("SH-06E")
                || model.equals("SH-07E")
                || model.equals("SHL24")
                || model.equals("SHT22")
                || model.equals("SBM206SH")) {
            // This reads the same variable as the SH-02E branch, with the same null result when it
            // is unset.
            path = System.getenv(ENV_SECONDARY_STORAGE);
        } else {
            // This is the default for all models not listed above.
            path = SHARP_MOBILE_SDCARD_PATH;
        }
        return new StoragePath(StoragePath.StorageType.EXTERNAL, path);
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
