package jp.co.telvezo.android.sdk.base.function.device.storageinfo;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * <H3>ストレージ情報取得に関するインスタンスを生成</H3>
 *<br>
 * 【説明】<br>
 *  ストレージ情報取得に関するインスタンスを生成する<br>
 * 【用語・略語】<br>
 * <br>
 * 【呼び出し元】<br>
 * 　各アプリ　及び　各コンポーネント<br>
 * 【設計の補足】<br>
 * <br>
 *
 */
public class StorageInfoFactory {

    private static final String LOG_TAG =  StorageInfoFactory.class.getName();

    /**
     * <p>StorageInfoBase クラスのインスタンスを生成する。</p><br>
     *
     * <b>【パラメータ】</b><br>
     * なし<br>
     *
     * <b>【戻り値】</b><br>
     * StorageInfoBaseクラスのインスタンス<br>
     *
     * @return StorageInfoBaseクラスのインスタンス
     */
    public StorageInfoBase create() {
        SdkLog.i(LOG_TAG, "ENTER create");
        // Each call builds a new instance, and that instance reads storage sizes once. Call again
        // to get fresh figures.
        return new StorageInfoImpl();
    }
}
