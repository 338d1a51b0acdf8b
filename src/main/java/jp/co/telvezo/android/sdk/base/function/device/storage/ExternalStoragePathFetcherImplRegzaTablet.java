/*
 * Resolves the external storage path for one tablet line. fetch and fetchAll both call a shared
 * static helper rather than fetchAll calling fetch, so fetchAll logs only its own entry. The
 * helper checks the model: one model reads EXTERNAL_STORAGE2 through the four-argument StoragePath
 * constructor, and all others get a fixed path.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * REGZAタブレットで外部ストレージパスを返却する為の実装クラスです。
 */
class ExternalStoragePathFetcherImplRegzaTablet implements ExternalStoragePathFetcher {
    // -- ログ関連
    private static final String LOG_TAG = ExternalStoragePathFetcherImplRegzaTablet.class.getName();

    // -- SDカードパス
    private static final String REGZA_TABLET_SADARD_PATH = "/mnt/sdcard2";

    // -- 環境変数
    private static final String ENV_EXTERNAL_STORAGE2 = "EXTERNAL_STORAGE2";

    /**
     * インスタンスを生成します。
     */
    public ExternalStoragePathFetcherImplRegzaTablet() {
        SdkLog.i(LOG_TAG, "ENTER ExternalStoragePathFetcherImplRegzaTablet");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public StoragePath fetch() {
        SdkLog.i(LOG_TAG, "ENTER fetch");
        return getExternalStoragePath();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<StoragePath> fetchAll() {
        SdkLog.i(LOG_TAG, "ENTER fetchAll");
        // This builds a new StoragePath directly through the helper and wraps it in a fixed-size
        // one-element list.
        return Arrays.asList(getExternalStoragePath());
    }

    /**
     * 外部ストレージのパスを取得します。
     */
    private static final StoragePath getExternalStoragePath() {
        StoragePath result;

        // The constant-first equals avoids a NullPointerException if Build.MODEL were null.
        if ("AT703".equals(Build.MODEL)) {
            // The path is null when EXTERNAL_STORAGE2 is unset, and the two trailing false
            // arguments differ from the fallback branch.
            result = new StoragePath(
                    StoragePath.StorageType.EXTERNAL,
                    System.getenv(ENV_EXTERNAL_STORAGE2),
                    false,
                    false);
        } else {
            // This is the fallback for every model other than AT703.
            result = new StoragePath(StoragePath.StorageType.EXTERNAL, REGZA_TABLET_SADARD_PATH);
        }

        return result;
    }

}
