/*
 * Reports the internal storage location for one smartphone family as a single INTERNAL
 * StoragePath. fetch branches on Build.MODEL: three listed models take the path from the
 * EXTERNAL_STORAGE environment variable and mark it as neither unmountable nor formattable. All
 * other models use the platform's primary shared-storage directory with both flags true. fetchAll
 * returns that one result in a fixed-size list.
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
 * Sonyの端末向け.<br>
 * スマートフォン端末. <br>
 * 
 *
 */
class InternalStoragePathFetcherImplXperia implements InternalStoragePathFetcher {

    private static final String LOG_TAG = InternalStoragePathFetcherImplXperia.class.getName();
    private static final String ENV_EXTERNAL_STORAGE = "EXTERNAL_STORAGE";

    /**
     * コンストラクタ.
     */
    public InternalStoragePathFetcherImplXperia() {
        SdkLog.i(LOG_TAG, "ENTER InternalStoragePathFetcherImplXperia");
    }

    /**
     * 内部ストレージのパスを取得.<br>
     * @return 内部ストレージ情報を格納した{@link StoragePath}.
     */
    public StoragePath fetch() {
        SdkLog.i(LOG_TAG, "ENTER fetch");
        String model = Build.MODEL;
        // Exact, case-sensitive comparisons; a model not in the three listed falls to the else
        // branch. On a listed model, an unset EXTERNAL_STORAGE variable yields a null path.
        if (model.equals("SO-02E") || model.equals("SO-03E") || model.equals("SO-04E")) {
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
        // Re-runs fetch, so the list entry follows the same model branch.
        return Arrays.asList(fetch());
    }
}
