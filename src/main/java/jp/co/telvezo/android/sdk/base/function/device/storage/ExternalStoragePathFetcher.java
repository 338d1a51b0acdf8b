package jp.co.telvezo.android.sdk.base.function.device.storage;

/**
* 外部ストレージのパスを取得するためのインターフェース.<br>
* 機種ごとの実装は{@link ExternalStoragePathFetcherFactory}が生成する.<br>
*
*/
public interface ExternalStoragePathFetcher extends StoragePathFetcher {
}
