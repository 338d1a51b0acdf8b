/*
 * Selects the external storage path for one vendor's devices by model. Two named models read
 * SECONDARY_STORAGE, and every other model gets a fixed mount path. fetch returns the choice as an
 * EXTERNAL StoragePath, and fetchAll wraps that in a one-element list.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * NEC製デバイスで外部ストレージパスを返却する為の実装クラスです。
 */
class ExternalStoragePathFetcherImplNec implements ExternalStoragePathFetcher {
    // -- ログ関連
    private static final String LOG_TAG = ExternalStoragePathFetcherImplNec.class.getName();

    // -- 外部ストレージパス
    private static final String LIFETOUCH_PATH = "/mnt/ext_sdcard";

    // -- 環境変数
    private static final String ENV_SECONDARY_STORAGE = "SECONDARY_STORAGE";

    /**
     * インスタンスを生成します。
     */
    public ExternalStoragePathFetcherImplNec() {
        SdkLog.i(LOG_TAG, "ENTER ExternalStoragePathFetcherImplNEC");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public StoragePath fetch() {
        SdkLog.i(LOG_TAG, "ENTER fetch");
        String path;
        // Either model name must match exactly, and the second name includes its full product
        // suffix.
        if (Build.MODEL.equals("NEC-STR") || Build.MODEL.equals("LaVieTab PC-TE510S1")) {
            // The value is null if SECONDARY_STORAGE is unset, and the two-argument constructor
            // below receives it unchecked.
            path = System.getenv(ENV_SECONDARY_STORAGE);
        } else {
            // This is the fallback for all models not matched above.
            path = LIFETOUCH_PATH;
        }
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
