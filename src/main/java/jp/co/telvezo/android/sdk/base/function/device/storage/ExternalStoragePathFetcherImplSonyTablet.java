/*
 * Returns the external storage path for one vendor's tablets by model. The Tablet S model gets
 * /mnt/sdcard2, and every other model gets /mnt/sdcard. fetch wraps the choice in an EXTERNAL
 * StoragePath, and fetchAll returns it as a one-element list.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Sony製Tablet向けデバイスで外部ストレージパスを返却する為の実装クラスです。
 */
class ExternalStoragePathFetcherImplSonyTablet implements ExternalStoragePathFetcher {
    // -- ログ関連
    private static final String LOG_TAG = ExternalStoragePathFetcherImplSonyTablet.class.getName();

    // -- Sony TabletのSDカードパス
    private static final String SONY_TABLET_P_PATH = "/mnt/sdcard";
    private static final String SONY_TABLET_S_PATH = "/mnt/sdcard2";

    /**
     * インスタンスを生成します。
     */
    public ExternalStoragePathFetcherImplSonyTablet() {
        SdkLog.i(LOG_TAG, "ENTER ExternalStoragePathFetcherImplSonyTablet");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public StoragePath fetch() {
        SdkLog.i(LOG_TAG, "ENTER fetch");
        String path;
        // The match is exact and case-sensitive against the full model string, including spaces.
        if (Build.MODEL.equals("Sony Tablet S")) {
            path = SONY_TABLET_S_PATH;
        } else {
            // Any model other than the exact "Sony Tablet S" string lands here, not only the P
            // model the constant is named for.
            path = SONY_TABLET_P_PATH;
        }
        return new StoragePath(StoragePath.StorageType.EXTERNAL, path);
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
