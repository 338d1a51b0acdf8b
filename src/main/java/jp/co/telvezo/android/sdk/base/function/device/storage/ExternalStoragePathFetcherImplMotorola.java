/*
 * Picks the external storage path for one vendor's devices by model and, for one tablet model,
 * also by API level. Each recognised model maps to either an environment variable
 * (EXTERNAL_ALT_STORAGE or SECONDARY_STORAGE) or a fixed mount path. An unrecognised model or an
 * unsupported API level makes fetch throw AssertException instead of returning. fetchAll calls
 * fetch, so it throws in the same cases.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.exception.AssertException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Motorola製デバイスで外部ストレージパスを返却する為の実装クラスです。
 */
class ExternalStoragePathFetcherImplMotorola implements ExternalStoragePathFetcher {
    // -- ログ関連
    private static final String LOG_TAG = ExternalStoragePathFetcherImplMotorola.class.getName();

    // -- SDカードパス
    private static final String MOTOROLA_RAZR_IS12M_PATH = "/mnt/sdcard-ext";
    private static final String MOTOROLA_XOOM_HCB_MR2_PATH = "/mnt/external1";

    // -- 環境変数
    private static final String ENV_SECONDARY_STORAGE = "SECONDARY_STORAGE";
    private static final String ENV_EXTERNAL_ALT_STORAGE = "EXTERNAL_ALT_STORAGE";

    /**
     * インスタンスを生成します。
     */
    public ExternalStoragePathFetcherImplMotorola() {
        SdkLog.i(LOG_TAG, "ENTER ExternalStoragePathFetcherImplMotorola()");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public StoragePath fetch() {
        SdkLog.i(LOG_TAG, "ENTER fetch");
        final StoragePath.StorageType storageType = StoragePath.StorageType.EXTERNAL;
        String path;
        if (Build.MODEL.equals("ISW11M")) {
            // The value is null if EXTERNAL_ALT_STORAGE is unset, and it is passed through
            // unchecked.
            path = System.getenv(ENV_EXTERNAL_ALT_STORAGE);
        } else if (Build.MODEL.equals("IS12M")) {
            path = MOTOROLA_RAZR_IS12M_PATH;
        } else if (Build.MODEL.equals("201M")) {
            path = System.getenv(ENV_SECONDARY_STORAGE);
        } else if (Build.MODEL.equals("MZ604")) {
            // For MZ604, API 12 (HONEYCOMB_MR1) reads EXTERNAL_ALT_STORAGE, while API 13
            // (HONEYCOMB_MR2) and later use a fixed path. For example, an SDK_INT of 15 gives the
            // fixed path.
            if (getApiLevel() == Build.VERSION_CODES.HONEYCOMB_MR1) {
                path = System.getenv(ENV_EXTERNAL_ALT_STORAGE);
            } else if (getApiLevel() >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                path = MOTOROLA_XOOM_HCB_MR2_PATH;
            } else {
                // This is reached only for MZ604 on API level 11 or lower.
                throw new AssertException();
            }
        } else {
            // Any model other than the four listed above ends here, so callers must handle
            // AssertException if this fetcher may run on other models.
            throw new AssertException();
        }
        // The path can be null for the environment-variable branches when the variable is unset.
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

    /**
     * 現在のAPIレベルを返します。
     * @return {@link android.os.Build.VERSION#SDK_INT}
     */
    private int getApiLevel() {
        // This is read twice in the MZ604 branch, but SDK_INT is fixed for the process, so both
        // reads agree.
        return Build.VERSION.SDK_INT;
    }
}
