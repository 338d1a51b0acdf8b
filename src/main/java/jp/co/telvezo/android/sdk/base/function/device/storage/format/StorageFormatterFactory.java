/*
 * Chooses a StorageFormatter for the running platform. create reads Build.VERSION.SDK_INT and
 * returns a StorageFormatterImpl bound to the given path for API levels FROYO through JELLY_BEAN.
 * It throws UnsupportedOperationException for every other level.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage.format;

import android.os.Build;

import jp.co.telvezo.android.sdk.base.function.device.storage.StoragePath;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * ストレージをフォーマットするクラス
 *
 */
public class StorageFormatterFactory {

    private static final String LOG_TAG = StorageFormatterFactory.class.getName();

    /**
     * コンストラクタ
     */
    public StorageFormatterFactory() {
    }

    /**
     * オブジェクト生成メソッド
     *
     * @param path 対象ストレージの情報
     * @return StorageFormatterのインスタンス
     */
    public StorageFormatter create(StoragePath path) throws UnsupportedOperationException {
        SdkLog.i(LOG_TAG, "ENTER create");

        // APIレベルの取得
        int api = getApiLevel();
        SdkLog.i(LOG_TAG, "APILevel" + api);

        // Only the listed constants reach the formatter. ECLAIR_MR1 is named but falls into
        // default, so it is rejected like any level below FROYO or above JELLY_BEAN.
        switch (api) {
            case Build.VERSION_CODES.FROYO:
            case Build.VERSION_CODES.GINGERBREAD:
            case Build.VERSION_CODES.GINGERBREAD_MR1:
            case Build.VERSION_CODES.HONEYCOMB:
            case Build.VERSION_CODES.HONEYCOMB_MR1:
            case Build.VERSION_CODES.HONEYCOMB_MR2:
            case Build.VERSION_CODES.ICE_CREAM_SANDWICH:
            case Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1:
            case Build.VERSION_CODES.JELLY_BEAN:
                // The path is handed over unchecked, so a null path is only noticed when format()
                // reads it.
                return new StorageFormatterImpl(path);

            case Build.VERSION_CODES.ECLAIR_MR1:
                //$FALL-THROUGH$
            default:
                SdkLog.w(LOG_TAG, "APILevel is not supported. Your APILevel = " + api);
                // The exception is thrown without a message, so the warning logged above is the
                // only record of the rejected level.
                throw new UnsupportedOperationException();
        } // Switch APILevel
    }

    /**
     * APIレベルを取得する.
     *
     * @return APIレベル
     */
    private int getApiLevel() {
        // SDK_INT is the level of the platform the code is running on, not the level the app was
        // built against.
        return Build.VERSION.SDK_INT;
    }
}
