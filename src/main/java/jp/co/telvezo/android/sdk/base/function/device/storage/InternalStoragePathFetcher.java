package jp.co.telvezo.android.sdk.base.function.device.storage;

/**
* 内部ストレージのパスを取得するためのインターフェース.<br>
* 機種ごとの実装は{@link InternalStoragePathFetcherFactory}が生成する.<br>
*
*/
public interface InternalStoragePathFetcher extends StoragePathFetcher {
}
