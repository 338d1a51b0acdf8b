/*
 * Chooses one external storage path for a vendor's devices by device model and returns it as an
 * EXTERNAL StoragePath. One model reads SECONDARY_STORAGE and uses the four-argument StoragePath
 * constructor with two false flags. Another model gets its own fixed path, and all remaining
 * models fall back to the GS03 fixed path. fetchAll just wraps fetch's single result in a list.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * HUAWEI製デバイスで外部ストレージパスを返却する為の実装クラスです。
 */
class ExternalStoragePathFetcherImplHuawei implements ExternalStoragePathFetcher {
    // -- ログ関連
    private static final String LOG_TAG = ExternalStoragePathFetcherImplHuawei.class.getName();

    // -- 機種
    private static final String HUAWEI_PATH_GS03 = "/mnt/ext_sdcard";
    private static final String HUAWEI_PATH_A01HW = "/mnt/sdcard/ext_sd";

    // -- 環境変数
    private static final String ENV_SECONDARY_STORAGE = "SECONDARY_STORAGE";

    /**
     * インスタンスを生成します。
     */
    public ExternalStoragePathFetcherImplHuawei() {
        SdkLog.i(LOG_TAG, "ENTER ExternalStoragePathFetcherImplHuawei");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public StoragePath fetch() {
        SdkLog.i(LOG_TAG, "ENTER fetch");
        StoragePath result;
        if (Build.MODEL.equals("MediaPad T1 8.0")) {
            // The path comes from the environment and is null if SECONDARY_STORAGE is unset. The
            // two trailing false arguments set this branch apart from the two-argument form the
            // other branches use.
            result = new StoragePath(
                    StoragePath.StorageType.EXTERNAL,
                    System.getenv(ENV_SECONDARY_STORAGE),
                    false,
                    false
            );
        } else if (Build.MODEL.equals("A01HW")) {
            result = new StoragePath(
                    StoragePath.StorageType.EXTERNAL,
                    HUAWEI_PATH_A01HW
            );
        } else {
            // This is the default for any model not matched above, not only for GS03 devices.
            result = new StoragePath(
                    StoragePath.StorageType.EXTERNAL,
                    HUAWEI_PATH_GS03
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
        // Arrays.asList gives a fixed-size one-element list, so callers cannot add or remove
        // entries.
        return Arrays.asList(fetch());
    }
}
