/*
 * Reports the internal storage location for one device family as a single INTERNAL StoragePath.
 * fetch chooses the source by Build.MODEL. For one listed model it reads the EXTERNAL_STORAGE
 * environment variable and marks the storage as neither unmountable nor formattable. Every other
 * model uses the platform's primary shared-storage directory, with both flags left true. fetchAll
 * wraps that one result in a fixed-size list.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.Build;
import android.os.Environment;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.device.storage.StoragePath.StorageType;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * 内部ストレージのパスを取得するためのクラス.<br>
 * パナソニック(Panasonic)の端末向け.<br>
 * 
 *
 */
class InternalStoragePathFetcherImplPanasonic implements InternalStoragePathFetcher {

    private static final String LOG_TAG = InternalStoragePathFetcherImplPanasonic.class.getName();
    private static final String ENV_EXTERNAL_STORAGE = "EXTERNAL_STORAGE";

    /**
     * コンストラクタ.
     */
    public InternalStoragePathFetcherImplPanasonic() {
        SdkLog.i(LOG_TAG, "ENTER InternalStoragePathFetcherImplPanasonic");
    }

    /**
     * 内部ストレージのパスを取得.<br>
     * @return 内部ストレージ情報を格納した{@link StoragePath}.
     */
    public StoragePath fetch() {
        SdkLog.i(LOG_TAG, "ENTER fetch");
        // Exact, case-sensitive match on the model string. For the matching model, an unset
        // EXTERNAL_STORAGE variable makes getenv return null, so the StoragePath carries a null
        // path.
        if (Build.MODEL.equals("P-03E")) {
            return new StoragePath(StorageType.INTERNAL, System.getenv(ENV_EXTERNAL_STORAGE), false, false);
        } else {
            return new StoragePath(StorageType.INTERNAL, Environment.getExternalStorageDirectory().getPath());
        }
    }

    /**
     * 内部ストレージのパスを取得.<br>
     * @return 内部ストレージ情報を格納した{@link StoragePath}のリスト.
     */
    public List<StoragePath> fetchAll() {
        SdkLog.i(LOG_TAG, "ENTER fetchAll");
        // Calls fetch again, so the list gets a fresh StoragePath chosen by the same model check.
        return Arrays.asList(fetch());
    }
}
