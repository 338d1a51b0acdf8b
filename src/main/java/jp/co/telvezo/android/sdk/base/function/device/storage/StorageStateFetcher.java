package jp.co.telvezo.android.sdk.base.function.device.storage;

/**
 * ストレージの状態を取得するためのインターフェース.<br>
 * 
 *
 */
public interface StorageStateFetcher {

	/**
	 * ストレージの状態を取得する.<br>
	 * @param path ストレージのパス.
	 * @return ストレージの状態.
	 */
	public StorageStatus fetch(StoragePath path);
}
